/*
 * Test modes, each mapped to a broadcast action name, a Russian display title and the string
 * resource IDs of its stored JSON preference keys. NONE maps to no broadcast and to no key.
 */
package belvarel.vitaly.promtests.enums

import java.io.Serializable

import belvarel.vitaly.promtests.R

enum class TestType : Serializable {
    EXAM, EDUCATE, THEME, MARATHON, TICKET, FAVORITE, ERROR, NONE;

    /**
     * Returns null only for NONE, so callers have to skip broadcasting in that case.
     */
    fun getEnumBroadcast(): String? {
        return when (this) {
            EXAM ->  "updateContentsList"
            EDUCATE ->  "updateEducateList"
            THEME ->  "updateThemeList"
            MARATHON ->  "updateMarathonList"
            TICKET ->  "updateTicketList"
            FAVORITE -> "updateFavoriteList"
            ERROR -> "updateErrorList"
            NONE -> null
        }
    }

    val enumTag: String get() {
        return when (this) {
            EXAM ->  "Экзамен"
            EDUCATE ->  "Обучение"
            THEME ->  "Темы"
            MARATHON ->  "Марафон"
            TICKET ->  "Билеты"
            FAVORITE -> "Избранное"
            ERROR -> "Работа над ошибками"
            NONE -> "Тест"
        }
    }

    /**
     * -1 marks the absence of a key. Every other constant is listed, so only NONE reaches the else
     * branch.
     */
    val enumJson: Int get() {
        return when (this) {
            EXAM -> R.string.JSON_EXAM_PREF
            EDUCATE -> R.string.JSON_EDUCATE_REMASTER_PREF
            THEME -> R.string.JSON_THEME_REMASTER_PREF
            MARATHON -> R.string.JSON_MARATHON_REMASTER_PREF
            TICKET -> R.string.JSON_TICKET_PREF
            FAVORITE -> R.string.JSON_FAVORITE_REMASTER_PREF
            ERROR -> R.string.JSON_ERROR_REMASTER_PREF
            else -> -1
        }
    }

    /**
     * Only EDUCATE, THEME, MARATHON and TICKET have an older key; EXAM, FAVORITE, ERROR and NONE
     * give -1.
     */
    val oldEnumJson: Int get() {
        return when (this) {
            EDUCATE -> R.string.JSON_EDUCATE_PREF
            THEME -> R.string.JSON_THEME_PREF
            MARATHON -> R.string.JSON_MARATHON_PREF
            TICKET -> R.string.JSON_EDUCATE_PREF
            else -> -1
        }
    }
}
