/*
 * Predicate over key–statistic pairs that keeps only the pair whose string key equals the given
 * guid.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.classes.StatisticClass

internal class TestActivityCountStatisticFilter(private val guid: String) :
    (Pair<String, StatisticClass>) -> Boolean {
    override fun invoke(pair: Pair<String, StatisticClass>) = pair.first == guid
}
