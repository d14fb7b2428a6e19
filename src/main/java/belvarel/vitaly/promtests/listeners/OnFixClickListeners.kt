package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.ContentClass

/**
 * Обработка событий на объектах типа Содержание
 * */
interface OnFixClickListeners {
    /**
     * The parameter is named navigationClass but carries a ContentClass.
     */
    fun onClick(navigationClass: ContentClass, isFixed: Boolean)
}
