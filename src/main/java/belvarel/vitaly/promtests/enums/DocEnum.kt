/*
 * Three document kinds: DATA, LINK and PLAY.
 */
package belvarel.vitaly.promtests.enums

enum class DocEnum { DATA, LINK, PLAY }
