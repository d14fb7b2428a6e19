package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.QuestionClass

/**
 * Обработка событий на объектах типа Вопрос
 * */
interface OnQuestionClickListener {
    /**
     * Receives the QuestionClass item the user clicked on.
     */
    fun onClick(questionClass: QuestionClass)
}
