/*
 * Serializable change record whose changeType starts as HEAD, other fields empty.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable
import belvarel.vitaly.promtests.enums.ChangeTypeEnum

class ChangeClass:Serializable {
    var id = 0
    var num = 0
    var guid = ""
    var name = ""
    var isTrue = false
    var isChange = false
    var changeType = ChangeTypeEnum.HEAD
}
