/*
 * Holds one test question with its answers and derives answering state by comparing each answer's
 * user choice with its correct flag. Equality and hashing ignore user choices.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable

/*
 * класс вопроса
 */
class QuestionClass : Serializable {
    var id = 0
    var guid: String = ""
    var ids = 0
    var num = 0
    var themeId = 0
    var logicThemeId = 0
    var themeGuid: String = ""
    var themeTestName: String? = null
    var name: String = ""
    var isNoteExist = false
    var isFavorite = false
    var isChange = false
    var isQuestionTextChange = false
    var data: String? = null
    var answers: MutableList<AnswerClass> = ArrayList()

    var searchName: String = ""
    var searchNum: String = ""
    /**
     * Answers are matched by id, not position; an id absent from the other list makes first throw
     * NoSuchElementException.
     */
    override fun equals(qo: Any?): Boolean {
        if (qo !is QuestionClass) {
            return false
        }
        val qc = qo
        if (this.name != qc.name || this.guid != qc.guid || id != qc.id) {
            return false
        }
        if (answers.size != qc.answers.size) {
            return false
        }
        for (ac in answers) {
            val a = qc.answers.first { q -> q.id == ac.id }
            if (ac.name != a.name || ac.isTrue != a.isTrue) {
                return false
            }
        }
        return true
    }

    /**
     * Converts ids to a zero-based index by subtracting one, e.g. ids 5 gives 4.
     */
    val listPosition: Int
        get() = ids - 1

    //множественный вопрос
    val isMultipleAnswerQuestion: Boolean
        get() {
            val trueCount = answers.count { a -> a.isTrue }
            return trueCount > 1
        }

    val trueAnswerCount: Int
        get() = answers.count { a -> a.isTrue }

    /**
     * Summing answer hashes makes the result independent of answer order, as equals is.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + guid.hashCode()
        result = 31 * result + name.hashCode()
        var answersHash = 0
        for (a in answers) {
            answersHash += 31 * (31 * a.id.hashCode() + a.name.hashCode()) + a.isTrue.hashCode()
        }
        result = 31 * result + answersHash
        return result
    }

    val isQuestionComplete: Boolean get() {
        return if (isMultipleAnswerQuestion) {
            // Multiple-answer questions are complete when chosen count equals true count, e.g. two
            // of two; others need exactly one choice.
            if (answers.count { a -> a.isUserChoose } == answers.count { a -> a.isTrue }) {
                true
            } else false
        } else answers.count { a -> a.isUserChoose } == 1
        //для вопросов один ответ считаем завершённым
    }

    val isQuestionTrueUserAnswer: Boolean get() {
        // Counts answers where choice and correctness differ; any such answer, chosen wrong or
        // true but unchosen, makes this false.
        return answers.count { a -> (a.isUserChoose || a.isTrue) && a.isTrue != a.isUserChoose } == 0
    }

    //если вопрос завершён, то неправильные ответы
    //если вопрос отвечен но не завершён то неправильно пока
    val isQuestionFalseUserAnswer: Boolean get() {
        // Returns false until something is chosen, then true if any chosen or true answer
        // mismatches.
        return if (answers.count { a -> a.isUserChoose } == 0) {
            false
        } else answers.count { a -> (a.isUserChoose || a.isTrue) && a.isTrue != a.isUserChoose } > 0
    }
}
