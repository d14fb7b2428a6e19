/*
 * Predicate that accepts any question marked complete, whatever its theme.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.classes.QuestionClass

internal val setTabPanelPredicate: (QuestionClass) -> Boolean = {
    it.isQuestionComplete
}
