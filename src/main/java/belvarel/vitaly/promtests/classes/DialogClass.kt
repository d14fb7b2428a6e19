/*
 * Serializable pair of an integer ids, defaulting to 0, and a name.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable

data class DialogClass(val ids: Int = 0, val name: String):Serializable
