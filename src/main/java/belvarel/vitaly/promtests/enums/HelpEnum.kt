/*
 * Gives each help section a screen title (enumTag) and an HTML file name (enumPath). Both getters
 * are when expressions with no else branch, so adding a constant will not compile until both
 * mappings are extended.
 */
package belvarel.vitaly.promtests.enums

import java.io.Serializable

enum class HelpEnum : Serializable {
    EXAM, TEST, QUESTION, FAVORITE, CHANGE, NOTE, SEARCH, FINISH, EDUCATE, MARATHON, THEME, TICKET, NEW, ERROR;

    /**
     * The titles are upper-case Russian, except the one for NEW.
     */
    val enumTag: String get() {
        return when (this) {
            EXAM -> "ЭКЗАМЕН"
            TEST -> "ТЕСТИРОВАНИЕ"
            QUESTION -> "ВОПРОСЫ"
            FAVORITE -> "ИЗБРАННОЕ"
            CHANGE -> "ИЗМЕНЕНИЕ ВОПРОСА"
            NOTE -> "МОИ ЗАМЕТКИ"
            SEARCH -> "ПОИСК"
            FINISH -> "РЕЗУЛЬТАТ"
            EDUCATE -> "ОБУЧЕНИЕ"
            MARATHON -> "МАРАФОН"
            THEME -> "ТЕМЫ"
            TICKET -> "БИЛЕТЫ"
            NEW -> "Что нового"
            ERROR -> "МОИ ОШИБКИ"
        }
    }

    /**
     * Bare file names that follow the <section>_help.html pattern, except for NEW, which uses
     * new.html.
     */
    val enumPath: String get() {
        return when (this) {
            EXAM -> "exam_help.html"
            TEST -> "test_help.html"
            QUESTION -> "question_help.html"
            FAVORITE -> "favorite_help.html"
            CHANGE -> "change_help.html"
            NOTE -> "note_help.html"
            SEARCH -> "search_help.html"
            FINISH -> "finish_help.html"
            EDUCATE -> "educate_help.html"
            MARATHON -> "marathon_help.html"
            THEME -> "theme_help.html"
            TICKET -> "ticket_help.html"
            NEW -> "new.html"
            ERROR -> "error_help.html"
        }
    }
}
