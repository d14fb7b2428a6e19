/*
 * Predicate that keeps only notes whose type is NoteTypeEnum.QUESTION; passed to filter, it drops
 * every other note type.
 */
package belvarel.vitaly.promtests.services

import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.enums.NoteTypeEnum

/**
 * Селектор. Возвращает только Заметки категории Вопрос
 * */
internal object QuestionNoteFilter : (NoteClass) -> Boolean {
    override fun invoke(note: NoteClass) = note.type == NoteTypeEnum.QUESTION
}
