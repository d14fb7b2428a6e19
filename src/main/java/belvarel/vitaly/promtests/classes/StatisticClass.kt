/*
 * Serializable pair of count and accept. ++ raises both fields by one and + adds two pairs field
 * by field, each returning a new instance.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable

data class StatisticClass(var count: Int, var accept: Int) : Serializable {
    operator fun inc(): StatisticClass {
        return StatisticClass(count+1,accept+1)
    }

    operator fun plus(other: StatisticClass):StatisticClass { return StatisticClass(count+other.count,accept+other.accept) }
}
