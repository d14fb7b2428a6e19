/*
 * Three navigation item kinds: HEAD, REGULAR and LINE.
 */
package belvarel.vitaly.promtests.enums

enum class NavigationEnum { HEAD, REGULAR, LINE }
