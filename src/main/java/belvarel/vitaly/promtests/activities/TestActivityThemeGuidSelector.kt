/*
 * Selector that maps each question to its themeGuid string.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.classes.QuestionClass

internal object ThemeGuidSelector : (QuestionClass) -> String {
    override fun invoke(question: QuestionClass) = question.themeGuid
}
