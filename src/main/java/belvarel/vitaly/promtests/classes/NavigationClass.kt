/*
 * Holds a navigation entry's number, name and kind, defaulting to REGULAR.
 */
package belvarel.vitaly.promtests.classes

import belvarel.vitaly.promtests.enums.NavigationEnum

data class NavigationClass(val number: Int, val name: String, val navigationEnum: NavigationEnum = NavigationEnum.REGULAR) {}
