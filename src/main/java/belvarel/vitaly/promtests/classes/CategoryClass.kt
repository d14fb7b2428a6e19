/*
 * Open base record, extended by ContentClass; concatName joins shortName and name with a space, so
 * "A" and "B" give "A B".
 */
package belvarel.vitaly.promtests.classes

open class CategoryClass {
    var id = 0
    var name = ""
    var shortName = ""
    var stringDate = ""
    var num = 0.0
    var guid = ""
    var isFixCategory = false
    var ids = 0
    var searchName = ""
    var isThemeExist = false
    var fkBlockId = 0
    var searchShortName = ""
    var isActual = true
    var searchConcatName = ""

    val concatName: String get() {
        return "$shortName $name"
    }
}
