package belvarel.vitaly.promtests.listeners

/**
 * Обработка событий с параметрами типа Boolean
 * */
interface OnBooleanListeners {
    /**
     * Receives a single Boolean value from whoever raises the event.
     */
    fun onBooleanEvent(output: Boolean)
}
