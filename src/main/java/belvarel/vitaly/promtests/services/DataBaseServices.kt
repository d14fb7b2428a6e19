package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite

fun addFixContent(context: Context, guid: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        // Each call inserts a new row. If the insert throws, for example on a table constraint,
        // the error is logged and false is returned.
        db.execSQL("INSERT INTO CONTENTS (TYPE,GUID) VALUES (?,?)", arrayOf(context.getString(R.string.FAVORITE_TYPE), guid))
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 106", e)
        appendLog(106, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun clearAllUserData(context: Context): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        // The three tables are cleared inside one transaction so they are emptied together.
        db.beginTransaction()
        db.execSQL("DELETE FROM CONTENTS", Array(0) { "" })
        db.execSQL("DELETE FROM STATISTICS", Array(0) { "" })
        db.execSQL("DELETE FROM THEME_STATISTICS", Array(0) { "" })
        db.setTransactionSuccessful()
        db.endTransaction()
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 177", e)
        appendLog(177, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun clearCategoryFavorite(context: Context, guids: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        // guids is placed inside ('...') as is, so the caller passes values already joined by
        // "','". For example, "g1','g2" gives IN ('g1','g2').
        db.execSQL("DELETE FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.FAVORITE_TYPE) + "' AND GUID IN ('" + guids + "')", Array(0) { "" })
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 138", e)
        appendLog(138, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun clearCategoryStatistics(context: Context): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        db.beginTransaction()
        db.execSQL("DELETE FROM THEME_STATISTICS", Array(0) { "" })
        db.execSQL("DELETE FROM STATISTICS", Array(0) { "" })
        db.setTransactionSuccessful()
        db.endTransaction()
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 108", e)
        appendLog(108, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun clearCurrentCategoryStatistics(context: Context, guid: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        db.beginTransaction()
        // Both statistics tables are filtered by the same category GUID within one transaction.
        db.execSQL("DELETE FROM THEME_STATISTICS WHERE CATEGORY_GUID = ?", arrayOf(guid))
        db.execSQL("DELETE FROM STATISTICS WHERE CATEGORY_GUID = ?", arrayOf(guid))
        db.setTransactionSuccessful()
        db.endTransaction()
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 176", e)
        appendLog(176, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun deleteAllTicketStatistic(context: Context): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        // Removes these three content types for every GUID, not for one category.
        db.execSQL("DELETE FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.CURRENT_STAGE_TYPE) + "' OR TYPE = '" + context.getString(R.string.CATEGORY_FINISH_TYPE) + "' OR TYPE = '" + context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE) + "'", Array(0) { "" })
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 185", e)
        appendLog(185, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun deleteEducateByCategory(context: Context, guid: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        // The parentheses make GUID = ? apply to all three types. Without them, AND binds tighter
        // than OR, and every CURRENT_STAGE and CATEGORY_FINISH row would be deleted whatever its
        // GUID.
        db.execSQL("DELETE FROM CONTENTS WHERE (TYPE = '" + context.getString(R.string.CURRENT_STAGE_TYPE) + "' OR TYPE = '" + context.getString(R.string.CATEGORY_FINISH_TYPE) + "' OR TYPE = '" + context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE) + "') AND GUID = ?", arrayOf(guid))
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 170", e)
        appendLog(170, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun deleteNote(context: Context, id: Int): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        // id is an Int, so the quoted literal only ever holds digits.
        db.execSQL("DELETE FROM CONTENTS WHERE _ID = '" + id + "'", Array(0) { "" })
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 144", e)
        appendLog(144, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun deleteNotes(context: Context, guid: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        db.execSQL("DELETE FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.QUESTION_NOTE) + "' AND GUID = ?", arrayOf(guid))
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 125", e)
        appendLog(125, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

fun deleteNotesByCategory(context: Context, guids: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        // QUESTION_NOTE_GLOBAL rows are removed whatever guids holds. Only QUESTION_NOTE rows are
        // limited to the given GUIDs.
        db.execSQL("DELETE FROM CONTENTS WHERE (TYPE = '" + context.getString(R.string.QUESTION_NOTE) + "' AND GUID IN ('" + guids + "')) OR TYPE = '" + context.getString(R.string.QUESTION_NOTE_GLOBAL) + "'", Array(0) { "" })
        return true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 146", e)
        appendLog(146, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

/**
 * Applies every non-blank statement in one transaction. Any failing statement rolls back all
 * earlier ones, and false is returned after logging.
 */
fun executeHotFixes(context: Context, sqlList: List<String>): Boolean {
    val db = DataSqlite(context).writableDatabase
    // The transaction begins before the try so that the finally block always has an open
    // transaction to end.
    db.beginTransaction()
    try {
        for (sqlRow in sqlList) {
            // Blank or whitespace-only rows are skipped rather than passed to execSQL.
            if (sqlRow.trim() != "") {
                db.execSQL(sqlRow)
            }
        }

        db.setTransactionSuccessful()
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 187", e)
        appendLog(187, e.toString())
        return false
    } finally {
        // endTransaction commits only if setTransactionSuccessful was reached. Otherwise it rolls
        // back. This also runs after the return in the catch block.
        db.endTransaction()
        perfectCloseDb(db)
    }

    return true
}

fun getAcceptError(context: Context): Int {
    // Any negative stored value falls back to 2. For example, -1 gives 2, while 0 is kept as 0.
    return getSharedPrefInt(context.getString(R.string.ERROR_COUNT), context).takeIf {it >= 0} ?: 2
}

fun getAllAnswersByCategoryId(context: Context, categoryId: Int): MutableList<AnswerClass> {
    val returnList = mutableListOf<AnswerClass>()
    // The changed-answer id lists are read once before the query, not once per row.
    val listAnswersChange = getChangeAnswersId(context)
    val listTrueAnswersChange = getChangeTrueAnswersId(context)
    val db = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
        cursor = db.rawQuery("SELECT * FROM ANSWERS WHERE fk_QUESTIONS_ID IN (SELECT fk_QUESTIONS_ID FROM CATEGORIES_QUESTION WHERE fk_CATEGORIES_ID = $categoryId)", Array(0) { "" })

        if (cursor != null) {

            // moveToFirst is needed because the do-while reads a row before advancing. The count
            // check keeps an empty result from reading with no current row, and an empty list is
            // returned.
            if (cursor.count > 0) {
                cursor.moveToFirst()

                // get all answers in list
                do {
                    val answer = AnswerClass()
                    answer.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                    answer.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                    answer.searchName = answer.name
                    answer.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                    answer.fkQuestionId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_QUESTIONS_ID"))
                    answer.isTrue = cursor.getInt(cursor.getColumnIndexOrThrow("IS_TRUE")) != 0
                    answer.isChange = listAnswersChange.contains(answer.id)
                    // An override is applied only when the stored change text is non-empty.
                    // Otherwise the database name is kept even though isChange is true.
                    if (answer.isChange) {
                        val changeString = getChangeAnswer(
                            context, answer.id)
                        if (changeString != "") {
                            answer.name = changeString
                            // searchName is kept equal to the shown name, so search matches the
                            // overridden text.
                            answer.searchName = answer.name
                        }
                    }
                    answer.isTrueChange = listTrueAnswersChange.contains(answer.id)
                    returnList.add(answer)
                } while (cursor.moveToNext())
            }
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 181", e)
        appendLog(181, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return returnList
}

/**
 * Отличие от getAllAnswersByCategoryId в том, что поле searchName не заполняется
 */
fun getAllAnswersByCategoryIdMarathon(context: Context, categoryId: Int): MutableList<AnswerClass> {
    val returnList = mutableListOf<AnswerClass>()
    val listAnswersChange = getChangeAnswersId(context)
    val listTrueAnswersChange = getChangeTrueAnswersId(context)
    val db = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
        cursor = db.rawQuery("SELECT * FROM ANSWERS WHERE fk_QUESTIONS_ID IN (SELECT fk_QUESTIONS_ID FROM CATEGORIES_QUESTION WHERE fk_CATEGORIES_ID = $categoryId)", Array(0) { "" })

        if (cursor != null) {

            if (cursor.count > 0) {
                cursor.moveToFirst()

                // get all answers in list
                do {
                    val answer = AnswerClass()
                    answer.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                    answer.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                    answer.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                    answer.fkQuestionId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_QUESTIONS_ID"))
                    answer.isTrue = cursor.getInt(cursor.getColumnIndexOrThrow("IS_TRUE")) != 0
                    answer.isChange = listAnswersChange.contains(answer.id)
                    if (answer.isChange) {
                        val changeName = getChangeAnswer(context, answer.id)
                        if (changeName != "") {
                            answer.name = changeName
                        }
                    }
                    answer.isTrueChange = listTrueAnswersChange.contains(answer.id)
                    returnList.add(answer)
                } while (cursor.moveToNext())
            }
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 181", e)
        appendLog(181, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return returnList
}

fun getAllAnswersByQuestionGuids(context: Context, guids: String): MutableList<AnswerClass> {
    val returnList = mutableListOf<AnswerClass>()
    val listAnswersChange = getChangeAnswersId(context)
    val listTrueAnswersChange = getChangeTrueAnswersId(context)
    val db = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
        // Question GUIDs are matched through QUESTIONS._ID. guids follows the same joined "','"
        // format as in clearCategoryFavorite.
        cursor = db.rawQuery("SELECT * FROM ANSWERS WHERE fk_QUESTIONS_ID IN (SELECT _ID FROM QUESTIONS WHERE GUID IN ('" + guids + "'))", Array(0) { "" })

        if (cursor != null) {

            if (cursor.count > 0) {
                cursor.moveToFirst()

                // get all answers in list
                do {
                    val answer = AnswerClass()
                    answer.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                    answer.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                    answer.searchName = answer.name
                    answer.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                    answer.fkQuestionId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_QUESTIONS_ID"))
                    answer.isTrue = cursor.getInt(cursor.getColumnIndexOrThrow("IS_TRUE")) != 0
                    answer.isChange = listAnswersChange.contains(answer.id)
                    if (answer.isChange) {
                        val changeString = getChangeAnswer(
                            context, answer.id)
                        if (changeString != "") {
                            answer.name = changeString
                            answer.searchName = answer.name
                        }
                    }
                    answer.isTrueChange = listTrueAnswersChange.contains(answer.id)
                    returnList.add(answer)
                } while (cursor.moveToNext())
            }
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 182", e)
        appendLog(182, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return returnList
}

// получаем список тем для тренажера с указанием количества вопросов на стадии
fun getAllEducateThemesByCategoryIdAndStage(context: Context, categoryId: Int, stage: Int): MutableList<ThemeClass> {
    val db = DataSqlite(context).readableDatabase
    val returnList = mutableListOf<ThemeClass>()

    var cursor: Cursor? = null

    try {
        // Themes come back ordered by THEMES.NUM. CNT is the question count stored in EDUCATE for
        // this category and stage.
        cursor = db.rawQuery("SELECT THEMES._ID, THEMES.GUID, THEMES.NUM, THEMES.NAME, EDUCATE.QUESTION_COUNT AS CNT FROM THEMES INNER JOIN EDUCATE ON THEMES._ID == EDUCATE.fk_THEMES_ID WHERE EDUCATE.fk_CATEGORIES_ID = $categoryId AND EDUCATE.STAGE = $stage ORDER BY THEMES.NUM", Array(0) { "" })

        if (cursor != null) {

            if (cursor.count > 0) {
                cursor.moveToFirst()

                // get all themes in list
                do {
                    val theme = ThemeClass()
                    theme.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                    theme.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                    theme.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                    theme.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                    theme.questionNum = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"))
                    returnList.add(theme)
                } while (cursor.moveToNext())
            }
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 167", e)
        appendLog(167, e.toString())
        // Unlike the answer loaders, any failure discards rows already read and returns an empty
        // list.
        return mutableListOf()
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return returnList
}
