/*
 * Mutable stage record with a number, a best result starting at -1, lock and save flags, and its
 * themes.
 */
package belvarel.vitaly.promtests.classes

class StageClass {
    var num=0
    var bestResult=-1
    var isBlock=true
    var isSaveTestExist=false
    var themes= mutableListOf<ThemeClass>()
}
