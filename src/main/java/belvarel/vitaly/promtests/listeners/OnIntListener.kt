package belvarel.vitaly.promtests.listeners

/**
 * Обработка событий с параметрами типа Int
 * */
interface OnIntListener {
    /**
     * Receives a single Int value from whoever raises the event.
     */
    fun onIntEvent(output: Int)
}
