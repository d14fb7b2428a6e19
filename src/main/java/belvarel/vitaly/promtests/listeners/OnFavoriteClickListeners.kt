package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.QuestionClass

/**
 * Обработка событий на объектах типа Вопрос
 * */
interface OnFavoriteClickListeners {
    /**
     * Receives the question together with its isFavorite flag.
     */
    fun onClick(questionClass: QuestionClass, isFavorite: Boolean)
}
