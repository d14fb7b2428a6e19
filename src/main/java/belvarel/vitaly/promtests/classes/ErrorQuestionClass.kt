/*
 * Serializable pair of a guid and a user answer id, both mutable.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable

data class ErrorQuestionClass(var guid:String, var userAnswerId:Int):Serializable
