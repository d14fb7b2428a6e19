/*
 * Wraps a list of DialogClass in one Serializable value.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable

data class DialogSerializableClass(val array: List<DialogClass>):Serializable
