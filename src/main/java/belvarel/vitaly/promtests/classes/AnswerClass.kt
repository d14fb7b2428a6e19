/*
 * Serializable answer record whose fields all start at zero, empty or false.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable

class AnswerClass:Serializable {
    var id = 0
    var name = ""
    var num = 0
    var isTrue = false
    var fkQuestionId = 0
    var searchName = ""
    var isUserChoose = false
    var isChange = false
    var isTrueChange = false
}
