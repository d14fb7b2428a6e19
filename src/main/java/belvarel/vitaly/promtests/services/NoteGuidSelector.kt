/*
 * Selector that maps a note to its guid string, for use as a key.
 */
package belvarel.vitaly.promtests.services

import belvarel.vitaly.promtests.classes.NoteClass

/**
 * Селектор. Возвращает Guid-идентификатор Заметки
 * */
internal object NoteGuidSelector : (NoteClass) -> String {
    override fun invoke(note: NoteClass) = note.guid
}
