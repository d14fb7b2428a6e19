/*
 * Search targets: QUESTION, ANSWER, or NONE for no search.
 */
package belvarel.vitaly.promtests.enums

enum class SearchEnum{QUESTION, ANSWER, NONE}
