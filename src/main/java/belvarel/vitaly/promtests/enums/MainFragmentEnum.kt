/*
 * Four main screens, each with its own string tag; for example, DOCS gives DOCS_TAG.
 */
package belvarel.vitaly.promtests.enums

enum class MainFragmentEnum {
    HOME,
    DOCS,
    STATISTIC,
    LIKE;

    val enumTag get() = when(this) {
        DOCS -> "DOCS_TAG"
        HOME -> "HOME_TAG"
        LIKE -> "LIKE_TAG"
        STATISTIC -> "STATISTIC_TAG"
        else -> "EMPTY_TAG"
    }
}
