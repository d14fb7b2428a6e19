/*
 * Plain data holder of two names, a link and a DocEnum type.
 */
package belvarel.vitaly.promtests.classes

import belvarel.vitaly.promtests.enums.DocEnum

data class DocClass(val name: String, val smallName: String, val link: String, val type: DocEnum)
