/*
 * Three filter kinds: TEXT, THEME and CHANGE.
 */
package belvarel.vitaly.promtests.enums

enum class FilterEnum { TEXT, THEME, CHANGE }
