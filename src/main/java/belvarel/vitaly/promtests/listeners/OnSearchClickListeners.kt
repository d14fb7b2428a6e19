package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.SearchClass

/**
 * Обработка событий на объектах типа Поиск
 * */
interface OnSearchClickListeners {
    /**
     * Receives the SearchClass item the user clicked on.
     */
    fun onClick(searchClass: SearchClass)
}
