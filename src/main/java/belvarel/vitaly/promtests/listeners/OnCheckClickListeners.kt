package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.ChangeClass

/**
 * Обработка событий на объектах типа Пункт плана
 * */
interface OnCheckClickListeners {
    /**
     * Receives the clicked item together with its isTrue flag.
     */
    fun onClick(changeClass: ChangeClass, isTrue: Boolean)
}
