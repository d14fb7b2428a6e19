/*
 * Serializable list of ErrorQuestionClass entries looked up by guid, where several entries may
 * share one guid. getItem throws NoSuchElementException when none matches, so check guidExist
 * first; getAllItem returns an empty list instead.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable
import java.util.ArrayList

class ErrorJsonSet:Serializable {
    var list:MutableList<ErrorQuestionClass> = ArrayList()

    fun guidExist(guid:String) : Boolean{
        for (item in list){
            if (item.guid == guid)
                return true
        }
        return false
    }

    fun getItem(guid:String): ErrorQuestionClass {
        return list.first{ it.guid == guid}
    }

    fun getAllItem(guid:String): List<ErrorQuestionClass> {
        return list.filter{ it.guid == guid}
    }
}
