package belvarel.vitaly.promtests.services

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.util.Log
import org.apache.commons.lang3.StringUtils
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.SearchClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite
import belvarel.vitaly.promtests.enums.SearchEnum

@SuppressLint("Range")
fun getSearchResult(context: Context, searchText: String, spinnerPosition: Int): MutableList<SearchClass> {
    val searchList = mutableListOf<SearchClass>()
    var sc: SearchClass
    val changeQuestionsGuid = getChangeQuestionsGuid(context)
    val changeAnswersId = getChangeAnswersId(context)
    var tempList = mutableListOf<String>()
    var tempStr: String

    val dbHelper = DataSqlite(context)
    val db = dbHelper.readableDatabase
    var cursor: Cursor? = null

    try {

        // 0 searches questions and answers, 1 only questions, 2 only answers. Any other value
        // returns an empty list.
        if (spinnerPosition == 0 || spinnerPosition == 1) {

            // search in QUESTIONS

            cursor = db.rawQuery("SELECT * FROM QUESTIONS WHERE NAME LIKE ?", arrayOf("%$searchText%"))
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        sc = SearchClass()
                        sc.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                        sc.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))

                        // A changed question's edited text replaces NAME. A blank edit drops the
                        // row entirely rather than falling back to the stored name.
                        if (changeQuestionsGuid.contains(sc.guid)) {
                            tempStr = getChangeQuestion(context, sc.guid)
                            if (tempStr.isNotBlank()) {
                                // In a do-while, continue still runs cursor.moveToNext(), so a
                                // changed question whose edited text no longer matches is skipped,
                                // not re-read or looped on.
                                if (!tempStr.contains(searchText, true)) continue
                                sc.name = tempStr
                                sc.changed = true
                            } else continue
                        } else sc.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))

                        sc.type = SearchEnum.QUESTION
                        // The count is case-insensitive and non-overlapping. For example, name
                        // "Abc abc" with search "ABC" gives 2.
                        sc.repeatCount = StringUtils.countMatches(sc.name.lowercase(), searchText.lowercase())
                        searchList.add(sc)

                    } while (cursor.moveToNext())
                }
            }

            // search QUESTIONS in changes

            tempList = searchList.map { it.guid} as MutableList<String>

            // This finds changed questions whose stored NAME missed the LIKE but whose edited text
            // matches. GUIDs already listed are excluded so no question appears twice.
            for (guid in changeQuestionsGuid.filter { it !in tempList}) {
                cursor = db.rawQuery("SELECT * FROM QUESTIONS WHERE GUID = ?", arrayOf(guid))
                if (cursor != null) {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()

                        do {
                            tempStr = getChangeQuestion(context, guid)
                            if (tempStr.isNotBlank() && tempStr.contains(searchText, true)) {
                                sc = SearchClass()
                                sc.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                                sc.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                                sc.name = tempStr
                                sc.changed = true
                                sc.type = SearchEnum.QUESTION
                                sc.repeatCount = StringUtils.countMatches(sc.name.lowercase(), searchText.lowercase())
                                searchList.add(sc)
                            }
                        } while (cursor.moveToNext())
                    }
                }
            }
        }

        if (spinnerPosition == 0 || spinnerPosition == 2) {

            // search in ANSWERS

            cursor = db.rawQuery("SELECT * FROM ANSWERS WHERE NAME LIKE ?", arrayOf("%$searchText%"))
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        sc = SearchClass()
                        sc.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))

                        if (changeAnswersId.contains(sc.id)) {
                            tempStr = getChangeAnswer(context, sc.id)
                            if (tempStr.isNotBlank()) {
                                // As with questions, continue still advances the cursor, so a
                                // non-matching or blank answer edit only drops this row.
                                if (!tempStr.contains(searchText, true)) continue
                                sc.name = tempStr
                                sc.changed = true
                            } else continue
                        } else sc.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))

                        sc.type = SearchEnum.ANSWER
                        sc.repeatCount = StringUtils.countMatches(sc.name.lowercase(), searchText.lowercase())
                        searchList.add(sc)

                    } while (cursor.moveToNext())
                }
            }

            // search ANSWERS in changes

            val tempIdList = searchList.map { it.id }

            // This finds changed answers whose edited text matches even though their stored NAME
            // did not.
            for (id in changeAnswersId.filter { it !in tempIdList}) {
                cursor = db.rawQuery("SELECT * FROM ANSWERS WHERE _ID = $id", arrayOf())
                if (cursor != null) {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()

                        do {
                            tempStr = getChangeAnswer(context, id)
                            if (tempStr.isNotBlank() && tempStr.contains(searchText, true)) {
                                sc = SearchClass()
                                sc.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                                sc.name = tempStr
                                sc.changed = true
                                sc.type = SearchEnum.ANSWER
                                sc.repeatCount = StringUtils.countMatches(sc.name.lowercase(), searchText.lowercase())
                                searchList.add(sc)
                            }
                        } while (cursor.moveToNext())
                    }
                }
            }
        }

        // sort by repeatCount

        if (searchList.size > 1) searchList.sortByDescending { it.repeatCount }

    } catch (t:Exception) {
        Log.e("TISPROM", "#error 147", t)
        appendLog(147, t.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    // After an exception this holds whatever was collected before it, possibly unsorted.
    return searchList
}

@SuppressLint("Range")
fun getStagePercentByCategoryGuid(context: Context, guid: String, stage: Int): Int {

    // Stays -1 when no row matches or the query fails, so -1 means "no stored percent".
    var rez = -1

    val dbHelper = UserSqlite(context)
    val db = dbHelper.readableDatabase
    var cursor: Cursor? = null

    try {

        // DATA_BLOB holds the stage as text, so stage is compared as its decimal string. DATA is
        // aliased to PERCENT for the column lookup below.
        cursor = db.rawQuery("SELECT DATA as PERCENT FROM CONTENTS WHERE TYPE = ? AND GUID = ? AND DATA_BLOB = ?", arrayOf(context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE), guid, stage.toString()))

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                // Only the first matching row is read; any further rows for the same guid and
                // stage are ignored.
                rez = cursor.getInt(cursor.getColumnIndexOrThrow("PERCENT"))
            }
        }

    } catch (t:Exception) {
        Log.e("TISPROM", "#error 168", t)
        appendLog(168, t.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return rez
}

@SuppressLint("Range")
fun getThemeById(context: Context, id: Int): ThemeClass {
    // When no theme has this id or the query fails, the default ThemeClass is returned unchanged.
    val tc = ThemeClass()
    val dbHelper = DataSqlite(context)
    val db = dbHelper.readableDatabase
    var cursor: Cursor? = null

    try {

        // theme

        cursor = db.rawQuery("SELECT * FROM THEMES WHERE _ID = $id", arrayOf())
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                tc.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                tc.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                tc.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                tc.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
            }
        }

    } catch (t:Exception) {
        Log.e("TISPROM", "#error 119", t)
        appendLog(119, t.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return tc
}
