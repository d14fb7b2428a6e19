package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.DialogClass

/**
 * Обработка событий на объектах типа Диалоговое Сообщение
 * */
interface OnDialogItemClickListeners {
    /**
     * Receives the DialogClass message item the user clicked on.
     */
    fun onClick(dialogClass: DialogClass)
}
