/*
 * Content entry kinds; ContentComparator places FIX_HEAD, REGULAR_HEAD and OLD_HEAD in that order.
 */
package belvarel.vitaly.promtests.enums

enum class ContentEnum { REGULAR_HEAD, FIX_HEAD, OLD_HEAD, ITEM }
