/*
 * Mutable theme record whose toString returns only its name.
 */
package belvarel.vitaly.promtests.classes

class ThemeClass {
    var id:Int=0
    var name:String=""
    var num:Int=0
    var guid:String=""
    var questionNum:Int=0

    override fun toString(): String {
        return name
    }
}
