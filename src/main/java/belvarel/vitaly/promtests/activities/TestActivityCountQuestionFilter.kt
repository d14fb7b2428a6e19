/*
 * Predicate matching questions whose themeGuid equals the given guid and that are marked complete,
 * whether answered correctly or not.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.classes.QuestionClass

internal class TestActivityCountQuestionFilter(private val guid: String) : (QuestionClass) -> Boolean {
    override fun invoke(question: QuestionClass) = question.themeGuid == guid && question.isQuestionComplete
}
