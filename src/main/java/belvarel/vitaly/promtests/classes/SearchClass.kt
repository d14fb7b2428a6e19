/*
 * Mutable record holding an id, name, repeat count, change flag, type and guid.
 */
package belvarel.vitaly.promtests.classes

import belvarel.vitaly.promtests.enums.SearchEnum

class SearchClass {
    var id:Int=0
    var name:String=""
    var repeatCount:Int=0
    var changed:Boolean=false
    var type= SearchEnum.NONE
    var guid=""
}
