package belvarel.vitaly.promtests.listeners

/**
 * Обработка событий без параметров
 * */
interface OnEmptyListener {
    /**
     * CompositeEmptyListeners implements this to pass one event to many listeners.
     */
    fun onEmptyEvent()
}
