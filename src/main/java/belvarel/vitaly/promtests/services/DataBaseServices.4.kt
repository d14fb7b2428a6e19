package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import com.google.gson.Gson
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.comparators.ContentComparator
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite
import belvarel.vitaly.promtests.enums.ContentEnum

/**
 * Error code 109 is shared with getCurrentCategory, so the log alone does not tell the two apart.
 */
fun getChoosenActualCategory(context: Context, categoryShortName: String): CategoryClass {
    getSaveCategory(context)
    val categoryClass = CategoryClass()
    val db = DataSqlite(context).readableDatabase
    var c: Cursor? = null
    try {
        c = db.rawQuery(
            "SELECT * FROM CATEGORIES " +
                    "WHERE SHORT_NAME = ? " +
                    "AND IS_ACTUAL = 1",
            arrayOf(categoryShortName)
        )
        // Only the first matching row is read. With no match or on error, an empty CategoryClass
        // is returned.
        if (c != null && c.count > 0) {
            c.moveToFirst()
            categoryClass.id = c.getInt(
                c.getColumnIndexOrThrow("_ID")
            )
            categoryClass.name = c.getString(
                c.getColumnIndexOrThrow("NAME")
            )
            categoryClass.searchName = categoryClass.name
            categoryClass.shortName = c.getString(
                c.getColumnIndexOrThrow("SHORT_NAME")
            )
            categoryClass.searchShortName = categoryClass.shortName
            categoryClass.stringDate = c.getString(
                c.getColumnIndexOrThrow("STRING_DATE")
            )
            categoryClass.guid = c.getString(
                c.getColumnIndexOrThrow("GUID")
            )
            categoryClass.num = c.getDouble(
                c.getColumnIndexOrThrow("DOUBLE_NUM")
            )
            categoryClass.fkBlockId = c.getInt(
                c.getColumnIndexOrThrow("fk_BLOCKS_ID")
            )
            categoryClass.isActual =
                c.getInt(
                    c.getColumnIndexOrThrow("IS_ACTUAL")
                ) != 0
            categoryClass.isThemeExist =
                c.getInt(
                    c.getColumnIndexOrThrow("THEME_EXIST")
                ) != 0
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 109", e)
        appendLog(109, e.toString())
    } finally {
        // The cursor is closed before its database.
        c?.close()
        perfectCloseDb(db)
    }
    return categoryClass
}

/**
 * Returns an empty list on a query error. A list that is partly filled when the error happens is
 * returned as it stands.
 */
fun getContents(context: Context, contentType: Int = -1): List<ContentClass> {
    val contents = mutableListOf<ContentClass>()
    val fixContents = getFixContents(context)
    val isOldCategory = getSharedPrefBooleanInvertDefault(context.getString(R.string.OLD_CATEGORY_PREF), context)
    val actualWhere = "WHERE IS_ACTUAL = 1"
    val notActualWhere =
        "WHERE IS_ACTUAL = 0"
    // A NULL in IS_ACTUAL makes this comparison NULL in SQL, so such rows are excluded along with
    // -1.
    val allWhere =
        "WHERE IS_ACTUAL <> -1"
    // 0 - actual only, 1 - outdated only, otherwise all categories
    val typeWhere = when (contentType) {
        0 -> actualWhere
        1 -> notActualWhere
        else -> allWhere
    }
    var actualCategoryId = 0
    var examPref =
        getSharedPrefString(context.getString(R.string.JSON_EXAM_PREF), context)
    if (examPref != null) {
        // This parse runs before the try block, so a Gson failure here reaches the caller instead
        // of being logged.
        val testClass = Gson().fromJson(
            examPref,
            TestClass::class.java
        )
        actualCategoryId = testClass.categoryId
    }
    val db = DataSqlite(context).readableDatabase
    var c: Cursor? = null
    try {
        c = when {
            categoryHeadId != null -> {
                val strFunc = StringBuilder("SELECT * FROM CATEGORIES ")
                // With OLD_CATEGORY_PREF off, only actual categories are listed, whatever
                // contentType asks for.
                if (isOldCategory) strFunc.append(typeWhere)
                else strFunc.append(actualWhere)
                // categoryHeadId is written into the SQL text, not bound as an argument. It
                // narrows the list to one header.
                strFunc.append(" AND fk_HEADERS_ID = $categoryHeadId")
                strFunc.append(" ORDER BY DOUBLE_NUM")
                db.rawQuery(strFunc.toString(), arrayOf())
            }
            else -> {
                val strFunc = StringBuilder("SELECT * FROM CATEGORIES ")
                if (isOldCategory) strFunc.append(typeWhere)
                else strFunc.append(actualWhere)
                strFunc.append(" ORDER BY DOUBLE_NUM")
                db.rawQuery(strFunc.toString(), arrayOf())
            }
        }
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                val contentClass = ContentClass()
                contentClass.id = c.getInt(
                    c.getColumnIndexOrThrow("_ID")
                )
                // An id of 0 means no saved exam was found, so no category gets saveExist.
                if (actualCategoryId > 0 && contentClass.id == actualCategoryId) {
                    contentClass.saveExist = true
                }
                contentClass.name = c.getString(
                    c.getColumnIndexOrThrow("NAME")
                )
                contentClass.searchName = contentClass.name
                contentClass.shortName = c.getString(
                    c.getColumnIndexOrThrow("SHORT_NAME")
                )
                contentClass.searchShortName = contentClass.shortName
                contentClass.stringDate = c.getString(
                    c.getColumnIndexOrThrow("STRING_DATE")
                )
                contentClass.guid = c.getString(
                    c.getColumnIndexOrThrow("GUID")
                )
                contentClass.num = c.getDouble(
                    c.getColumnIndexOrThrow("DOUBLE_NUM")
                )
                contentClass.fkBlockId = c.getInt(
                    c.getColumnIndexOrThrow("fk_BLOCKS_ID")
                )
                contentClass.headId = c.getInt(
                    c.getColumnIndexOrThrow("fk_HEADERS_ID")
                )
                contentClass.isActual =
                    c.getInt(
                        c.getColumnIndexOrThrow("IS_ACTUAL")
                    ) != 0
                contentClass.isThemeExist =
                    c.getInt(
                        c.getColumnIndexOrThrow("THEME_EXIST")
                    ) != 0
                // A category counts as fixed when its GUID is in the stored fix list.
                contentClass.isFix = fixContents.contains(contentClass.guid)
                contents.add(contentClass)
            } while (c.moveToNext())
        }
        // Each header row is appended at most once. It is added only if at least one category of
        // its group exists: non-fixed actual, non-fixed outdated, or fixed.
        for (el in contents) {
            if (!el.isFix && el.isActual) {
                val contentClass = ContentClass()
                contentClass.name = "Категории тестирования:"
                contentClass.contentType =
                    ContentEnum.REGULAR_HEAD
                contents.add(contentClass)
                // Breaking right after the add keeps the loop from stepping its iterator over a
                // list it just changed, which would throw ConcurrentModificationException. The
                // other two header loops rely on the same break.
                break
            }
        }
        for (el in contents) {
            if (!el.isFix && !el.isActual) {
                val contentClass = ContentClass()
                contentClass.name = "Устаревшие категории:"
                contentClass.contentType =
                    ContentEnum.OLD_HEAD
                contentClass.isActual = false
                contents.add(contentClass)
                break
            }
        }
        for (el in contents) {
            if (el.isFix) {
                val contentClass = ContentClass()
                contentClass.name = "Избранные категории:"
                contentClass.contentType = ContentEnum.FIX_HEAD
                contents.add(contentClass)
                break
            }
        }
        // Headers and categories are ordered together by ContentComparator. The ids are then
        // renumbered in display order from 1. For example, one header and two categories get 1, 2
        // and 3.
        contents.sortWith(ContentComparator())
        var index = 1
        for (el in contents) {
            el.ids = index++
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 103", e)
        appendLog(103, e.toString())
    } finally {
        c?.close()
        perfectCloseDb(db)
    }
    return contents
}

fun getCurrentCategory(context: Context): CategoryClass {
    val saveCategory = getSaveCategory(context)
    // A ContentClass is built so that headId can be filled in. It is returned as a CategoryClass.
    val categoryClass = ContentClass()
    val db = DataSqlite(context).readableDatabase
    var c: Cursor? = null
    try {
        // With no saved GUID, the row with IS_DEFAULT = 1 is used. If no row matches, the object
        // comes back with its default fields.
        c = if (saveCategory == null) {
            db.rawQuery(
                "SELECT * FROM CATEGORIES " +
                        "WHERE IS_DEFAULT = 1",
                arrayOf()
            )
        } else {
            db.rawQuery(
                "SELECT * FROM CATEGORIES " +
                        "WHERE GUID = ?",
                arrayOf(saveCategory)
            )
        }
        if (c != null && c.count > 0) {
            c.moveToFirst()
            categoryClass.id = c.getInt(
                c.getColumnIndexOrThrow("_ID")
            )
            categoryClass.name = c.getString(
                c.getColumnIndexOrThrow("NAME")
            )
            categoryClass.searchName = categoryClass.name
            categoryClass.shortName = c.getString(
                c.getColumnIndexOrThrow("SHORT_NAME")
            )
            categoryClass.searchShortName = categoryClass.shortName
            categoryClass.stringDate = c.getString(
                c.getColumnIndexOrThrow("STRING_DATE")
            )
            categoryClass.guid = c.getString(
                c.getColumnIndexOrThrow("GUID")
            )
            categoryClass.num = c.getDouble(
                c.getColumnIndexOrThrow("DOUBLE_NUM")
            )
            categoryClass.fkBlockId = c.getInt(
                c.getColumnIndexOrThrow("fk_BLOCKS_ID")
            )
            categoryClass.headId = c.getInt(
                c.getColumnIndexOrThrow("fk_HEADERS_ID")
            )
            categoryClass.isActual =
                c.getInt(
                    c.getColumnIndexOrThrow("IS_ACTUAL")
                ) != 0
            categoryClass.isThemeExist =
                c.getInt(
                    c.getColumnIndexOrThrow("THEME_EXIST")
                ) != 0
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 109", e)
        appendLog(109, e.toString())
    } finally {
        c?.close()
        perfectCloseDb(db)
    }
    return categoryClass
}

fun getCurrentStageByCategoryGuid(context: Context, guid: String): Int {
    // Defaults to 1 when no stage row exists for the GUID or the query fails.
    var themesCount = 1
    val db = UserSqlite(context).readableDatabase
    var c: Cursor? = null
    try {
        c = db.rawQuery(
            "SELECT DATA as NUM FROM CONTENTS WHERE " +
                    "TYPE = '${context.getString(R.string.CURRENT_STAGE_TYPE)}' AND GUID = ?",
            arrayOf(guid)
        )
        if (c != null && c.count > 0) {
            c.moveToFirst()
            // DATA is aliased to NUM and read as an integer.
            themesCount = c.getInt(c.getColumnIndexOrThrow("NUM"))
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 166", e)
        appendLog(166, e.toString())
    } finally {
        c?.close()
        perfectCloseDb(db)
    }
    return themesCount
}

fun getChangeQuestion(context: Context, guid: String): String {
    // An empty string means no change-question row exists for this GUID, or the query failed.
    var result = ""
    val db = UserSqlite(context).readableDatabase
    var c: Cursor? = null
    try {
        c = db.rawQuery(
            "SELECT DATA FROM CONTENTS WHERE " +
                    "TYPE = '${context.getString(R.string.CHANGE_QUESTION_TYPE)}' AND GUID = ?",
            arrayOf(guid)
        )
        if (c != null && c.count > 0) {
            c.moveToFirst()
            result = c.getString(c.getColumnIndexOrThrow("DATA"))
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 130", e)
        appendLog(130, e.toString())
    } finally {
        c?.close()
        perfectCloseDb(db)
    }
    return result
}

private fun getChangeTrueAnswersId(context: Context): MutableList<Int> {
    val changeTrueAnswersIdList = mutableListOf<Int>()
    val db = UserSqlite(context).readableDatabase
    var c: Cursor? = null
    try {
        c = db.rawQuery(
            "SELECT GUID FROM CONTENTS WHERE " +
                    "TYPE = '${context.getString(R.string.CHANGE_TRUE_TYPE)}'",
            arrayOf()
        )
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                val guid = c.getString(c.getColumnIndexOrThrow("GUID"))
                // GUID is stored as text here. A value that is not an integer throws
                // NumberFormatException, which is logged as 116, and the ids parsed before it are
                // still returned.
                changeTrueAnswersIdList.add(guid.toInt())
            } while (c.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 116", e)
        appendLog(116, e.toString())
    } finally {
        c?.close()
        perfectCloseDb(db)
    }
    return changeTrueAnswersIdList
}

/**
 * Collects the GUID of every row with the change-question type. GUIDs are kept as strings, unlike
 * the integer ids in getChangeTrueAnswersId.
 */
private fun getChangeQuestionsGuid(context: Context): MutableList<String> {
    val changeTrueAnswersGuidList = mutableListOf<String>()
    val db = UserSqlite(context).readableDatabase
    var c: Cursor? = null
    try {
        c = db.rawQuery(
            "SELECT GUID FROM CONTENTS WHERE " +
                    "TYPE = '${context.getString(R.string.CHANGE_QUESTION_TYPE)}'",
            arrayOf()
        )
        if (c != null && c.count > 0) {
            c.moveToFirst()
            do {
                val guid = c.getString(c.getColumnIndexOrThrow("GUID"))
                changeTrueAnswersGuidList.add(guid)
            } while (c.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 114", e)
        appendLog(114, e.toString())
    } finally {
        c?.close()
        perfectCloseDb(db)
    }
    return changeTrueAnswersGuidList
}
