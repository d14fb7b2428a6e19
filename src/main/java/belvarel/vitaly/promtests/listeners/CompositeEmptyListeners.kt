/*
 * Passes one event with no parameters to every registered listener, in the order they were added;
 * a listener added twice is called twice.
 */
package belvarel.vitaly.promtests.listeners

/**
 * Обработка событий без параметров
 * */
class CompositeEmptyListeners : OnEmptyListener {
    private var list: MutableList<OnEmptyListener> = mutableListOf()

    override fun onEmptyEvent() {
        for (lis in list) lis.onEmptyEvent()
    }

    fun registerListener(listener: OnEmptyListener) {
        list.add(listener)
    }
}
