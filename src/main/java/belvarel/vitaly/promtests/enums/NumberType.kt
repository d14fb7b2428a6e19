/*
 * Four number kinds: TIMER, MARATHON, QUESTION and ERROR.
 */
package belvarel.vitaly.promtests.enums

enum class NumberType { TIMER, MARATHON, QUESTION, ERROR }
