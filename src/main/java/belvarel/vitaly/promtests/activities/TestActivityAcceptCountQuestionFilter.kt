/*
 * Predicate matching questions whose themeGuid equals the given guid and whose user answer is
 * correct.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.classes.QuestionClass

internal class TestActivityAcceptCountQuestionFilter(private val guid: String) : (QuestionClass) -> Boolean {
    override fun invoke(question: QuestionClass) = question.themeGuid == guid && question.isQuestionTrueUserAnswer
}
