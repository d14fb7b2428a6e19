/*
 * Immutable ticket data; percent defaults to -1 and only the save flag can change.
 */
package belvarel.vitaly.promtests.classes

data class TicketClass(val num:Int,val questionCount:Int, val percent:Int=-1, var isSaveExist:Boolean=false) {
}
