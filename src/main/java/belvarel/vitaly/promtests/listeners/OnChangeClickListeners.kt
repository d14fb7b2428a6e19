package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.ChangeClass

/**
 * Обработка событий на объектах типа Изменение
 * */
interface OnChangeClickListeners {
    /**
     * Receives the ChangeClass item the user clicked on.
     */
    fun onClick(changeClass: ChangeClass)
}
