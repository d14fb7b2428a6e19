/*
 * CategoryClass subtype adding a content type, defaulting to ITEM, plus flags.
 */
package belvarel.vitaly.promtests.classes

import belvarel.vitaly.promtests.enums.ContentEnum

class ContentClass : CategoryClass() {
    var contentType = ContentEnum.ITEM
    var headId = 0
    var isFix = false
    var isSaveExist = false
}
