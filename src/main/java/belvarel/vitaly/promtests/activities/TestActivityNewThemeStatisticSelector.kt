/*
 * Selector returning the StatisticClass half of a key–statistic pair, ignoring the key.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.classes.StatisticClass

internal object NewThemeStatisticSelector : (Pair<String, StatisticClass>) -> StatisticClass {
    override fun invoke(pair: Pair<String, StatisticClass>) = pair.second
}
