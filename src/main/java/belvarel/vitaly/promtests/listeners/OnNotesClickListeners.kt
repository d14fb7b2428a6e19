package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.NoteClass

/**
 * Обработка событий на объектах типа Заметка
 * */
interface OnNotesClickListeners {
    /**
     * Unlike the sibling interfaces, the callback here is onItemClick, not onClick.
     */
    fun onItemClick(item: NoteClass)
}
