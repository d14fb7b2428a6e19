/*
 * Holds one note's data, serializable so it can be passed whole; NotesComparator orders notes by
 * its type, isGlobal, num and dateAdd.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable
import java.util.Date

import belvarel.vitaly.promtests.enums.NoteTypeEnum

/*
 * класс заметок
 */
class NoteClass : Serializable {
    var id = 0
    var guid: String = ""
    var ids = 0
    var num = 0
    var type: NoteTypeEnum = NoteTypeEnum.QUESTION
    var isGlobal = false
    var dateAdd: Date? = null
    var data: String = ""
    var searchData: String = ""
    var textNum: String = ""
    var originalData: String = ""
}
