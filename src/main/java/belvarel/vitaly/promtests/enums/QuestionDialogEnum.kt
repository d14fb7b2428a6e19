/*
 * Three question dialog modes; Serializable so that values can be passed in a Bundle.
 */
package belvarel.vitaly.promtests.enums

import java.io.Serializable

enum class QuestionDialogEnum : Serializable { NORMAL, ERROR, NOTE }
