package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.ContentClass

/**
 * Обработка событий на объектах типа Содержание
 * */
interface OnContentClickListeners {
    /**
     * Receives the ContentClass item the user clicked on.
     */
    fun onClick(contentClass: ContentClass)
}
