/*
 * Reads and writes two SQLite stores through top-level functions. The DataSqlite database holds
 * the question bank: QUESTIONS, ANSWERS, CATEGORIES, CATEGORIES_QUESTION, THEMES, EDUCATE, HEADERS
 * and BLOCKS. The UserSqlite database holds the user's own rows in CONTENTS, told apart by a TYPE
 * string resource, plus the STATISTICS and THEME_STATISTICS tables. Every function opens its own
 * handle, runs its statements, maps cursor rows into model objects and, in a finally block, closes
 * the cursor and hands the handle to perfectCloseDb. Question loaders first read the user's
 * favourite, note and edit sets, then open the question database and overlay replacement texts,
 * right-answer overrides, theme names and optional answer shuffling on each row. Failures are
 * logged under a numeric code, and the caller gets false, an empty or partly filled list, or a
 * default object instead of an exception.
 */
package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.classes.NotesComparator
import belvarel.vitaly.promtests.classes.StageClass
import belvarel.vitaly.promtests.enums.NoteTypeEnum
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.classes.TicketClass
import com.google.gson.Gson
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.comparators.ContentComparator
import belvarel.vitaly.promtests.enums.ContentEnum
import belvarel.vitaly.promtests.classes.QuestionClass
import android.database.sqlite.SQLiteDatabase
import java.util.Collections
import android.annotation.SuppressLint
import org.apache.commons.lang3.StringUtils
import belvarel.vitaly.promtests.classes.SearchClass
import belvarel.vitaly.promtests.enums.SearchEnum
import java.util.Calendar
import java.util.Date

/**
 * Adds a FAVORITE_TYPE row for the GUID. getFixContents and getFavoriteQuestionsGuid read this
 * same TYPE, so pinned category GUIDs and favourite question GUIDs live in one shared set. Returns
 * true as soon as the insert runs; removeFromFixContent and setFavoriteQuestion(false) remove such
 * rows again.
 */
fun addFixContent(context: Context, guid: String): Boolean {
    // No handle is kept between calls: each function gets a fresh database from its helper here
    // and closes it in finally, so a caller can invoke these functions in any order without
    // sharing state beyond the stored rows.
    val db = UserSqlite(context).writableDatabase

    try {
        db.execSQL("INSERT INTO CONTENTS (TYPE,GUID) VALUES (?,?)", arrayOf(context.getString(R.string.FAVORITE_TYPE), guid))
        return true
    } catch (e: Exception) {
        // The exception is swallowed. Log.e and appendLog both receive the numeric code, the
        // finally block still closes the database, and the function then falls through to return
        // false.
        Log.e("TISPROM", "#error 106", e)
        appendLog(106, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return false
}

/**
 * Wipes all user-side data in one go: every CONTENTS row whatever its TYPE, which covers
 * favourites, notes, edits, the saved category and training progress, plus both statistics tables.
 */
fun clearAllUserData(context: Context): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        // The three deletes share one transaction, so they commit together when
        // setTransactionSuccessful is reached.
        db.beginTransaction()
        db.execSQL("DELETE FROM CONTENTS", Array(0) { "" })
        db.execSQL("DELETE FROM STATISTICS", Array(0) { "" })
        db.execSQL("DELETE FROM THEME_STATISTICS", Array(0) { "" })
        // setTransactionSuccessful has to come before endTransaction; if endTransaction ran
        // without it, the three deletes would be rolled back and the function would still report
        // true.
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

/**
 * guids is pasted between the quotes of IN ('...') as given. For several GUIDs the caller
 * therefore passes them already joined with "','": the value g1','g2 becomes IN ('g1','g2'). Only
 * FAVORITE_TYPE rows with those GUIDs are removed.
 */
fun clearCategoryFavorite(context: Context, guids: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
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

/**
 * Clears per-theme and per-category statistics for every category. CONTENTS is left untouched, so
 * favourites, notes and training progress survive. clearCurrentCategoryStatistics does the same
 * for a single category.
 */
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

/**
 * Same two deletes as clearCategoryStatistics, limited to rows whose CATEGORY_GUID equals the
 * bound guid, inside one transaction.
 */
fun clearCurrentCategoryStatistics(context: Context, guid: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
        db.beginTransaction()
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

/**
 * Removes the three progress TYPEs (current stage, finish flag, per-stage percent) for every
 * category. getAllTicketByCategoryGuid reads ticket results through getStagePercentByCategoryGuid,
 * so ticket results sit in the same CURRENT_CATEGORY_PERCENT_TYPE rows and are cleared here too.
 */
fun deleteAllTicketStatistic(context: Context): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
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

/**
 * Same three TYPEs as deleteAllTicketStatistic, but only for the category whose GUID is bound. The
 * parentheses make the AND GUID condition apply to all three OR terms. Without them, rows of the
 * first two types would be deleted for every category.
 */
fun deleteEducateByCategory(context: Context, guid: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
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

/**
 * Deletes one CONTENTS row by its _ID, whatever its TYPE. The id comes from NoteClass.id as filled
 * by getAllNotes or getNotesForUndo.
 */
fun deleteNote(context: Context, id: Int): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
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

/**
 * Removes every QUESTION_NOTE row attached to one question GUID. Global notes, which use
 * QUESTION_NOTE_GLOBAL, are not touched.
 */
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

/**
 * Takes the same pre-joined GUID string as clearCategoryFavorite (g1','g2) and deletes the
 * question notes for those GUIDs. Because the OR sits outside the parentheses, it also deletes
 * every QUESTION_NOTE_GLOBAL row regardless of GUID.
 */
fun deleteNotesByCategory(context: Context, guids: String): Boolean {
    val db = UserSqlite(context).writableDatabase

    try {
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
 * Runs a list of SQL statements against the question database as one unit. It returns true only
 * when every non-blank entry executed.
 */
fun executeHotFixes(context: Context, sqlList: List<String>): Boolean {
    val db = DataSqlite(context).writableDatabase
    db.beginTransaction()
    try {
        for (sqlRow in sqlList) {
            // Entries that are empty or only whitespace are skipped rather than sent to execSQL.
            // execSQL runs one statement per call, so each list entry must hold a single
            // statement.
            if (sqlRow.trim() != "") {
                db.execSQL(sqlRow)
            }
        }

        // Reached only when every statement succeeded. If one throws, this is skipped, and the
        // endTransaction in finally rolls back the statements already run in the batch.
        db.setTransactionSuccessful()
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 187", e)
        appendLog(187, e.toString())
        // This early return still lets finally end the transaction and close the database before
        // false reaches the caller.
        return false
    } finally {
        db.endTransaction()
        perfectCloseDb(db)
    }

    return true
}

fun getAcceptError(context: Context): Int {
    // Reads the allowed error count from preferences. takeIf keeps only values of 0 or more, so -1
    // or any other negative becomes 2, while 0 stays 0.
    return getSharedPrefInt(context.getString(R.string.ERROR_COUNT), context).takeIf {it >= 0} ?: 2
}

/**
 * Loads every answer of every question linked to the category with one subquery rather than one
 * query per question. The question loaders later pick each question's answers from this list by
 * fkQuestionId.
 */
fun getAllAnswersByCategoryId(context: Context, categoryId: Int): MutableList<AnswerClass> {
    val returnList = mutableListOf<AnswerClass>()
    // Both user-side id sets are read first, each through its own UserSqlite handle, before the
    // question database is opened.
    val listAnswersChange = getChangeAnswersId(context)
    val listTrueAnswersChange = getChangeTrueAnswersId(context)
    val db = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
        cursor = db.rawQuery("SELECT * FROM ANSWERS WHERE fk_QUESTIONS_ID IN (SELECT fk_QUESTIONS_ID FROM CATEGORIES_QUESTION WHERE fk_CATEGORIES_ID = $categoryId)", Array(0) { "" })

        if (cursor != null) {

            // The count check is required because the do-while reads the first row before any
            // moveToNext test; on an empty cursor moveToFirst would fail and the column reads
            // would throw.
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
                    // IS_TRUE is stored as an integer, and any nonzero value counts as a right
                    // answer.
                    answer.isTrue = cursor.getInt(cursor.getColumnIndexOrThrow("IS_TRUE")) != 0
                    answer.isChange = listAnswersChange.contains(answer.id)
                    // getChangeAnswer opens the user database again for each edited answer. An
                    // empty replacement leaves the stored NAME and searchName in place.
                    if (answer.isChange) {
                        val changeString = getChangeAnswer(
                            context, answer.id)
                        if (changeString != "") {
                            answer.name = changeString
                            answer.searchName = answer.name
                        }
                    }
                    // isTrueChange only records whether the answer is in the CHANGE_TRUE set. The
                    // question loaders decide later whether it replaces isTrue.
                    answer.isTrueChange = listTrueAnswersChange.contains(answer.id)
                    returnList.add(answer)
                } while (cursor.moveToNext())
            }
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 181", e)
        appendLog(181, e.toString())
    } finally {
        // The cursor is closed before its database, and both closes run even when the loop throws
        // halfway, in which case the answers read so far are returned.
        cursor?.close()
        perfectCloseDb(db)
    }
    return returnList
}

/**
 * Отличие от getAllAnswersByCategoryId в том, что поле searchName не заполняется
 */
fun getAllAnswersByCategoryIdMarathon(context: Context, categoryId: Int): MutableList<AnswerClass> {
    // Same query, overlay and error code as getAllAnswersByCategoryId.
    // getMarathonQuestionsByCategoryId is its caller in this file.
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

/**
 * Same answer mapping as getAllAnswersByCategoryId, but the questions are picked by GUID. guids is
 * pasted between quotes as given, so g1','g2 selects the answers of both questions.
 * getQuestionsByGuid passes its own GUID string here, so the answers match the questions it loads.
 */
fun getAllAnswersByQuestionGuids(context: Context, guids: String): MutableList<AnswerClass> {
    val returnList = mutableListOf<AnswerClass>()
    val listAnswersChange = getChangeAnswersId(context)
    val listTrueAnswersChange = getChangeTrueAnswersId(context)
    val db = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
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
    // Returns, for one trainer stage, the themes that have questions at that stage, ordered by
    // THEMES.NUM. questionNum here is EDUCATE.QUESTION_COUNT for that category and stage, not a
    // count of linked questions. getEducateQuestionsByCategoryId uses theme.questionNum as its
    // per-theme LIMIT.
    val db = DataSqlite(context).readableDatabase
    val returnList = mutableListOf<ThemeClass>()

    var cursor: Cursor? = null

    try {
        // SQLite accepts == as equality, so the join pairs each theme with its EDUCATE row for the
        // chosen category and stage.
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
        // On failure an empty list is returned instead of the themes gathered before the error.
        return mutableListOf()
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return returnList
}

/**
 * Loads one question's answers in NUM order, with user text edits and CHANGE_TRUE membership
 * applied. Unlike the category loaders, searchName is set only when a replacement text exists.
 * isTrue is left as stored, so no right-answer override happens here.
 */
fun getAllEmptyAnswersByQuestionId(context: Context, questionId: Int): MutableList<AnswerClass> {

    val result: MutableList<AnswerClass> = ArrayList()

    //Получение всех изменений ответов
    val listChangeAnswerId = getChangeAnswersId(context)

    //Все ответы после изменения
    val listChangeTrueAnswerId = getChangeTrueAnswersId(context)

    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT * FROM ANSWERS WHERE fk_QUESTIONS_ID = $questionId ORDER BY NUM"
        cursor = db.rawQuery(query, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val newAnswer = AnswerClass()

                newAnswer.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                newAnswer.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                newAnswer.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                newAnswer.fkQuestionId =cursor.getInt(cursor.getColumnIndexOrThrow("fk_QUESTIONS_ID"))
                // Nonzero IS_TRUE marks a right answer, as in the other answer loaders.
                newAnswer.isTrue = (cursor.getInt((cursor.getColumnIndexOrThrow("IS_TRUE"))) != 0)

                newAnswer.isChange = (listChangeAnswerId.contains(newAnswer.id))
                if (newAnswer.isChange) {
                    val newNameAnswer = getChangeAnswer(context, newAnswer.id)
                    if (newNameAnswer != "") {
                        newAnswer.name = newNameAnswer
                        newAnswer.searchName = newAnswer.name
                    }
                }

                //Проверим, изменение ответа
                newAnswer.isTrueChange =(listChangeTrueAnswerId.contains(newAnswer.id))

                result.add(newAnswer)
            } while (cursor.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISOHRANA", "#error 190", e)
        appendLog(190, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return result
}

//endregion

//region Категории

fun getAllHeadCategories(context: Context): MutableList<Pair<Int, String>> {
    // Builds the header filter list. Its first entry, id 0, is a fixed "all categories" choice
    // added before the query. Every HEADERS row then follows as a (_ID, NAME) pair, in table
    // order.
    var result: MutableList<Pair<Int, String>> = ArrayList()
    result.add(Pair(0, "Все категории"))

    val db = DataSqlite(context).readableDatabase
    var csCategory: Cursor? = null

    try {
        val sql = "SELECT * FROM HEADERS"
        csCategory = db.rawQuery(sql, arrayOf<String>())
        if (csCategory != null && csCategory.count > 0) {
            csCategory.moveToFirst()
            do {
                result.add(
                    Pair<Int, String>(
                        csCategory.getInt(csCategory.getColumnIndexOrThrow("_ID")),
                        csCategory.getString(
                            csCategory
                                .getColumnIndexOrThrow("NAME")
                        )
                    )
                )
            } while (csCategory.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 179", e)
        appendLog(179, e.toString())
        // On error the whole list is replaced, so even the id 0 entry is dropped and the caller
        // receives an empty list.
        result = ArrayList()
    } finally {
        csCategory?.close()
        perfectCloseDb(db)
    }

    return result
}

//endregion

//region Заметки
fun getAllNotes(context: Context, categoryId: Int): MutableList<NoteClass> {
    // Builds the flat list shown for one category's notes: a heading plus the global notes, then
    // the question notes whose GUID belongs to the category, a numbered heading per noted
    // question, and one EMPTY row. The list is then sorted with NotesComparator, and ids are
    // numbered from 0.
    val result = ArrayList<NoteClass>()

    //Вытаскиваем все GUID вопросов для выбранной категории
    val arrayQuestionGuid = getAllQuestionGuidByCategoryId(context, categoryId)

    val db = UserSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
        //#region Заметки не привязанные к текущему вопросу (Нет HEAD)
        //#region Приоритетные заметки
        //Приоритетный
        var sql = "SELECT * FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.QUESTION_NOTE_GLOBAL) + "' ORDER BY DATA_BLOB DESC"
        // Global notes arrive in descending DATA_BLOB order; the same column is parsed into
        // dateAdd through getDateFromSQLite.
        cursor = db.rawQuery(sql, arrayOf())
        // The global heading is added only when at least one global note exists, so a user without
        // global notes gets no empty section heading.
        if (cursor != null && cursor.count > 0) {

            //Заголовок
            val newFirstNote = NoteClass()
            newFirstNote.type = NoteTypeEnum.HEAD
            newFirstNote.isGlobal = true
            newFirstNote.data = "Общие заметки"
            result.add(newFirstNote)

            //Заметки
            cursor!!.moveToFirst()
            do {
                val newNote = NoteClass()
                newNote.id = cursor!!.getInt(cursor.getColumnIndexOrThrow("_ID"))
                newNote.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                newNote.dateAdd = getDateFromSQLite(cursor.getString(cursor.getColumnIndexOrThrow("DATA_BLOB")))
                newNote.originalData = newNote.data
                // data gets a bullet prefix for display, originalData keeps the stored text, and
                // searchData copies the prefixed text.
                newNote.data = "• " + newNote.originalData
                newNote.searchData = newNote.data
                newNote.isGlobal = true
                result.add(newNote)
            } while (cursor.moveToNext())
        }
        // This first cursor is closed here because the variable is reassigned next; the finally
        // block closes only whichever cursor the variable holds last.
        cursor?.close()
        //#endregion

        //#region Остальные заметки

        //Все заметки
        sql = "SELECT * FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.QUESTION_NOTE) + "' ORDER BY DATA_BLOB DESC"
        cursor = db.rawQuery(sql, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor!!.moveToFirst()
            do {
                //Выбираем только заметки связанные с текущими вопросами
                if (!arrayQuestionGuid.contains(cursor.getString(cursor.getColumnIndexOrThrow("GUID")))) continue
                val newNote = NoteClass()
                newNote.id = cursor!!.getInt(cursor.getColumnIndexOrThrow("_ID"))
                newNote.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                newNote.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                newNote.dateAdd = getDateFromSQLite(cursor.getString(cursor.getColumnIndexOrThrow("DATA_BLOB")))
                newNote.originalData = newNote.data
                newNote.data = "• " + newNote.originalData
                newNote.searchData = newNote.data
                result.add(newNote)
            } while (cursor.moveToNext())
        }

        //endregion

        //#region Все заголовки вопросов по этим заметкам
        val arrayNoteQuestionGuid: Set<String> = result
            .asSequence()
            .filter { note: NoteClass ->
                note.type === NoteTypeEnum.QUESTION && !note.isGlobal
            }
            .map { item: NoteClass -> item.guid }.toSet()

        // The note GUIDs are gathered into a Set, so a question with three notes yields one
        // heading. They are quoted and joined as 'g1','g2' because getAllNotesHeadByGuid pastes
        // the string directly inside IN (...).
        if (arrayNoteQuestionGuid.isNotEmpty()) {
            val listNoteQuestionHead = getAllNotesHeadByGuid(
                context, "'" + arrayNoteQuestionGuid.joinToString("','") + "'", categoryId
            )
            result.addAll(listNoteQuestionHead)
        }
        //#endregion

        //Укажем поэтапную нумерацию заметок
        val resultNote = ArrayList<NoteClass>()
        // The headings built by getAllNotesHeadByGuid are the only non-global HEAD entries, and
        // they carry the question's NUM. The next loop copies that NUM onto each note with the
        // same GUID, so a heading and its notes share one num.
        for (note in result) {
            if (note.type === NoteTypeEnum.HEAD && !note.isGlobal) {
                resultNote.add(note)
            }
        }

        //Присвоим номера для заметок
        for (note in result) {
            if (note.type === NoteTypeEnum.QUESTION && !note.isGlobal) {
                // If a note's GUID has no heading, for example because the question is not linked
                // to categoryId in CATEGORIES_QUESTION, find returns null and !! throws. The catch
                // then logs 141, and the list is returned as built so far: unsorted and without
                // ids.
                note.num = resultNote
                    .find { itemNote: NoteClass -> note.guid == itemNote.guid }!!
                    .num
            }
        }

        //endregion

        //#region Добавим последнюю пустую строку

        val lastNote = NoteClass()
        // The EMPTY entry is appended even when there are no notes, so a category without any
        // notes still returns a one-item list.
        lastNote.type = NoteTypeEnum.EMPTY
        result.add(lastNote)

        //endregion

        //#region Конечная сортировка

        //Конечная сортировка данных
        result.sortWith(NotesComparator())

        //endregion

        //#region Присвоение Id для заметок

        //Присвоение Id для заметок
        var id = 0
        // ids are positions after sorting and start at 0 (first entry 0, second 1), whereas the
        // question lists in this file number from 1.
        for (note in result) {
            note.ids = id
            id++
        }

        //endregion
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 141", e)
        appendLog(141, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return result
}

/**
 * Turns question GUIDs into HEAD notes labelled with the question's number in the given category.
 * arrayString must already be quoted and comma-joined ('g1','g2'). Only questions linked to
 * categoryId produce a heading.
 */
private fun getAllNotesHeadByGuid(context: Context, arrayString: String, categoryId: Int): List<NoteClass> {
    val result = ArrayList<NoteClass>()

    val db = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
        //Получаем массив заголовков вопросов по массиву GUID вопросов с заметками
        val sql = "SELECT QUESTIONS._ID as QID, * FROM QUESTIONS" +
                " INNER JOIN CATEGORIES_QUESTION ON CATEGORIES_QUESTION.fk_QUESTIONS_ID = QUESTIONS._ID" +
                " WHERE QUESTIONS.GUID IN (" + arrayString + ") AND CATEGORIES_QUESTION.fk_CATEGORIES_ID = " + categoryId
        // The QID alias pins the id to QUESTIONS._ID, since * returns the columns of both joined
        // tables.
        cursor = db.rawQuery(sql, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor!!.moveToFirst()
            do {
                val newNote = NoteClass()
                newNote.id = cursor!!.getInt(cursor.getColumnIndexOrThrow("QID"))
                newNote.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                newNote.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                newNote.type = NoteTypeEnum.HEAD
                // textNum keeps the number as text, and data becomes the visible heading built
                // from it; question number 7 gives the label ending in 7.
                newNote.textNum = newNote.num.toString()
                newNote.data = "Вопрос № " + newNote.textNum
                result.add(newNote)
            } while (cursor.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 142", e)
        appendLog(142, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return result
}

//endregion

//region Вопросы

fun getAllQuestionGuidByCategoryId(context: Context, id: Int): MutableList<String> {
    // Returns the GUIDs of all questions linked to the category, in no stated order. getAllNotes
    // uses the list only for membership tests.
    val result: MutableList<String> = ArrayList()
    val db = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
        //Вытаскиваем все GUID вопросов для выбранной категории
        val sql = "SELECT GUID FROM QUESTIONS WHERE _ID IN (SELECT fk_QUESTIONS_ID FROM CATEGORIES_QUESTION WHERE fk_CATEGORIES_ID = $id)"
        cursor = db.rawQuery(sql, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val guid: String = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                result.add(guid)
            } while (cursor.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 143", e)
        appendLog(143, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return result
}

//endregion

//region Ступени обучения
//Возвращаем список ступеней
fun getAllStagesByCategoryId(context: Context, id: Int, guid: String): MutableList<StageClass> {
    // Builds the training stage list for a category. The stage count comes from EDUCATE, the
    // reached stage and the finish flag from CONTENTS. The numeric id addresses the question
    // database, and the GUID addresses the user rows.
    var result: MutableList<StageClass> = ArrayList()

    //Количество ступеней
    val maxStageNum = getMaxEducateStageByCategoryId(context, id)

    //Текущая ступень обучения
    val currentEducateStageNum = getCurrentStageByCategoryGuid(context, guid)

    //Завершено ли обучение
    val isEducateFinish = isEducateFinishByCategoryGuid(context, guid)
    try {
        // Stages are numbered from 1. If getMaxEducateStageByCategoryId returns 0 or -1, the range
        // is empty and so is the list.
        for (i in 1..maxStageNum) {
            val newStage = StageClass()
            newStage.num = i
            // Each stage triggers its own theme query through
            // getAllEducateThemesByCategoryIdAndStage, so a category with n stages opens the
            // question database n times here.
            newStage.themes.addAll(getAllEducateThemesByCategoryIdAndStage(context, id, i))

            //Проверка установки блока для ступени
            newStage.isBlock = !isEducateFinish && i > currentEducateStageNum
            newStage.bestResult = if (newStage.isBlock) -1 else getStagePercentByCategoryGuid(context, guid, i)
            result.add(newStage)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 175", e)
        appendLog(175, e.toString())
        // On error the stages built so far are discarded and an empty list is returned.
        result = ArrayList()
    }
    return result
}
//endregion

//region Темы
fun getAllThemes(context: Context): List<ThemeClass> {
    // Reads every THEMES row without a category filter. The question loaders look up a theme's
    // name and GUID here with first { }, which throws if a question's fk_THEMES_ID is missing from
    // this list; that sends the whole load to its catch.
    val db = DataSqlite(context).readableDatabase

    val result = ArrayList<ThemeClass>()

    var cursor: Cursor? = null

    try {
        val sql = "SELECT * FROM THEMES"
        cursor = db.rawQuery(sql, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val newTheme = ThemeClass()
                newTheme.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                newTheme.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                newTheme.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                newTheme.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                result.add(newTheme)
            } while (cursor.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 162", e)
        appendLog(162, e.toString())
        // On failure an empty list is returned rather than the themes read so far.
        return ArrayList()
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return result
}

//Вытаскиваем темы в которых есть вопросы с переданным id категории
fun getAllThemesByCategoryId(context: Context, categoryId: Int): MutableList<ThemeClass> {
    // Lists themes that have questions in the category, ordered by THEMES.NUM. CNT is the number
    // of CATEGORIES_QUESTION rows for that theme in this category: a theme with 12 linked
    // questions gets questionNum 12.
    val db = DataSqlite(context).readableDatabase

    val result = ArrayList<ThemeClass>()

    var cursor: Cursor? = null

    try {
        // GROUP BY THEMES.GUID collapses the join to one row per theme, so COUNT(*) counts that
        // theme's question links.
        val sql = "SELECT THEMES._ID, THEMES.GUID, THEMES.NUM, THEMES.NAME, COUNT(*) as CNT FROM THEMES" +
                " INNER JOIN CATEGORIES_QUESTION ON THEMES._ID = CATEGORIES_QUESTION.fk_THEMES_ID" +
                " WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId GROUP BY THEMES.GUID ORDER BY THEMES.NUM"
        cursor = db.rawQuery(sql, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val newTheme = ThemeClass()
                newTheme.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                newTheme.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                newTheme.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                newTheme.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                newTheme.questionNum = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"))
                result.add(newTheme)
            } while (cursor.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 163", e)
        appendLog(163, e.toString())
        return ArrayList()
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return result
}

//endregion

fun getCategoriesStringByQuestionId(context: Context, id: Int): String {
    // Builds a text naming every category a question belongs to. Each line is SHORT_NAME, NAME and
    // STRING_DATE joined by spaces, in DOUBLE_NUM order, and the lines are separated by a blank
    // line ("\n\n"). The result is "" when the question is in no category or the query fails.
    val list = mutableListOf<String>()
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    var text = ""
    try {
        val query = "SELECT CATEGORIES.SHORT_NAME || ' ' || CATEGORIES.NAME || ' ' || CATEGORIES.STRING_DATE as NAME FROM CATEGORIES INNER JOIN CATEGORIES_QUESTION ON CATEGORIES._ID = CATEGORIES_QUESTION.fk_CATEGORIES_ID WHERE CATEGORIES_QUESTION.fk_QUESTIONS_ID = $id ORDER BY CATEGORIES.DOUBLE_NUM"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor!!.moveToFirst()
            do {
                val currentName = cursor!!.getString(cursor!!.getColumnIndexOrThrow("NAME"))
                list.add(currentName)
            } while (cursor!!.moveToNext())
        }
        text = list.joinToString("\n\n")
    } catch (ex: Exception) {
        val errorNumber = 150
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
        text = ""
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return text
}

/**
 * Splits a category's questions into numbered tickets and attaches the saved result of each.
 * getTicketQuestions uses the same ticket size to find where a ticket's questions start.
 */
fun getAllTicketByCategoryGuid(context: Context, guid: String, id: Int): MutableList<TicketClass> {
    val list = mutableListOf<TicketClass>()
    val defaultCountStringId = R.string.TICKET_SIZE_PREF
    // TICKET_SIZE_PREF sets the ticket size. Only the value -1 is replaced by 10; any other stored
    // number, including 0, is used as is.
    val ticketSize = getSharedPrefInt(context.getString(defaultCountStringId), context).run {
        if (this != -1) this else 10
    }
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT COUNT(*) as RESULT FROM CATEGORIES_QUESTION WHERE fk_CATEGORIES_ID = $id"
        var questionCount = 0
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            questionCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("RESULT"))
        }
        // Integer division gives the number of full tickets, and the remainder goes to the last
        // one. Example: 25 questions at size 10 gives totalTicket 2, ticket 1 with 10 and ticket 2
        // with 10 + 5 = 15. With fewer questions than one ticket, such as 7, totalTicket is 0 and
        // no ticket is returned. A size of 0 makes the division throw, which the catch logs.
        var totalTicket = questionCount / ticketSize
        if (questionCount % ticketSize > ticketSize - 1) {
            totalTicket++
        }
        for (ind in 1..totalTicket) {
            // The last ticket also takes the questions left over after the division
            val size = if (ind != totalTicket) {
                ticketSize
            } else {
                if (questionCount % ticketSize > ticketSize - 1) {
                    questionCount % ticketSize
                } else {
                    ticketSize + questionCount % ticketSize
                }
            }
            // Ticket numbers reuse the stage slot of getStagePercentByCategoryGuid. A ticket's
            // result is therefore the CURRENT_CATEGORY_PERCENT_TYPE row whose DATA_BLOB holds the
            // ticket number, or -1 when there is none. The percent lookup opens the user database
            // once per ticket while the question database is still open.
            val stage = getStagePercentByCategoryGuid(context, guid, ind)
            val ticket = TicketClass(ind, size, stage)
            list.add(ticket)
        }
    } catch (ex: Exception) {
        val errorNumber = 183
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return list
}

/**
 * Returns the answer's NAME as stored in the question database, ignoring any user replacement
 * text, or "" when no answer has that id.
 */
fun getAnswerText(context: Context, id: Int): String {
    var answerText = ""
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT NAME FROM ANSWERS WHERE _ID = $id"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            answerText = cursor!!.getString(cursor!!.getColumnIndexOrThrow("NAME"))
        }
    } catch (ex: Exception) {
        val errorNumber = 188
        Log.e("TISELECTRO", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return answerText
}

/**
 * Never returns null: when the id matches no row or the query fails, every field of the new object
 * keeps its default. A ContentClass is built and returned where CategoryClass is declared.
 */
fun getCategoryById(context: Context, categoryId: Int): CategoryClass {
    val cc = ContentClass()
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT * FROM CATEGORIES WHERE _ID = $categoryId"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            cc.id = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("_ID"))
            cc.name = cursor!!.getString(cursor!!.getColumnIndexOrThrow("NAME"))
            cc.searchName = cc.name
            cc.shortName = cursor!!.getString(cursor!!.getColumnIndexOrThrow("SHORT_NAME"))
            cc.searchShortName = cc.shortName
            cc.stringDate = cursor!!.getString(cursor!!.getColumnIndexOrThrow("STRING_DATE"))
            cc.guid = cursor!!.getString(cursor!!.getColumnIndexOrThrow("GUID"))
            cc.num = cursor!!.getDouble(cursor!!.getColumnIndexOrThrow("DOUBLE_NUM"))
            cc.fkBlockId = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("fk_BLOCKS_ID"))
            cc.headId = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("fk_HEADERS_ID"))
            cc.isActual = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("IS_ACTUAL")) != 0
            // THEME_EXIST is an integer flag; nonzero marks a category whose questions are tied to
            // themes, which is what the themeExist parameters of the question loaders refer to.
            cc.isThemeExist = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("THEME_EXIST")) != 0
        }
    } catch (ex: Exception) {
        val errorNumber = 161
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return cc
}

/**
 * Same mapping and defaults as getCategoryById, but the row is found by the bound GUID and errors
 * are logged under 178.
 */
fun getCategoryByGuid(context: Context, guidCategory: String): CategoryClass {
    val cc = ContentClass()
    val dbHelper = DataSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT * FROM CATEGORIES WHERE GUID = ?"
        cursor = readableDatabase.rawQuery(query, arrayOf(guidCategory))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            cc.id = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("_ID"))
            cc.name = cursor!!.getString(cursor!!.getColumnIndexOrThrow("NAME"))
            cc.searchName = cc.name
            cc.shortName = cursor!!.getString(cursor!!.getColumnIndexOrThrow("SHORT_NAME"))
            cc.searchShortName = cc.shortName
            cc.stringDate = cursor!!.getString(cursor!!.getColumnIndexOrThrow("STRING_DATE"))
            cc.guid = cursor!!.getString(cursor!!.getColumnIndexOrThrow("GUID"))
            cc.num = cursor!!.getDouble(cursor!!.getColumnIndexOrThrow("DOUBLE_NUM"))
            cc.fkBlockId = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("fk_BLOCKS_ID"))
            cc.headId = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("fk_HEADERS_ID"))
            cc.isActual = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("IS_ACTUAL")) != 0
            cc.isThemeExist = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("THEME_EXIST")) != 0
        }
    } catch (ex: Exception) {
        val errorNumber = 178
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return cc
}

/**
 * Returns the category's test counters as one StatisticClass. The result is null when there is no
 * STATISTICS row, when TEST_COUNT is 0, or when the query fails.
 */
fun getCategoryStatisticHead(context: Context, guid: String): StatisticClass? {
    var statistic: StatisticClass? = null
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT TEST_COUNT as TEST, ACCEPT_COUNT as ACCEPT FROM STATISTICS WHERE CATEGORY_GUID = ?"
        cursor = readableDatabase.rawQuery(query, arrayOf(guid))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            val testCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("TEST"))
            val acceptCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("ACCEPT"))
            if (testCount > 0) {
                statistic = StatisticClass(testCount, acceptCount)
            }
        }
    } catch (ex: Exception) {
        val errorNumber = 154
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return statistic
}

/**
 * Returns up to two entries: first the STATISTICS counters (tests taken and passed), then the
 * THEME_STATISTICS sums (questions and accepted) for the category.
 */
fun getCategoryStatistic(context: Context, guid: String): MutableList<StatisticClass> {
    val list = mutableListOf<StatisticClass>()
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        var query = "SELECT TEST_COUNT as TEST, ACCEPT_COUNT as ACCEPT FROM STATISTICS WHERE CATEGORY_GUID = ?"
        cursor = readableDatabase.rawQuery(query, arrayOf(guid))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            do {
                val testCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("TEST"))
                val acceptCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("ACCEPT"))
                // An entry whose first counter is 0 is left out, so position does not identify the
                // source: a category with theme statistics only returns them at index 0.
                if (testCount > 0) {
                    list.add(StatisticClass(testCount, acceptCount))
                }
            } while (cursor!!.moveToNext())
        }
        // The first cursor is closed before the variable is reused; finally closes only the
        // second.
        cursor?.close()
        query = "SELECT SUM(QUESTION_COUNT) as QUESTION, SUM(ACCEPT_COUNT) as ACCEPT FROM THEME_STATISTICS WHERE CATEGORY_GUID = ?"
        cursor = readableDatabase.rawQuery(query, arrayOf(guid))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            do {
                val questionCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("QUESTION"))
                val acceptCount = cursor!!.getInt(cursor!!.getColumnIndexOrThrow("ACCEPT"))
                if (questionCount > 0) {
                    list.add(StatisticClass(questionCount, acceptCount))
                }
            } while (cursor!!.moveToNext())
        }
    } catch (ex: Exception) {
        val errorNumber = 107
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
        // Any failure, even after the first entry was read, yields an empty list.
        return mutableListOf()
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return list
}

/**
 * Returns each stored (theme GUID, counters) pair for a category, in table order. The inner guid
 * holds the theme GUID and shadows the category parameter.
 */
fun getCategoryThemesStatistic(context: Context, guid: String): MutableList<Pair<String, StatisticClass>> {
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    val returnList = mutableListOf<Pair<String, StatisticClass>>()
    var cursor: Cursor? = null
    try {
        val rawQuery = "SELECT * FROM THEME_STATISTICS WHERE CATEGORY_GUID = ?"
        cursor = readableDatabase.rawQuery(rawQuery, arrayOf(guid))
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            do {
                val guid = cursor!!.getString(cursor!!.getColumnIndexOrThrow("THEME_GUID"))
                val stat = StatisticClass(
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow("QUESTION_COUNT")),
                    cursor!!.getInt(cursor!!.getColumnIndexOrThrow("ACCEPT_COUNT"))
                )
                returnList.add(Pair(guid, stat))
            } while (cursor!!.moveToNext())
        }
    } catch (ex: Exception) {
        val errorNumber = 156
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
        return mutableListOf()
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return returnList
}

/**
 * Returns the user's replacement text for an answer, or "" when none is stored; every caller
 * treats "" as keeping the original. Answer ids are kept as text in the GUID column, so the id is
 * compared inside quotes.
 */
fun getChangeAnswer(context: Context, id: Int): String {
    var ret = ""
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT DATA FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.CHANGE_ANSWER_TYPE) + "' AND GUID = '" + "$id" + "'"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            ret = cursor!!.getString(cursor!!.getColumnIndexOrThrow("DATA"))
        }
    } catch (ex: Exception) {
        val errorNumber = 131
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return ret
}

/**
 * Collects the ids of all answers that have a replacement text by parsing the GUID column with
 * toInt. A value that doesn't parse throws, ends the loop, and the ids read before it are
 * returned.
 */
private fun getChangeAnswersId(context: Context): List<Int> {
    val list = mutableListOf<Int>()
    val dbHelper = UserSqlite(context)
    val readableDatabase = dbHelper.readableDatabase
    var cursor: Cursor? = null
    try {
        val query = "SELECT GUID FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.CHANGE_ANSWER_TYPE) + "'"
        cursor = readableDatabase.rawQuery(query, arrayOf())
        if (cursor != null && cursor!!.count > 0) {
            cursor!!.moveToFirst()
            do {
                val answerId = cursor!!.getString(cursor!!.getColumnIndexOrThrow("GUID")).toInt()
                list.add(answerId)
            } while (cursor!!.moveToNext())
        }
    } catch (ex: Exception) {
        val errorNumber = 115
        Log.e("TISPROM", "#error $errorNumber", ex)
        appendLog(errorNumber, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(readableDatabase)
    }
    return list
}

/**
 * Finds an actual (IS_ACTUAL = 1) category by short name. Only the first matching row is read,
 * headId is not filled, and with no match the fields keep their defaults.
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
        c?.close()
        perfectCloseDb(db)
    }
    return categoryClass
}

/**
 * Builds the category list for the selection screen as ContentClass rows plus section headings,
 * sorted and numbered. The contentType choice only takes effect when
 * getSharedPrefBooleanInvertDefault returns true for OLD_CATEGORY_PREF; otherwise the query keeps
 * only IS_ACTUAL = 1.
 */
fun Context.getContents(contentType: Int = -1): MutableList<ContentClass> {
    val context = this
    val contents = mutableListOf<ContentClass>()
    val fixContents = getFixContents(context)
    val isOldCategory = getSharedPrefBooleanInvertDefault(context.getString(R.string.OLD_CATEGORY_PREF), context)
    val actualWhere = "WHERE IS_ACTUAL = 1"
    val notActualWhere =
        "WHERE IS_ACTUAL = 0"
    // This is the catch-all branch, and it still drops rows whose IS_ACTUAL is -1 or NULL, since
    // NULL <> -1 is not true in SQL.
    val allWhere =
        "WHERE IS_ACTUAL <> -1"
    // 0 - actual only, 1 - outdated only, otherwise all categories
    val typeWhere = when (contentType) {
        0 -> actualWhere
        1 -> notActualWhere
        else -> allWhere
    }
    var actualCategoryId = 0
    // A saved exam is stored as TestClass JSON, and its categoryId marks which category gets
    // isSaveExist. With no saved exam the id stays 0, which the positive-id check below never
    // matches.
    var examPref =
        getSharedPrefString(context.getString(R.string.JSON_EXAM_PREF), context)
    if (examPref != null) {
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
            // categoryHeadId is read from outside this function. When it is set, only that
            // header's categories are listed. Every WHERE variant begins a clause, so the header
            // condition can be appended with AND.
            categoryHeadId != null -> {
                val strFunc = StringBuilder("SELECT * FROM CATEGORIES ")
                if (isOldCategory) strFunc.append(typeWhere)
                else strFunc.append(actualWhere)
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
                if (actualCategoryId > 0 && contentClass.id == actualCategoryId) {
                    contentClass.isSaveExist = true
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
                // A category is pinned when its GUID is among the FAVORITE_TYPE GUIDs read by
                // getFixContents.
                contentClass.isFix = fixContents.contains(contentClass.guid)
                contents.add(contentClass)
            } while (c.moveToNext())
        }
        // Each of the three loops adds one heading only if its section has a category: unpinned
        // actual, unpinned outdated, and pinned. Each loop breaks right after the add, so the list
        // is not iterated again once it has grown. Example: two pinned and three actual
        // categories, none outdated, give two headings and seven items in all.
        for (el in contents) {
            if (!el.isFix && el.isActual) {
                val contentClass = ContentClass()
                contentClass.name = "Категории тестирования:"
                contentClass.contentType =
                    ContentEnum.REGULAR_HEAD
                contents.add(contentClass)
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
        // ContentComparator decides where the headings land among the categories. ids are then
        // numbered from 1 in the sorted order.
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

/**
 * Returns the saved current category, whose GUID is stored under CURRENT_CATEGORY in CONTENTS.
 * When nothing is saved, it returns the row flagged IS_DEFAULT = 1. If neither matches, the object
 * keeps default values.
 */
fun getCurrentCategory(context: Context): CategoryClass {
    val saveCategory = getSaveCategory(context)
    val categoryClass = ContentClass()
    val db = DataSqlite(context).readableDatabase
    var c: Cursor? = null
    try {
        // getSaveCategory returns null only when no CURRENT_CATEGORY row exists or its lookup
        // failed, and both cases fall back to the default category.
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

/**
 * Returns the training stage reached for a category, stored in DATA of its CURRENT_STAGE_TYPE row.
 * With no row, or on a query error, the value stays 1, so getAllStagesByCategoryId always leaves
 * stage 1 open.
 */
fun getCurrentStageByCategoryGuid(context: Context, guid: String): Int {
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

/**
 * Returns the user's replacement text for a question GUID, or "" when none exists or the query
 * fails.
 */
fun getChangeQuestion(context: Context, guid: String): String {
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

/**
 * Collects the ids of answers the user marked as right, parsing the GUID text like
 * getChangeAnswersId. A value that doesn't parse stops the loop with the ids read so far.
 */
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
 * Collects the GUIDs of questions whose text the user replaced. The loaders test membership here
 * before fetching the text itself with getChangeQuestion.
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

/**
 * Reads FIX from the first BLOCKS row the query returns, since there is no WHERE or ORDER BY; the
 * result is 0 when there is no row or on error. setDataSQLiteFix writes the value to the row with
 * _ID 1.
 */
fun getDataSQLiteFix(context: Context): Int {
    var fix = 0
    var k: Cursor? = null
    val database = DataSqlite(context).readableDatabase
    try {
        val query = "SELECT FIX FROM BLOCKS"
        k = database.rawQuery(query, arrayOf())
        if ((null != k) && (k.count > 0)) {
            k.moveToFirst()
            fix = k.getInt(k.getColumnIndexOrThrow("FIX"))
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 189", ex)
        appendLog(189,ex.toString())
    } finally {
        k?.close()
        perfectCloseDb(database)
    }
    return fix
}

fun getDataSQLitePragma(context: Context): Int {
    var pragma = 0
    var k: Cursor? = null
    val database = DataSqlite(context).readableDatabase
    try {
        val query = "PRAGMA user_version"
        k = database.rawQuery(query, arrayOf())
        if ((null != k) && (k.count > 0)) {
            k.moveToFirst()
            pragma = k.getInt(k.getColumnIndexOrThrow("user_version"))
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 188", ex)
        appendLog(188,ex.toString())
    } finally {
        k?.close()
        perfectCloseDb(database)
    }
    return pragma
}

/**
 * Returns NAME of BLOCKS row 1, or the preset error text when that row is missing or the query
 * fails.
 */
fun getDatabaseActual(context: Context): String {
    var dbActual: Cursor? = null
    var dbVerNow = "ошибка загрузки"
    val database = DataSqlite(context).readableDatabase
    try {
        val query = "SELECT NAME FROM BLOCKS WHERE _ID = 1"
        dbActual = database.rawQuery(query, arrayOf())
        if ((null != dbActual) && (dbActual.count > 0)) {
            dbActual.moveToFirst()
            dbVerNow = dbActual.getString(dbActual.getColumnIndexOrThrow("NAME"))
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 102", ex)
        appendLog(102,ex.toString())
    } finally {
        dbActual?.close()
        perfectCloseDb(database)
    }
    return dbVerNow
}

/**
 * Rebuilds a question exactly as stored. None of the user's text or right-answer edits are
 * applied, so isChange, isTrueChange and isQuestionTextChange all stay false; only the favourite
 * and note flags come from the user database.
 */
fun getDefaultQuestionByGuid(guid: String, context: Context): QuestionClass {
    val question = QuestionClass()
    // генерация информации о вопросе
    val favGuid: List<String> = getFavoriteQuestionsGuid(context)
    val noteGuid: List<String> = getNoteQuestionsGuid(context)
    val database = DataSqlite(context).readableDatabase
    var questionCursor: Cursor? = null
    var AnswerCursor: Cursor? = null
    try {
        val question_query = "SELECT * FROM QUESTIONS WHERE QUESTIONS.GUID = ?"
        questionCursor = database.rawQuery(question_query, arrayOf(guid))
        if (questionCursor!=null) if ( questionCursor.count > 0) {
            questionCursor.moveToFirst()
            question.id = questionCursor.getInt(questionCursor.getColumnIndexOrThrow("_ID"))
            question.name = questionCursor.getString(questionCursor.getColumnIndexOrThrow("NAME"))
            question.searchName = question.name
            question.guid = questionCursor.getString(questionCursor.getColumnIndexOrThrow("GUID"))
            question.data = questionCursor.getString(questionCursor.getColumnIndexOrThrow("DATA"))
            question.searchNum = question.num.toString()
            question.isFavorite = favGuid.contains(question.guid)
            question.isNoteExist = noteGuid.contains(question.guid)
            question.isQuestionTextChange = false // по умолчанию
            // перебираем ответы
            val answer_query = "SELECT * FROM ANSWERS WHERE fk_QUESTIONS_ID = " +
                    question.id +
                    " ORDER BY NUM"
            // The question id is appended to the answer query only after the question row was
            // found; with no question row, the answers are never queried and the object keeps its
            // defaults.
            AnswerCursor = database.rawQuery(answer_query, arrayOf<String>())
            if (AnswerCursor!=null)  if (AnswerCursor.count > 0) {
                AnswerCursor.moveToFirst()
                do {
                    val answer = AnswerClass()
                    answer.id = AnswerCursor.getInt(AnswerCursor.getColumnIndexOrThrow("_ID"))
                    answer.name = AnswerCursor.getString(AnswerCursor.getColumnIndexOrThrow("NAME"))
                    answer.searchName = answer.name
                    answer.num = AnswerCursor.getInt(AnswerCursor.getColumnIndexOrThrow("NUM"))
                    answer.isTrue = AnswerCursor.getInt(AnswerCursor.getColumnIndexOrThrow("IS_TRUE")) != 0
                    answer.isChange = false // по умолчанию
                    answer.isTrueChange = false; // по умолчанию
                    question.answers.add(answer)
                } while (AnswerCursor.moveToNext())
            }
            question.isChange = false
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 133", ex)
        appendLog(133,ex.toString())
    } finally {
        questionCursor?.close()
        AnswerCursor?.close()
        perfectCloseDb(database)
    }
    return question
}

// тест для обучения
fun getEducateQuestionsByCategoryId(
    categoryId: Int,
    stageNum: Int,
    themeList: MutableList<ThemeClass>,
    themeExist: Boolean,
    context: Context,
    noShuffle: Boolean = false,
): MutableList<QuestionClass> {
    // Builds a training-stage test. For each given theme it takes the next run of that theme's
    // questions in the category, skipping those earlier stages used up. The user sets, all
    // category answers and all themes are loaded before the question database is opened, and one
    // cursor variable is reused, closed before each new query.
    val questionList = mutableListOf<QuestionClass>()
    // избранные вопросы
    val favGuid: List<String> = getFavoriteQuestionsGuid(context)
    // заметки
    val noteGuid: List<String> = getNoteQuestionsGuid(context)
    // измененные тексты
    val changeGuid: List<String> = getChangeQuestionsGuid(context)
    // ответы теста
    val answerList = getAllAnswersByCategoryId(context, categoryId)
    // все темы
    val themeAllList = getAllThemes(context)
    var question: QuestionClass
    val database = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    try {
        // перебираем темы
        for (theme in themeList) {
            // смещение конкретной темы
            var themeShift: Int = 0
            cursor?.close()
            // MIN(NUM) finds where this theme's questions start in the category's numbering.
            var queryCursor = database.rawQuery(
                "SELECT MIN(NUM) as NUM FROM CATEGORIES_QUESTION WHERE fk_THEMES_ID = " +
                        theme.id +
                        " AND fk_CATEGORIES_ID = " +
                        categoryId,
                arrayOf()
            )
            cursor = queryCursor
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        themeShift = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                    } while (cursor.moveToNext())
                }
            }
            // теперь расчитаем смещение для предыдущих ступеней (по темам)
            var stageShift: Int = 0
            cursor?.close()
            // The SUM of QUESTION_COUNT over stages below stageNum is how many of this theme's
            // questions the earlier stages already took.
            queryCursor = database.rawQuery(
                "SELECT SUM(QUESTION_COUNT) as NUM FROM EDUCATE WHERE fk_THEMES_ID = " +
                        theme.id +
                        " AND fk_CATEGORIES_ID = " +
                        categoryId +
                        " AND STAGE < " +
                        stageNum,
                arrayOf()
            )
            cursor = queryCursor
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        stageShift = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                    } while (cursor.moveToNext())
                }
            }
            // итоговое смещение вопросов для ступени и конкретной темы
            val questionShift = stageShift + themeShift
            // Example: a theme whose first question has NUM 41, with 5 and 3 questions used in
            // stages 1 and 2, gets a shift of 8 at stage 3 and starts at NUM 49. This relies on a
            // theme's questions having consecutive NUM values within the category.
            cursor?.close()
            // LIMIT theme.questionNum takes this stage's share of the theme, and ORDER BY NUM
            // keeps it in category order until the final shuffle.
            val questionCursor = database.rawQuery(
                "SELECT QUESTIONS._ID as QID, * FROM QUESTIONS INNER JOIN CATEGORIES_QUESTION ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = " +
                        categoryId +
                        " AND CATEGORIES_QUESTION.NUM >= " +
                        questionShift +
                        " AND CATEGORIES_QUESTION.fk_THEMES_ID = " +
                        theme.id +
                        " ORDER BY NUM LIMIT " +
                        theme.questionNum,
                arrayOf()
            )
            cursor = questionCursor
            if ((null != questionCursor) && (questionCursor.count > 0)) {
                questionCursor.moveToFirst()
                do {
                    // генерация информации о вопросе
                    question = QuestionClass()
                    question.id = questionCursor.getInt(
                        questionCursor.getColumnIndexOrThrow(
                            "QID"
                        )
                    )
                    question.name =
                        questionCursor.getString(questionCursor.getColumnIndexOrThrow("NAME"))
                    question.guid =
                        questionCursor.getString(questionCursor.getColumnIndexOrThrow("GUID"))
                    question.data =
                        questionCursor.getString(questionCursor.getColumnIndexOrThrow("DATA"))
                    question.themeId =
                        questionCursor.getInt(questionCursor.getColumnIndexOrThrow("fk_THEMES_ID"))
                    question.logicThemeId =
                        questionCursor.getInt(questionCursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
                    question.num =
                        questionCursor.getInt(questionCursor.getColumnIndexOrThrow("NUM"))
                    question.isFavorite = favGuid.contains(question.guid)
                    question.isNoteExist = noteGuid.contains(question.guid)
                    question.isQuestionTextChange = changeGuid.contains(question.guid)
                    if (question.isQuestionTextChange) {
                        val queryQuestion = getChangeQuestion(context, question.guid)
                        if (queryQuestion != "") question.name =
                            queryQuestion // если пусто, оставляем оригинал

                    }
                    // если нужно фиксировать темы теста
                    if (themeExist) {
                        // Theme name and GUID are looked up only when the category uses themes and
                        // the question has a positive theme id; first { } throws if that id is not
                        // in themeAllList.
                        if (question.themeId > 0) {
                            question.themeTestName =
                                themeAllList.first { it.id == question.themeId }.name
                            question.themeGuid =
                                themeAllList.first { it.id == question.themeId }.guid
                        }
                    }
                    // Answers are taken by reference from answerList. When any of them is in the
                    // CHANGE_TRUE set, every answer's isTrue is replaced by its isTrueChange: with
                    // stored right answer A and a mark on B, A becomes false and B true.
                    question.answers.addAll(answerList.filter { x -> x.fkQuestionId == question.id }
                        .toMutableList())
                    // измененные ответы
                    if (question.answers.any { x -> x.isTrueChange }) {
                        // ответы поменяли
                        question.answers.forEach { it.isTrue = it.isTrueChange }
                    }
                    // A question counts as changed when its text was replaced or any of its
                    // answers has a replacement text or a right-answer mark.
                    if (question.isQuestionTextChange || question.answers.any { x -> (x.isTrueChange || x.isChange) })
                        question.isChange = true
                    // если тест с перемешкой ответов
                    if (getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)) {
                        question.answers.shuffle()
                        // переиндексируем ответы
                        question.answers.forEachIndexed { i, answer ->
                            answer.num = i + 1
                        }
                    }
                    questionList.add(question)
                } while (questionCursor.moveToNext())
            }
        }
        // перемешиваем вопросы, если это не запрещено
        if (!noShuffle)
            // Unless noShuffle is set, questions from all themes are mixed together; ids are then
            // assigned 1..n in the final order.
            questionList.shuffle()
        // переиндексируем все факты
        questionList.forEachIndexed { i, q ->
            q.ids = i + 1
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 171", ex)
        appendLog(171,ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(database)
    }
    return questionList
}

/**
 * Возвращает список случайных вопросов категории
 * для проведения экзаменационного теста
 */
fun getExamQuestionsByCategoryId(categoryId: Int, themeExist: Boolean, context: Context): MutableList<QuestionClass> {

    // Draws a random exam from the whole category. The question count comes from preferences, and
    // any negative value becomes 20.
    var result: MutableList<QuestionClass> = mutableListOf()
    var cursor: Cursor? = null

    //Получаем списки разных вопросов
    val favoriteList = getFavoriteQuestionsGuid(context)
    val noteList = getNoteQuestionsGuid(context)
    val changeList = getChangeQuestionsGuid(context)
    val answerList = getAllAnswersByCategoryId(context, categoryId)
    val themeList = getAllThemes(context)


    val helper = DataSqlite(context)
    val sqdb: SQLiteDatabase = helper.readableDatabase

    try {

        //Получаем нужное количество вопросов
        val questionCountName = context.getString(R.string.QUESTION_COUNT)
        var questionCount = getSharedPrefInt(questionCountName, context)
        if (questionCount < 0) questionCount = 20

        //получаем нужные данные
        val qString = "SELECT QUESTIONS._ID as QID, * " +
                "FROM QUESTIONS " +
                "INNER JOIN CATEGORIES_QUESTION " +
                "ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID " +
                "WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId " +
                "ORDER BY RANDOM() LIMIT $questionCount"

        // ORDER BY RANDOM() LIMIT n lets SQLite return up to n linked rows in random order. A
        // category with fewer rows returns all of them, so the exam can be shorter than the
        // preference.
        cursor = sqdb.rawQuery(qString, arrayOf())

        if (cursor != null && cursor.count > 0){


            //Распределяем данные по вопросам
            var num = 1
            cursor.moveToFirst()
            do {
                val questionClass = QuestionClass()

                questionClass.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
                // ids follow the random row order starting at 1; no further question shuffle is
                // needed because the query already randomised it.
                questionClass.ids = num
                questionClass.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                questionClass.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                questionClass.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                questionClass.themeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_THEMES_ID"))
                questionClass.logicThemeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
                questionClass.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))

                //Делаем проверки на наличие в коллекции для иных вопросов
                questionClass.isFavorite = favoriteList.contains(questionClass.guid)
                questionClass.isNoteExist = noteList.contains(questionClass.guid)
                questionClass.isQuestionTextChange = changeList.contains(questionClass.guid)

                //делаем замену текста для некоторых вопросов
                if (questionClass.isQuestionTextChange){
                    val questionName = getChangeQuestion(context, questionClass.guid)
                    if (questionName != "") questionClass.name = questionName
                }

                //Присоединяем дополнительную информацию о теме вопроса
                if (themeExist && questionClass.themeId > 0){
                    questionClass.themeTestName = themeList.first { it.id == questionClass.themeId }.name
                    questionClass.themeGuid = themeList.first { it.id == questionClass.themeId }.guid
                }

                //Присоединяем к вопросам варианты ответов
                answerList.filter { it.fkQuestionId == questionClass.id }.forEach { questionClass.answers.add(it) }

                //Есть ли хоть один ответов с изменением правильности ответа
                if (questionClass.answers.any { it.isTrueChange == true }){
                    for (a in questionClass.answers){
                        a.isTrue = a.isTrueChange
                    }
                }

                //Изменее ли вопрос?
                if (questionClass.isQuestionTextChange || questionClass.answers.any { it.isTrueChange == true || it.isChange == true }){
                    questionClass.isChange = true
                }

                //перемешиваем, если нужно, ответы для вопроса
                val shufflePreference = context.getString(R.string.SHUFFLE_PREF)
                // Answers are shuffled only when the preference is on, and then renumbered from 1.
                if (getSharedPrefBoolean(shufflePreference, context)){
                    questionClass.answers.shuffle()
                    var k = 1
                    for (a in questionClass.answers){
                        a.num = k
                        k++
                    }
                }

                //добавляем вопрос к результату
                result.add(questionClass)
                num += 1

            } while (cursor.moveToNext())
        }
    }
    catch (e: Exception){
        Log.e("TISPROM","#error 152",e)
        appendLog(152, e.toString())
    }
    finally {
        cursor?.close()
        perfectCloseDb(sqdb)
    }
    return result

}

/**
 * Возвращает список вопросов, которые входят в избранное
 */
fun getFavoriteQuestionByCategoryGuid(categoryId: Int, context: Context, themeExist: Boolean): MutableList<QuestionClass> {
    // Returns the user's favourite questions that belong to the given category, in their category
    // order, with edits applied and ids numbered from 1. Answers are not shuffled.
    var result: MutableList<QuestionClass> = mutableListOf()
    var cursor: Cursor? = null

    //Запоняем данные об избранных вопросах и темах из обоих баз данных
    val questionGuidList = getFavoriteQuestionsGuid(context)
    val themeList = getAllThemes(context)
    val noteList = getNoteQuestionsGuid(context)
    val changeList = getChangeQuestionsGuid(context)
    val answerList = getAllAnswersByCategoryId(context, categoryId)

    //Открываем базу данных тестов
    val helper = DataSqlite(context)
    val sqdb: SQLiteDatabase = helper.readableDatabase

    try {
        //Получаем список данных из базы данных
        val qString = "SELECT QUESTIONS._ID as QID, * " +
                "FROM QUESTIONS " +
                "INNER JOIN CATEGORIES_QUESTION " +
                "ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID " +
                "WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId " +
                "AND QUESTIONS.GUID IN ('${questionGuidList.joinToString(separator = "','")}') " +
                "ORDER BY CATEGORIES_QUESTION.NUM"

        // The favourite GUIDs are quoted and joined into the IN list. Only favourites that are
        // also linked to categoryId come back, ordered by their NUM in the category.
        cursor = sqdb.rawQuery(qString, arrayOf())
        if (cursor != null && cursor.count > 0){

            //создаем список объектов вопросов
            cursor.moveToFirst()
            do {
                val questionClass = QuestionClass()

                questionClass.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
                questionClass.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                questionClass.searchName = questionClass.name
                questionClass.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                questionClass.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                questionClass.themeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_THEMES_ID"))
                questionClass.logicThemeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
                questionClass.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                questionClass.searchNum = questionClass.num.toString()

                //Заполняем дополнительные данные по вопросу
                questionClass.isFavorite = true
                questionClass.isNoteExist = noteList.contains(questionClass.guid)
                questionClass.isQuestionTextChange = changeList.contains(questionClass.guid)

                if (questionClass.isQuestionTextChange){
                    val questionName = getChangeQuestion(context, questionClass.guid)
                    if (questionName != "") {
                        questionClass.name = questionName
                        questionClass.searchName = questionClass.name
                    }
                }

                //сохраняем тему вопроса
                if (themeExist && questionClass.themeId > 0){
                    questionClass.themeTestName = themeList.first { it.id == questionClass.themeId }.name
                    questionClass.themeGuid = themeList.first { it.id == questionClass.themeId }.guid
                }

                //Добавляем к вопросу ответы
                answerList.filter { it.fkQuestionId == questionClass.id }.forEach { questionClass.answers.add(it) }

                //изменяем статус ответа, если нужно
                if (questionClass.answers.any { it.isTrueChange == true }){
                    for (a in questionClass.answers){
                        a.isTrue = a.isTrueChange
                    }
                }

                //отмечаем вопрос как измененный, если нужно
                if (questionClass.isQuestionTextChange || questionClass.answers.any { it.isTrueChange == true || it.isChange == true }){
                    questionClass.isChange = true
                }

                //добавляем врпос в результат
                result.add(questionClass)
            } while (cursor.moveToNext())
        }

        //Выставляем номера вопросов
        var kk = 1
        for (res in result){
            res.ids = kk
            kk++
        }

    }
    catch (e: Exception){
        Log.e("TISPROM","#error 137",e)
        appendLog(137, e.toString())
    }
    finally {
        cursor?.close()
        perfectCloseDb(sqdb)
    }
    return result

}

/**
 * Возвращает список guid для вопросов, которые попали в избранное
 */
fun getFavoriteQuestionsGuid(context: Context) : MutableList<String> {
    // Reads the GUIDs of FAVORITE_TYPE rows. The query matches getFixContents; on failure this
    // returns what was read so far, while getFixContents returns an empty list.
    var result: MutableList<String> = mutableListOf()
    var cursor: Cursor? = null

    //Открываем базу данных пользователя
    val helper = UserSqlite(context)
    val sqdb: SQLiteDatabase = helper.readableDatabase

    try {
        //получае данные из БД пользователя
        val qString = "SELECT GUID " +
                "FROM CONTENTS " +
                "WHERE TYPE = '${context.getString(R.string.FAVORITE_TYPE)}'"

        cursor = sqdb.rawQuery(qString, arrayOf())
        if (cursor != null && cursor.count > 0){

            cursor.moveToFirst()
            do {
                val guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                result.add(guid)
            } while (cursor.moveToNext())
        }
    }
    catch (e: Exception){
        Log.e("TISPROM","#error 112",e)
        appendLog(112, e.toString())
    }
    finally {
        cursor?.close()
        perfectCloseDb(sqdb)

    }
    return result
}

/**
 * Возвращает список всех категорий, с учетом режима СТАРЫЕ/НОВЫЕ
 */
fun getFilterCategories(context: Context): MutableList<CategoryClass> {
    // Lists categories for the filter screen: pinned ones first, then by DOUBLE_NUM, with ids
    // numbered from 1.
    var result: MutableList<CategoryClass> = mutableListOf()
    var cursor: Cursor? = null

    //получаем данные об избранных записях
    val fixList = getFixContents(context)

    //Получаем режим СТАРЫЕ/НОВЫЕ и делаем инверсию для данных
    val preferenceCategoryOld = context.getString(R.string.OLD_CATEGORY_PREF)
    val categoryShowType = getSharedPrefBooleanInvertDefault(preferenceCategoryOld, context)

    //открываем базу данных тестов
    val helper = DataSqlite(context)
    val sqdb: SQLiteDatabase = helper.readableDatabase

    try {
        //получаем данные по категориям
        val qString = "SELECT * " +
                "FROM CATEGORIES " +
                (if (categoryShowType) "" else "WHERE IS_ACTUAL = 1") +
                " ORDER BY DOUBLE_NUM"

        // When getSharedPrefBooleanInvertDefault returns true, no WHERE is added and outdated
        // categories are included; otherwise only IS_ACTUAL = 1 rows are read.
        cursor = sqdb.rawQuery(qString, arrayOf())
        if (cursor != null && cursor.count > 0){

            //получаем список категорий
            cursor.moveToFirst()
            do {
                val categoryClass = CategoryClass()
                categoryClass.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                categoryClass.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                categoryClass.searchName = categoryClass.name
                categoryClass.shortName = cursor.getString(cursor.getColumnIndexOrThrow("SHORT_NAME"))
                categoryClass.searchShortName = categoryClass.shortName
                categoryClass.searchConcatName = categoryClass.shortName + " " + categoryClass.name
                categoryClass.stringDate = cursor.getString(cursor.getColumnIndexOrThrow("STRING_DATE"))
                categoryClass.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                categoryClass.num = cursor.getDouble(cursor.getColumnIndexOrThrow("DOUBLE_NUM"))
                categoryClass.fkBlockId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_BLOCKS_ID"))
                categoryClass.isActual = cursor.getInt(cursor.getColumnIndexOrThrow("IS_ACTUAL")) != 0
                categoryClass.isThemeExist = cursor.getInt(cursor.getColumnIndexOrThrow("THEME_EXIST")) != 0
                // The pinned flag comes from the FAVORITE_TYPE GUIDs loaded before the query.
                categoryClass.isFixCategory = fixList.contains(categoryClass.guid)

                result.add(categoryClass)
            } while (cursor.moveToNext())
        }

        //закрепленные категории первыми, затем по номеру
        result = result
            .sortedWith(compareBy({ !it.isFixCategory }, { it.num }))
            .toMutableList()

        //выставляем ID отдельно
        var kk = 1
        // compareBy orders false before true, so negating isFixCategory puts pinned categories
        // first, then sorts by DOUBLE_NUM. Example: pinned 5.0, unpinned 1.0 and pinned 2.0 end up
        // as 2.0, 5.0, 1.0, with ids 1, 2 and 3.
        for (res in result){
            res.ids = kk
            kk++
        }

    }
    catch (e: Exception){
        Log.e("TISPROM","#error 120",e)
        appendLog(120, e.toString())
    }
    finally {
        cursor?.close()
        perfectCloseDb(sqdb)
    }

    return result
}

/**
 * Возвращает список guid избранных записей пользователя для отметки категорий
 */
private fun getFixContents(context: Context) : MutableList<String>  {
    var result: MutableList<String> = mutableListOf()
    var cursor: Cursor? = null

    //Открываем базу данных пользователя
    val helper = UserSqlite(context)
    val sqdb: SQLiteDatabase = helper.readableDatabase

    try {

        val qString = "SELECT GUID " +
                "FROM CONTENTS " +
                "WHERE TYPE = '${context.getString(R.string.FAVORITE_TYPE)}'"

        cursor = sqdb.rawQuery(qString, arrayOf())
        if (cursor != null && cursor.count > 0){

            //получаем список guid
            cursor.moveToFirst()
            do {
                val guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                result.add(guid)

            } while (cursor.moveToNext())
        }
    }
    catch (e: Exception){
        Log.e("TISPROM","#error 104", e)
        appendLog(104, e.toString())
        // Unlike getFavoriteQuestionsGuid, a failure here discards the GUIDs already read, so no
        // category is shown as pinned.
        return mutableListOf()
    }
    finally {
        cursor?.close()
        perfectCloseDb(sqdb)
    }
    return result
}

/**
 * Returns the (id, NAME) pair of one header. When the id has no row or the query fails, it returns
 * id 0 with the preset error text; id 0 is also the "all categories" entry of
 * getAllHeadCategories.
 */
fun getHeadCategory(context: Context, id: Int): Pair<Int, String> {
    val db = DataSqlite(context).readableDatabase
    var result: Pair<Int, String>
    var cursor: Cursor? = null
    val queryStr = "SELECT * FROM HEADERS WHERE _ID = $id"
    try {
        cursor = db.rawQuery(queryStr, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            result = Pair(
                cursor.getInt(cursor.getColumnIndexOrThrow("_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
            )
        } else {
            result = Pair(0, "ошибка фильтра")
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 180", ex)
        appendLog(180, ex.toString())
        result = Pair(0, "ошибка фильтра")
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return result
}
fun getMarathonQuestionsByCategoryId(
    categoryId: Int,
    questionCount: Int,
    themeExist: Boolean,
    context: Context
): MutableList<QuestionClass> {
    // Builds a marathon test of questionCount random questions from the category. The caller
    // supplies the count, and the answers come from getAllAnswersByCategoryIdMarathon, so their
    // searchName is left unset.
    val questions: MutableList<QuestionClass> = mutableListOf()
    val favoritesGuidList = getFavoriteQuestionsGuid(context)
    val notesGuidList = getNoteQuestionsGuid(context)
    val changesQuesGuidList = getChangeQuestionsGuid(context)
    val answers = getAllAnswersByCategoryIdMarathon(context, categoryId)
    val themes = getAllThemes(context)

    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null

    val queryStr =
        "SELECT QUESTIONS._ID as QID, * " +
                "FROM QUESTIONS INNER JOIN CATEGORIES_QUESTION " +
                "ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID " +
                "WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId " +
                "ORDER BY RANDOM() " +
                "LIMIT $questionCount"

    try{
        // As in the exam loader, RANDOM() with LIMIT supplies both the sample and its order, and a
        // smaller category returns all its rows.
        cursor = db.rawQuery(queryStr, arrayOf())
        if (cursor != null && cursor.count > 0) {
            var count: Int = 1
            cursor.moveToFirst()
            do {
                val question = QuestionClass()
                question.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
                // ids are assigned as rows are read, in the random order, starting at 1.
                question.ids = count++
                question.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                question.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                question.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                question.themeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_THEMES_ID"))
                question.logicThemeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
                question.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                question.isFavorite = favoritesGuidList.contains(question.guid)
                question.isNoteExist = notesGuidList.contains(question.guid)
                question.isQuestionTextChange = changesQuesGuidList.contains(question.guid)
                if (question.isQuestionTextChange){
                    val changeText = getChangeQuestion(context, question.guid)
                    if (changeText != "") question.name = changeText
                }
                if (themeExist && question.themeId > 0) {
                    question.themeTestName = themes.first { it.id == question.themeId }.name
                    question.themeGuid = themes.first { it.id == question.themeId }.guid
                }
                for (answer in answers.filter { it.fkQuestionId == question.id }) {
                    question.answers.add(answer)
                }
                // One right-answer mark makes isTrueChange decide isTrue for every answer of the
                // question.
                if (question.answers.any { it.isTrueChange }) {
                    question.answers.forEach { answer ->
                        answer.isTrue = answer.isTrueChange
                    }
                }
                if (question.isQuestionTextChange || question.answers.any{it.isTrueChange || it.isChange})
                    question.isChange = true

                if (getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)) {
                    Collections.shuffle(question.answers)
                    // This count shadows the question counter above it. It only renumbers the
                    // shuffled answers from 1, so the question ids keep counting undisturbed.
                    var count: Int
                    count = 1
                    for (answer in question.answers) {
                        answer.num = count
                        count++
                    }
                }
                questions.add(question)
            } while (cursor.moveToNext())
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 160", ex)
        appendLog(160, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return questions
}
/**
 * The number of training stages is the largest STAGE in EDUCATE for the category. The result is -1
 * when the query throws.
 */
fun getMaxEducateStageByCategoryId(context: Context, id: Int): Int {
    var result = -1
    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    val queryStr = "SELECT MAX(STAGE) as RESULT FROM EDUCATE WHERE fk_CATEGORIES_ID = $id"
    try{
        cursor = db.rawQuery(queryStr, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            result = cursor.getInt(cursor.getColumnIndexOrThrow("RESULT"))
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 169", ex)
        appendLog(169, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return result
}
/**
 * Counts the category's question links in CATEGORIES_QUESTION. The result is -1 when the query
 * throws.
 */
fun getMaxQuestionCountByCategoryId(categoryId: Int, context: Context): Int {
    var result: Int = -1
    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    val queryStr = "SELECT COUNT(*) as CNT FROM CATEGORIES_QUESTION WHERE fk_CATEGORIES_ID = $categoryId"
    try{
        cursor = db.rawQuery(queryStr, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            result = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"))
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 159", ex)
        appendLog(159, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return result
}
/**
 * Counts the QUESTION_NOTE rows attached to one question GUID. The result is 0 when there are none
 * or on error.
 */
fun getNoteCount(context: Context, guid: String): Int {
    var result = 0
    val db = UserSqlite(context).readableDatabase
    var cursor: Cursor? = null
    val queryStr =
        "SELECT COUNT(*) as CNT FROM CONTENTS WHERE TYPE = '${context.getString(R.string.QUESTION_NOTE)}' AND GUID = ?"
    try{
        cursor = db.rawQuery(queryStr, arrayOf(guid))
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            result = cursor.getInt(cursor.getColumnIndexOrThrow("CNT"))
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 122", ex)
        appendLog(122, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return result
}
/**
 * Returns one GUID per question note, so a question with two notes appears twice. Callers only
 * test membership, so the repeats don't matter.
 */
private fun getNoteQuestionsGuid(context: Context): List<String> {
    val noteList = mutableListOf<String>()
    val db = UserSqlite(context).readableDatabase
    var cursor: Cursor? = null
    val queryStr = "SELECT GUID FROM CONTENTS WHERE TYPE = '${context.getString(R.string.QUESTION_NOTE)}'"
    try{
        cursor = db.rawQuery(queryStr, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val guid: String = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                noteList.add(guid)
            } while (cursor.moveToNext())
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 113", ex)
        appendLog(113, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return noteList
}
/**
 * Returns the texts of one question's notes in descending DATA_BLOB order, without the bullet
 * prefix that getAllNotes adds.
 */
fun getNotesByGuid(context: Context, guid: String): List<String> {
    val notes = mutableListOf<String>()
    val db = UserSqlite(context).readableDatabase
    var cursor: Cursor? = null

    val queryStr = "SELECT DATA FROM CONTENTS WHERE TYPE = '${context.getString(R.string.QUESTION_NOTE)}' " +
            "AND GUID = ? " +
            "ORDER BY DATA_BLOB DESC"
    try{
        cursor = db.rawQuery(queryStr, arrayOf(guid))
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val data: String = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                notes.add(data)
            } while (cursor.moveToNext())
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 123", ex)
        appendLog(123, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return notes
}
/**
 * Returns one question's notes as QUESTION-type NoteClass objects in _ID order. data holds the raw
 * stored text, and dateAdd is parsed from DATA_BLOB.
 */
fun getNotesForUndo(context: Context, guid: String): MutableList<NoteClass> {
    val notes = mutableListOf<NoteClass>()
    val db = UserSqlite(context).readableDatabase
    var cursor: Cursor? = null

    val queryStr = "SELECT * FROM CONTENTS WHERE TYPE = '${context.getString(R.string.QUESTION_NOTE)}' " +
            "AND GUID = ? " +
            "ORDER BY _ID"
    try{
        cursor = db.rawQuery(queryStr, arrayOf(guid))
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val note: NoteClass = NoteClass()
                note.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                note.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                note.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                val blob = cursor.getString(cursor.getColumnIndexOrThrow("DATA_BLOB"))
                note.dateAdd = getDateFromSQLite(blob)
                note.type = NoteTypeEnum.QUESTION
                notes.add(note)
            } while (cursor.moveToNext())
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 126", ex)
        appendLog(126, ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return notes
}

/**
 * Loads one question by GUID with all user edits applied: replacement question text, replacement
 * answer texts, and the right-answer override. Only QUESTIONS is read, so themeId, num and
 * searchNum keep their defaults.
 */
fun getQuestionByGuid(context: Context, guid: String): QuestionClass {
    val question = QuestionClass()
    val favoriteList = getFavoriteQuestionsGuid(context)
    val noteList = getNoteQuestionsGuid(context)
    val changeQuestionList = getChangeQuestionsGuid(context)
    val changeAnswersList = getChangeAnswersId(context)
    val changeTrueAnswersList = getChangeTrueAnswersId(context)
    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    var cursor2: Cursor? = null
    try {
        cursor = db.rawQuery("SELECT * FROM QUESTIONS " +
                "WHERE GUID = ?", arrayOf(guid))

        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            question.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
            question.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
            question.searchName = question.name
            question.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
            question.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))

            question.isFavorite = favoriteList.contains(question.guid)
            question.isNoteExist = noteList.contains(question.guid)
            question.isQuestionTextChange = changeQuestionList.contains(question.guid)
            if (question.isQuestionTextChange) {
                val questionName = getChangeQuestion(context, question.guid)
                if (questionName != "") {
                    question.name = questionName
                    question.searchName = question.name
                }
            }

            // Answers are read for this question alone, ordered by NUM, and no shuffling is
            // applied.
            cursor2 = db.rawQuery("SELECT * FROM ANSWERS " +
                    "WHERE fk_QUESTIONS_ID = ${question.id} " +
                    "ORDER BY NUM", arrayOf<String>())
            if (cursor2 != null && cursor2.count > 0) {
                cursor2.moveToFirst()
                do {
                    val answer = AnswerClass()
                    answer.id = cursor2.getInt(cursor2.getColumnIndexOrThrow("_ID"))
                    answer.name = cursor2.getString(cursor2.getColumnIndexOrThrow("NAME"))
                    answer.searchName = answer.name
                    answer.num =
                        cursor2.getInt(cursor2.getColumnIndexOrThrow("NUM"))
                    answer.isTrue =
                        cursor2.getInt(cursor2.getColumnIndexOrThrow("IS_TRUE")) != 0

                    answer.isChange = changeAnswersList.contains(answer.id)
                    if (answer.isChange) {
                        val answerName = getChangeAnswer(context, answer.id)
                        if (answerName != "") {
                            answer.name = answerName
                            answer.searchName = answer.name
                        }
                    }

                    answer.isTrueChange = changeTrueAnswersList.contains(answer.id)
                    question.answers.add(answer)
                } while (cursor2.moveToNext())
            }

            // One marked answer switches every answer's isTrue to its isTrueChange; isChange then
            // records any text or answer edit.
            if (question.answers.any { it.isTrueChange }) {
                question.answers.forEach { it.isTrue = it.isTrueChange }
            }
            if (question.isQuestionTextChange || question.answers.any { it.isTrueChange || it.isChange }) {
                question.isChange = true
            }

        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 145", e)
        appendLog(145, e.toString())
    } finally {
        cursor?.close()
        cursor2?.close()
        perfectCloseDb(db!!)
    }
    return question
}

/**
 * Same as getQuestionByGuid, but the question is joined with its CATEGORIES_QUESTION link, which
 * fills themeId, logicThemeId, NUM and searchNum. A question not linked to categoryId returns
 * defaults.
 */
fun getQuestionByGuidAndCategoryId(context: Context, guid: String, categoryId: Int): QuestionClass {
    val question = QuestionClass()
    val favoriteList = getFavoriteQuestionsGuid(context)
    val noteList = getNoteQuestionsGuid(context)
    val changeQuestionList = getChangeQuestionsGuid(context)
    val changeAnswersList = getChangeAnswersId(context)
    val changeTrueAnswersList = getChangeTrueAnswersId(context)
    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    var cursor2: Cursor? = null
    try {
        cursor = db.rawQuery(
            "SELECT QUESTIONS._ID as QID, * FROM " +
                    "QUESTIONS" +
                    " INNER JOIN CATEGORIES_QUESTION" +
                    " ON QUESTIONS._ID" +
                    " = CATEGORIES_QUESTION.fk_QUESTIONS_ID" +
                    " WHERE QUESTIONS.GUID" +
                    " = ? AND " +
                    "fk_CATEGORIES_ID = $categoryId", arrayOf(guid)
        )

        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            // The QID alias keeps the id on QUESTIONS._ID, because * also returns the linked row's
            // columns.
            question.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
            question.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
            question.searchName = question.name
            question.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
            question.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
            question.themeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_THEMES_ID"))
            question.logicThemeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
            question.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
            question.searchNum = question.num.toString()

            question.isFavorite = favoriteList.contains(question.guid)
            question.isNoteExist = noteList.contains(question.guid)
            question.isQuestionTextChange = changeQuestionList.contains(question.guid)
            if (question.isQuestionTextChange) {
                val questionName = getChangeQuestion(context, question.guid)
                if (questionName != "") {
                    question.name = questionName
                    question.searchName = question.name
                }
            }

            cursor2 = db.rawQuery("SELECT * FROM ANSWERS " +
                "WHERE fk_QUESTIONS_ID = ${question.id} " +
                "ORDER BY NUM", arrayOf<String>())

            if (cursor2 != null && cursor2.count > 0) {
                cursor2.moveToFirst()
                do {
                    val answer = AnswerClass()
                    answer.id = cursor2.getInt(cursor2.getColumnIndexOrThrow("_ID"))
                    answer.name = cursor2.getString(cursor2.getColumnIndexOrThrow("NAME"))
                    answer.searchName = answer.name
                    answer.num =
                        cursor2.getInt(cursor2.getColumnIndexOrThrow("NUM"))
                    answer.isTrue =
                        cursor2.getInt(cursor2.getColumnIndexOrThrow("IS_TRUE")) != 0

                    answer.isChange = changeAnswersList.contains(answer.id)
                    if (answer.isChange) {
                        val answerName = getChangeAnswer(context, answer.id)
                        if (answerName != "") {
                            answer.name = answerName
                            answer.searchName = answer.name
                        }
                    }

                    answer.isTrueChange = changeTrueAnswersList.contains(answer.id)
                    question.answers.add(answer)
                } while (cursor2.moveToNext())
            }

            if (question.answers.any { it.isTrueChange }) {
                question.answers.forEach { it.isTrue = it.isTrueChange }
            }
            if (question.isQuestionTextChange || question.answers.any { it.isTrueChange || it.isChange }) {
                question.isChange = true
            }
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 148", e)
        appendLog(148, e.toString())
    } finally {
        cursor?.close()
        cursor2?.close()
        perfectCloseDb(db!!)
    }
    return question
}

/**
 * Returns the GUID of the question that owns the answer, or "" when the answer id is unknown.
 */
fun getQuestionGuidByAnswerId(context: Context, id: Int): String {
    var result = ""
    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    try {
        cursor = db.rawQuery("SELECT GUID" +
                " FROM QUESTIONS" +
                " INNER JOIN ANSWERS" +
                " ON QUESTIONS._ID" +
                " = ANSWERS.fk_QUESTIONS_ID" +
                " WHERE ANSWERS._ID = " + id, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            result = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 149", e)
        appendLog(149, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db!!)
    }
    return result
}

/**
 * Returns the id of the question that owns the answer, or 0 when the answer id is unknown.
 */
fun getQuestionIdByAnswerId(context: Context, id: Int): Int {
    val db = DataSqlite(context).readableDatabase
    var result = 0
    var cursor: Cursor? = null
    try {
        cursor = db.rawQuery("SELECT QUESTIONS._ID as ID" +
                " FROM QUESTIONS" +
                " INNER JOIN ANSWERS" +
                " ON QUESTIONS._ID" +
                " = ANSWERS.fk_QUESTIONS_ID" +
                " WHERE ANSWERS._ID = " + id, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            result = cursor.getInt(cursor.getColumnIndexOrThrow("ID"))
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 151", e)
        appendLog(151, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db!!)
    }
    return result
}

/**
 * Returns the question's stored NAME, ignoring any user replacement, or "" when the GUID is
 * unknown.
 */
fun getQuestionText(context: Context, guid: String): String {
    var result = ""
    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    try {
        cursor = db.rawQuery("SELECT NAME FROM QUESTIONS"
                + " WHERE GUID = ?", arrayOf(guid))
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            result = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
        }
    } catch (e: Exception) {
        Log.e("TISOHRANA", "#error 189", e)
        appendLog(189, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db!!)
    }
    return result
}

fun getQuestionsByCategoryGuid(
        categoryId: Int,
        context: Context,
): List<QuestionClass> {
    // Returns every question of a category in CATEGORIES_QUESTION.NUM order with user edits
    // applied and ids numbered 1..n; neither questions nor answers are shuffled.
    val list: MutableList<QuestionClass> = arrayListOf()
    val favoriteList: List<String> = getFavoriteQuestionsGuid(context)
    val noteList: List<String> = getNoteQuestionsGuid(context)
    val changeTextList: List<String> = getChangeQuestionsGuid(context)
    val allAnswersForCategory: List<AnswerClass> = getAllAnswersByCategoryId(context, categoryId)

    //переменные
    var qc: QuestionClass
    var cursor: Cursor? = null
    val db: SQLiteDatabase = DataSqlite(context).readableDatabase
    try {
        cursor = db.rawQuery("SELECT QUESTIONS._ID as QID, * FROM QUESTIONS INNER JOIN CATEGORIES_QUESTION " +
                "ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId " +
                "ORDER BY CATEGORIES_QUESTION.NUM", arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                qc = QuestionClass()
                qc.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
                qc.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                qc.searchName = qc.name
                qc.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                qc.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                qc.themeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_THEMES_ID"))
                qc.logicThemeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
                qc.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                qc.searchNum = qc.num.toString()
                qc.isFavorite = favoriteList.contains(qc.guid)
                qc.isNoteExist = noteList.contains(qc.guid)
                qc.isQuestionTextChange = changeTextList.contains(qc.guid)
                if (qc.isQuestionTextChange) {
                    val changeText: String = getChangeQuestion(context, qc.guid)
                    if (changeText != "") {
                        qc.name = changeText
                        qc.searchName = qc.name
                    }
                }
                allAnswersForCategory.filter { it.fkQuestionId == qc.id }
                        .forEach { qc.answers.add(it) }
                // The same single-mark rule applies: once any answer carries a right-answer mark,
                // isTrueChange replaces isTrue on all of them.
                if (qc.answers.any { it.isTrueChange }) {
                    qc.answers.forEach {
                        it.isTrue = it.isTrueChange
                    }
                }
                if (qc.isQuestionTextChange
                        || qc.answers.any { it.isTrueChange || it.isChange }
                ) {
                    qc.isChange = true
                }
                list.add(qc)
            } while (cursor.moveToNext())
        }
        var n = 1
        // ids are positions in category order, so the question with the lowest NUM gets 1.
        list.forEach { it.ids = n++ }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 111", e)
        appendLog(111, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return list
}

fun getQuestionsByGuid(
        context: Context,
        questionGuids: String,
): MutableList<QuestionClass> {
    // Loads the questions named in a pre-joined GUID string (g1','g2) with user edits applied.
    // Their answers come from getAllAnswersByQuestionGuids with the same string, so every question
    // finds its answers in that list.
    val list: MutableList<QuestionClass> = arrayListOf()
    val favoriteList: List<String> = getFavoriteQuestionsGuid(context)
    val noteList: List<String> = getNoteQuestionsGuid(context)
    val changeTextList: List<String> = getChangeQuestionsGuid(context)
    val allAnswersForQuestions: List<AnswerClass> = getAllAnswersByQuestionGuids(context, questionGuids)
    //переменные
    var qc: QuestionClass
    var cursor: Cursor? = null
    val db: SQLiteDatabase = DataSqlite(context).readableDatabase
    try {
        // There is no ORDER BY, so rows come in whatever order SQLite returns them, and ids are
        // not set here.
        cursor = db.rawQuery("SELECT * FROM QUESTIONS WHERE GUID IN ('$questionGuids')", arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                qc = QuestionClass()
                qc.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                qc.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                qc.searchName = qc.name
                qc.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                qc.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                qc.isFavorite = favoriteList.contains(qc.guid)
                qc.isNoteExist = noteList.contains(qc.guid)
                qc.isQuestionTextChange = changeTextList.contains(qc.guid)
                if (qc.isQuestionTextChange) {
                    val changeText: String = getChangeQuestion(context, qc.guid)
                    if (changeText != "") {
                        qc.name = changeText
                        qc.searchName = qc.name
                    }
                }
                allAnswersForQuestions.filter { it.fkQuestionId == qc.id }.forEach { qc.answers.add(it) }
                if (qc.answers.any { it.isTrueChange }) {
                    qc.answers.forEach {
                        it.isTrue = it.isTrueChange
                    }
                }
                if (qc.isQuestionTextChange
                        || qc.answers.any { it.isTrueChange || it.isChange }
                ) {
                    qc.isChange = true
                }
                list.add(qc)
            } while (cursor.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 158", e)
        appendLog(158, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return list
}

/**
 * Returns the GUID stored under CURRENT_CATEGORY, or null when none is saved or the query fails.
 * getCurrentCategory treats null as "use the default category".
 */
private fun getSaveCategory(context: Context): String? {
    var cursor: Cursor? = null
    var result: String? = null
    val db = UserSqlite(context).readableDatabase
    try {
        cursor = db.rawQuery("SELECT GUID FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CURRENT_CATEGORY)}'", arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            result = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 110", e)
        appendLog(110, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }
    return result
}

/**
 * Searches question texts when spinnerPosition is 0 or 1 and answer texts when it is 0 or 2,
 * judging edited items by their replacement text. Results are then sorted by how often the search
 * text occurs; sortByDescending is stable, so equal counts keep the order they were found in.
 */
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

        if (spinnerPosition == 0 || spinnerPosition == 1) {

            // search in QUESTIONS

            cursor = db.rawQuery("SELECT * FROM QUESTIONS WHERE NAME LIKE ?", arrayOf("%$searchText%"))
            // LIKE '%text%' finds stored texts containing the search text. SQLite's LIKE ignores
            // case only for ASCII letters, while the Kotlin checks below use contains with
            // ignoreCase set to true.
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        sc = SearchClass()
                        sc.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                        sc.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))

                        // An edited question is judged by its replacement. A blank replacement, or
                        // one that no longer contains the text, skips the row with continue, which
                        // in a do-while still advances the cursor.
                        if (changeQuestionsGuid.contains(sc.guid)) {
                            tempStr = getChangeQuestion(context, sc.guid)
                            if (tempStr.isNotBlank()) {
                                if (!tempStr.contains(searchText, true)) continue
                                sc.name = tempStr
                                sc.changed = true
                            } else continue
                        } else sc.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))

                        sc.type = SearchEnum.QUESTION
                        // countMatches counts non-overlapping occurrences in the lowercased texts,
                        // so searching "aa" in "aaaa" gives 2 and in "aaa" gives 1.
                        sc.repeatCount = StringUtils.countMatches(sc.name.lowercase(), searchText.lowercase())
                        searchList.add(sc)

                    } while (cursor.moveToNext())
                }
            }

            // search QUESTIONS in changes

            tempList = searchList.map { it.guid} as MutableList<String>

            // Second pass for edited questions whose stored NAME did not match but whose
            // replacement might. Example: stored text without the word "current", replaced by a
            // text containing it, is found only here. GUIDs already found in the first pass are
            // skipped, so no question is listed twice.
            for (guid in changeQuestionsGuid.filter { it !in tempList}) {
                cursor?.close()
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

            cursor?.close()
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

            val tempIdList = searchList.filter { it.type == SearchEnum.ANSWER }.map { it.id }

            // The same second pass for answers, keyed by answer id. tempIdList keeps only ANSWER
            // hits because question and answer ids come from different tables and can be equal.
            for (id in changeAnswersId.filter { it !in tempIdList}) {
                cursor?.close()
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

    return searchList
}

/**
 * Returns the saved percent for one stage (or ticket) of a category, or -1 when there is no row.
 * The stage is bound as text, matching the quoted value savePercentEducateStage writes into
 * DATA_BLOB.
 */
@SuppressLint("Range")
fun getStagePercentByCategoryGuid(context: Context, guid: String, stage: Int): Int {

    var rez = -1

    val dbHelper = UserSqlite(context)
    val db = dbHelper.readableDatabase
    var cursor: Cursor? = null

    try {

        cursor = db.rawQuery("SELECT DATA as PERCENT FROM CONTENTS WHERE TYPE = ? AND GUID = ? AND DATA_BLOB = ?", arrayOf(context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE), guid, stage.toString()))

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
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

/**
 * Returns one theme by id, or an object with default fields when no row matches or the query
 * fails.
 */
@SuppressLint("Range")
fun getThemeById(context: Context, id: Int): ThemeClass {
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

// Список вопросов у категории в рамках переданных тем с ответами на них с учётом возможных списков
fun getThemeQuestionsByCategoryId(categoryId: Int, themeList: List<Int>, themeExist: Boolean, context: Context): MutableList<QuestionClass> {
    // Returns a category's questions restricted to the given theme ids, with user edits applied,
    // ids numbered in row order, and answers shuffled when the preference is on. The questions
    // themselves are not shuffled.
    val questionList: MutableList<QuestionClass> = mutableListOf()
    val questionFavoriteGuid: List<String> = getFavoriteQuestionsGuid(context)
    val questionNoteGuid: List<String> = getNoteQuestionsGuid(context)
    val changeQuestionsGuid: List<String> = getChangeQuestionsGuid(context)
    val answersExist: List<AnswerClass> = getAllAnswersByCategoryId(context, categoryId)
    val themesExist: List<ThemeClass> = getAllThemes(context)

    val dataDb = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null
    var ids = 1

    try {
        // themeList is joined with "," into IN (...), so [3, 7] becomes IN (3,7). There is no
        // ORDER BY, so row order is SQLite's.
        val query = "SELECT QUESTIONS._ID as QID, * FROM QUESTIONS INNER JOIN CATEGORIES_QUESTION ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId AND CATEGORIES_QUESTION.fk_THEMES_ID IN (${themeList.joinToString(",")})"

        cursor = dataDb.rawQuery(query, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val tempQuestion = QuestionClass()
                tempQuestion.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
                // ids are assigned as rows are read, starting at 1.
                tempQuestion.ids = ids++
                tempQuestion.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                tempQuestion.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                tempQuestion.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                tempQuestion.themeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_THEMES_ID"))
                tempQuestion.logicThemeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
                tempQuestion.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))

                tempQuestion.isFavorite = questionFavoriteGuid.contains(tempQuestion.guid)
                tempQuestion.isNoteExist = questionNoteGuid.contains(tempQuestion.guid)
                tempQuestion.isQuestionTextChange = changeQuestionsGuid.contains(tempQuestion.guid)

                if (tempQuestion.isQuestionTextChange) {
                    val newText = getChangeQuestion(context, tempQuestion.guid)
                    if (newText != "")
                        tempQuestion.name = newText
                }

                if (themeExist && tempQuestion.themeId > 0) {
                    tempQuestion.themeTestName = themesExist.first { x -> x.id == tempQuestion.themeId }.name
                    tempQuestion.themeGuid = themesExist.first { x -> x.id == tempQuestion.themeId }.guid
                }

                // теперь перекидываем ответы для текущего вопроса
                val tempAnswers = answersExist.filter { x -> x.fkQuestionId == tempQuestion.id }
                tempAnswers.forEach { x -> tempQuestion.answers.add(x) }

                // If any answer has a right-answer mark, all answers take isTrueChange as isTrue.
                if (tempQuestion.answers.any { x -> x.isTrueChange })
                    tempQuestion.answers.forEach { x -> x.isTrue = x.isTrueChange }

                if (tempQuestion.isQuestionTextChange || tempQuestion.answers.any { x -> x.isChange || x.isTrueChange })
                    tempQuestion.isChange = true

                if (getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)) {
                    tempQuestion.answers.shuffle()
                    var answerNum = 1
                    tempQuestion.answers.forEach { it.num = answerNum++ }
                }

                questionList.add(tempQuestion)

            } while (cursor.moveToNext())
        }
    }
    catch (e: Exception) {
        Log.e("TISPROM", "#error 164", e)
        appendLog(164, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(dataDb)
    }

    return questionList
}

// Список тем у категории
fun getThemesByCategory(context: Context, id: Int): MutableList<ThemeClass> {
    // Lists the themes used in a category, preceded by an "all themes" entry whose id keeps its
    // default. DISTINCT collapses the one-row-per-question join to one row per theme, ordered by
    // THEMES.NUM.
    val themeList: MutableList<ThemeClass> = mutableListOf()

    val all = ThemeClass()
    all.name = "Все темы"
    themeList.add(all)

    var cursor: Cursor? = null
    val dataDb = DataSqlite(context).readableDatabase

    try {
        cursor = dataDb.rawQuery("SELECT DISTINCT THEMES._ID AS _ID, THEMES.GUID, THEMES.NUM, THEMES.NAME, CATEGORIES._ID AS CATEGORY_ID FROM CATEGORIES_QUESTION INNER JOIN THEMES ON (CATEGORIES_QUESTION.fk_THEMES_ID = THEMES._ID) INNER JOIN CATEGORIES ON (CATEGORIES_QUESTION.fk_CATEGORIES_ID = CATEGORIES._ID) WHERE CATEGORIES._ID = $id ORDER BY THEMES.NUM", arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val tempTheme = ThemeClass()
                tempTheme.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                tempTheme.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                tempTheme.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                tempTheme.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))

                themeList.add(tempTheme)
            } while (cursor.moveToNext())
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 118", e)
        appendLog(118, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(dataDb)
    }

    return themeList
}

// Список вопросов для прохождения билета
fun getTicketQuestions(categoryId: Int, stageNum: Int, themeExist: Boolean, questionCount: Int, context: Context): MutableList<QuestionClass> {
    // Returns the questions of one ticket, shuffled and numbered from 1, with user edits and the
    // answer shuffle preference applied.
    val questionList: MutableList<QuestionClass> = mutableListOf()
    val allFavoriteQuestions: List<String> = getFavoriteQuestionsGuid(context)
    val allNoteQuestions: List<String> = getNoteQuestionsGuid(context)
    val changeQuestionsGuid: List<String> = getChangeQuestionsGuid(context)
    val allAnswersQuestions: List<AnswerClass> = getAllAnswersByCategoryId(context, categoryId)
    val themesExist: List<ThemeClass> = getAllThemes(context)

    // The ticket size is read the same way as in getAllTicketByCategoryGuid, so the offset here
    // lines up with the ticket sizes that function reports.
    val ticketSize = getSharedPrefInt(context.getString(R.string.TICKET_SIZE_PREF), context).let { if (it == -1) 10 else it } // достаём стандартный билет и проверяем, что настройка задана

    val dataDb = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null
    // Tickets start after (stageNum - 1) full tickets. Example: size 10 and ticket 3 give offset
    // 20, so rows with NUM 21 onward are taken, up to questionCount. For the 15-question last
    // ticket of a 25-question category, ticket 2 takes NUM 11 through 25.
    val offset = (stageNum - 1) * ticketSize

    try {
        // NUM > offset with ORDER BY NUM and LIMIT questionCount selects one contiguous run of the
        // category numbering.
        val query = "SELECT QUESTIONS._ID as QID, * FROM QUESTIONS INNER JOIN CATEGORIES_QUESTION ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId AND CATEGORIES_QUESTION.NUM > $offset ORDER BY NUM LIMIT $questionCount"

        cursor = dataDb.rawQuery(query, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val tempQuestion = QuestionClass()
                tempQuestion.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
                tempQuestion.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                tempQuestion.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                tempQuestion.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
                tempQuestion.themeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_THEMES_ID"))
                tempQuestion.logicThemeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
                tempQuestion.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))

                tempQuestion.isFavorite = allFavoriteQuestions.contains(tempQuestion.guid)
                tempQuestion.isNoteExist = allNoteQuestions.contains(tempQuestion.guid)
                tempQuestion.isQuestionTextChange = changeQuestionsGuid.contains(tempQuestion.guid)

                if (tempQuestion.isQuestionTextChange) {
                    val newText = getChangeQuestion(context, tempQuestion.guid)
                    if (newText != "")
                        tempQuestion.name = newText
                }

                if (themeExist && tempQuestion.themeId > 0) {
                    tempQuestion.themeTestName = themesExist.first { x -> x.id == tempQuestion.themeId }.name
                    tempQuestion.themeGuid = themesExist.first { x -> x.id == tempQuestion.themeId }.guid
                }

                val tempAnswers = allAnswersQuestions.filter { x -> x.fkQuestionId == tempQuestion.id }
                tempAnswers.forEach{ a -> tempQuestion.answers.add(a) }

                if (tempQuestion.answers.any { x -> x.isTrueChange })
                    tempQuestion.answers.forEach { x -> x.isTrue = x.isTrueChange }

                if (tempQuestion.isQuestionTextChange || tempQuestion.answers.any { x -> x.isChange || x.isTrueChange })
                    tempQuestion.isChange = true

                if (getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)) {
                    tempQuestion.answers.shuffle()
                    var answerNum = 1
                    tempQuestion.answers.forEach { it.num = answerNum++ }
                }

                questionList.add(tempQuestion)

            } while (cursor.moveToNext())
        }

        var id = 1
        // Question order is shuffled before ids are set, so ids follow the displayed order.
        questionList.shuffle()
        questionList.forEach { x -> x.ids = id++ }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 184", e)
        appendLog(184, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(dataDb)
    }

    return questionList
}

// Вычисление статуса завершения обучения по категории
fun isEducateFinishByCategoryGuid(context: Context, guid: String): Boolean {
    // Returns whether training for the category is finished: true when its CATEGORY_FINISH_TYPE
    // row holds a nonzero DATA, as saveFinishEducate writes with '1'. No row, or an error, gives
    // false.
    var cursor: Cursor? = null
    var result = false
    val dataDb = UserSqlite(context).readableDatabase

    try {
        cursor = dataDb.rawQuery("SELECT DATA as RESULT FROM CONTENTS WHERE TYPE = ? AND GUID = ?", arrayOf(context.getString(R.string.CATEGORY_FINISH_TYPE), guid))
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()

            if (cursor.getInt(cursor.getColumnIndexOrThrow("RESULT")) != 0)
                result = true
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 165", e)
        appendLog(165, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(dataDb)
    }

    return result
}

// Явное закрытие базы данных
private fun perfectCloseDb(db: SQLiteDatabase) {
    // Closing is wrapped so a failing close is logged under code 101 and never thrown out of the
    // finally blocks that call this.
    try {
        db.close()
    } catch (e: Exception) {
        Log.e("TISPROM", "Ошибка закрытия базы данных", e)
        appendLog(101, e.toString())
    }
}

// Явное создание базы данных
fun phantomCreateDb(context: Context) {
    // No query is run: each helper's readableDatabase is requested and closed twice in turn, the
    // question database first, then the user database.
    var dataDb = DataSqlite(context).readableDatabase
    perfectCloseDb(dataDb)
    dataDb = DataSqlite(context).readableDatabase
    perfectCloseDb(dataDb)

    var userDb = UserSqlite(context).readableDatabase
    perfectCloseDb(userDb)
    userDb = UserSqlite(context).readableDatabase
    perfectCloseDb(userDb)
}

// Удаление содержимого из пользовательской таблицы
fun removeFromFixContent(context: Context, guid: String): Boolean {
    // Removes every FAVORITE_TYPE row with the GUID, undoing addFixContent or a favourite question
    // mark; removing a GUID that isn't stored still returns true.
    val userDb = UserSqlite(context).writableDatabase

    try {
        val query = "DELETE FROM CONTENTS WHERE TYPE = ? AND GUID = ?"

        userDb.execSQL(query, arrayOf<Any>(context.getString(R.string.FAVORITE_TYPE), guid))
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 105", e)
        appendLog(105, e.toString())
        return false
    } finally {
        perfectCloseDb(userDb)
    }

    return true
}

/**
 * Stores per-theme counters for a category in one transaction. An existing (category, theme) row
 * has its counters replaced, not added to, and a missing one is inserted. Example: stored 10/7,
 * then passed 12/9, leaves 12/9, so callers pass running totals.
 */
fun saveCategoryThemeStatistic(context: Context, statisticClasses: List<Pair<String, StatisticClass>>, guid: String): Boolean {

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var query: String

    var count: Int
    var accept: Int

    var result = true

    try {
        dbWrite.beginTransaction()

        for(thisPair in statisticClasses) {
            // The previous iteration's cursor is closed before the next lookup, so only one stays
            // open at a time.
            cursor?.close()
            query = "SELECT * FROM THEME_STATISTICS WHERE CATEGORY_GUID = '$guid' AND THEME_GUID = '${thisPair.first}'"

            cursor = dbWrite.rawQuery(query, emptyArray())

            if (cursor != null && cursor.count > 0) { // Update data
                query = "UPDATE THEME_STATISTICS SET QUESTION_COUNT = ${thisPair.second.count}, ACCEPT_COUNT = ${thisPair.second.accept} WHERE CATEGORY_GUID = '$guid' AND THEME_GUID = '${thisPair.first}'"

                dbWrite.execSQL(query)
            } else { // Insert new data
                count = thisPair.second.count
                accept = thisPair.second.accept

                query = "INSERT INTO THEME_STATISTICS (CATEGORY_GUID, THEME_GUID, QUESTION_COUNT, ACCEPT_COUNT) VALUES ('$guid','${thisPair.first}',$count,$accept)"

                dbWrite.execSQL(query)
            }
        }

        // setTransactionSuccessful comes first so endTransaction commits all themes together.
        dbWrite.setTransactionSuccessful()
        dbWrite.endTransaction()
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 157", e)

        appendLog(157, e.toString())

        result = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite!!)
    }

    return result
}

/**
 * Stores a category's test counters: the existing STATISTICS row is overwritten with the given
 * values, or a new row is inserted when none exists.
 */
fun saveCategoryStatistic(context: Context, statisticClass: StatisticClass, guid: String): Boolean {
    var query: String

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var tempStatRecord = true

    try {
        query = "SELECT * FROM STATISTICS WHERE CATEGORY_GUID = '$guid'"

        cursor = dbWrite.rawQuery(query, emptyArray())

        if (cursor != null && cursor.count > 0) { // Update data
            query = "UPDATE STATISTICS SET TEST_COUNT = ${statisticClass.count}, ACCEPT_COUNT = ${statisticClass.accept} WHERE CATEGORY_GUID = '$guid'"

            dbWrite.execSQL(query)
        } else { // Insert new data
            query = "INSERT INTO STATISTICS (CATEGORY_GUID, TEST_COUNT, ACCEPT_COUNT) VALUES ('$guid',${statisticClass.count},${statisticClass.accept})"

            dbWrite.execSQL(query)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 155", e)

        appendLog(155, e.toString())

        tempStatRecord = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite)
    }

    return tempStatRecord
}

/**
 * Adds a note to a question with the given date, or the current time when date is null. Single
 * quotes in the text are doubled for the SQL literal, so "it's" is written as 'it''s'.
 */
fun saveNote(context: Context, text: String, guid: String, date: Date? = null): Boolean {

    val dbWrite = UserSqlite(context).writableDatabase

    val sqliteDateNote = convertDateForSQLite(date ?: Calendar.getInstance().time)

    try {
        val insertQuery = "INSERT INTO CONTENTS (TYPE,GUID,DATA,DATA_BLOB) VALUES ('${context.getString(R.string.QUESTION_NOTE)}','$guid','${text.replace("'", "''")}',$sqliteDateNote)"

        dbWrite.execSQL(insertQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 124", ex)

        appendLog(124, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Adds a global note the same way as saveNote, under QUESTION_NOTE_GLOBAL with an empty GUID, so
 * deleteNotes for a question never reaches it.
 */
fun saveGlobalNote(context: Context, text: String, date: Date?): Boolean {

    val dbWrite = UserSqlite(context).writableDatabase

    val sqliteDateNote = convertDateForSQLite(date ?: Calendar.getInstance().time)

    try {
        val insertQuery = "INSERT INTO CONTENTS (TYPE,DATA,DATA_BLOB,GUID) VALUES ('${context.getString(R.string.QUESTION_NOTE_GLOBAL)}','${text.replace("'", "''")}',$sqliteDateNote,'')"

        dbWrite.execSQL(insertQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 139", ex)

        appendLog(139, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Sets the category's finish flag: it updates DATA to '1' when a CATEGORY_FINISH_TYPE row exists
 * for the GUID and inserts one otherwise. isEducateFinishByCategoryGuid reads it back.
 */
fun saveFinishEducate(context: Context, guid: String): Boolean {
    var query: String

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var result = true

    try {
        query = "SELECT * FROM CONTENTS WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CATEGORY_FINISH_TYPE)}'"

        cursor = dbWrite.rawQuery(query, emptyArray())

        if (cursor != null && cursor.count > 0) { // Update data
            query = "UPDATE CONTENTS SET DATA = '1' WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CATEGORY_FINISH_TYPE)}'"

            dbWrite.execSQL(query)
        } else { // Insert new data
            query = "INSERT INTO CONTENTS (DATA, GUID, TYPE) VALUES ('1','$guid','${context.getString(R.string.CATEGORY_FINISH_TYPE)}')"

            dbWrite.execSQL(query)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 174", e)

        appendLog(174, e.toString())

        result = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite)
    }

    return result
}

/**
 * Stores the reached stage for a category, updating or inserting its CURRENT_STAGE_TYPE row.
 * getCurrentStageByCategoryGuid reads it, and getAllStagesByCategoryId unblocks stages up to it.
 */
fun saveCurrentEducateStage(context: Context, guid: String, stage: Int): Boolean {
    var query: String

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var result = true

    try {
        query = "SELECT * FROM CONTENTS WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CURRENT_STAGE_TYPE)}'"

        cursor = dbWrite.rawQuery(query, emptyArray())

        if (cursor != null && cursor.count > 0) { // Update data
            query = "UPDATE CONTENTS SET DATA = '$stage' WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CURRENT_STAGE_TYPE)}'"

            dbWrite.execSQL(query)
        } else { // Insert new data
            query = "INSERT INTO CONTENTS (DATA, GUID, TYPE) VALUES ('$stage','$guid','${context.getString(R.string.CURRENT_STAGE_TYPE)}')"

            dbWrite.execSQL(query)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 173", e)

        appendLog(173, e.toString())

        result = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite)
    }

    return result
}

/**
 * Stores a percent keyed by category GUID and stage number, with the stage in DATA_BLOB. Saving
 * the same stage again overwrites its percent instead of adding a row.
 */
fun savePercentEducateStage(context: Context, guid: String, stage: Int, percent: Int): Boolean {
    var query: String

    val dbWrite = UserSqlite(context).writableDatabase

    var cursor: Cursor? = null

    var result = true

    try {
        query = "SELECT * FROM CONTENTS WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE)}' AND DATA_BLOB = '$stage'"

        cursor = dbWrite.rawQuery(query, emptyArray())

        if (cursor != null && cursor.count > 0) { // Update data
            query = "UPDATE CONTENTS SET DATA = '$percent' WHERE GUID = '$guid' AND TYPE = '${context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE)}' AND DATA_BLOB = '$stage'"

            dbWrite.execSQL(query)
        } else { // Insert new data
            query = "INSERT INTO CONTENTS (DATA, DATA_BLOB, GUID, TYPE) VALUES ('$percent','$stage','$guid','${context.getString(R.string.CURRENT_CATEGORY_PERCENT_TYPE)}')"

            dbWrite.execSQL(query)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 172", e)

        appendLog(172, e.toString())

        result = false
    } finally {
        cursor?.close()

        perfectCloseDb(dbWrite)
    }

    return result
}

/**
 * isChange must match whether a CHANGE_ANSWER_TYPE row already exists for this answer id: true
 * updates its text, false inserts a new row. The id is written as text in GUID, the form
 * getChangeAnswersId parses back.
 */
fun updateAnswerText(context: Context, id: Int, text: String, isChange: Boolean): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        if (!isChange) {
            val insertQuery = "INSERT INTO CONTENTS (GUID,DATA,TYPE) VALUES ('$id','${text.replace("'", "''")}','${context.getString(R.string.CHANGE_ANSWER_TYPE)}')"

            dbWrite.execSQL(insertQuery, emptyArray<String>())
        } else {
            val insertQuery = "UPDATE CONTENTS SET DATA = '${text.replace("'", "''")}' WHERE GUID = '$id' AND TYPE = '${context.getString(R.string.CHANGE_ANSWER_TYPE)}'"

            dbWrite.execSQL(insertQuery, emptyArray<String>())
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 128", ex)

        appendLog(128, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Removes the right-answer mark from one answer; updateAnswerTrue adds it. When a question has no
 * marks left, the loaders fall back to the stored IS_TRUE values.
 */
fun updateAnswerFalse(context: Context, id: Int): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        dbWrite.beginTransaction()

        val updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_TRUE_TYPE)}' AND GUID = $id"

        dbWrite.execSQL(updateQuery, emptyArray<String>())

        dbWrite.setTransactionSuccessful()
        dbWrite.endTransaction()
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 129", ex)

        appendLog(129, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Reverts a question to its stored form in one transaction: it removes the replacement question
 * text, the replacement answer texts and the right-answer marks of all its answers.
 */
fun Context.setDefaultQuestion(questionClass: QuestionClass): Boolean {
    val context = this
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        dbWrite.beginTransaction()

        var updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_QUESTION_TYPE)}' AND GUID = '${questionClass.guid}'"

        dbWrite.execSQL(updateQuery, emptyArray<String>())

        val listID = mutableListOf<Int>()

        for (thisAnswer in questionClass.answers) {
            listID.add(thisAnswer.id)
        }

        // Answer ids are joined into a quoted list, so ids 11 and 12 become IN ('11','12'), the
        // text form GUID uses for answer ids.
        updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_ANSWER_TYPE)}' AND GUID IN ('${listID.joinToString("','")}')"

        dbWrite.execSQL(updateQuery, emptyArray<String>())

        updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_TRUE_TYPE)}' AND GUID IN ('${listID.joinToString("','")}')"

        dbWrite.execSQL(updateQuery, emptyArray<String>())

        dbWrite.setTransactionSuccessful()
        dbWrite.endTransaction()
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 132", ex)

        appendLog(132, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Removes only the replacement question text; answer edits and marks stay.
 */
fun setDefaultQuestionName(context: Context, questionClass: QuestionClass): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        val updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_QUESTION_TYPE)}' AND GUID = '${questionClass.guid}'"

        dbWrite.execSQL(updateQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 134", ex)

        appendLog(134, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Removes the replacement text of one answer; its right-answer mark, if any, stays.
 */
fun setDefaultAnswerName(context: Context, id: Int): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        val updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_ANSWER_TYPE)}' AND GUID = '$id'"

        dbWrite.execSQL(updateQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 135", ex)

        appendLog(135, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Removes the right-answer marks of all answers of the question, so the stored IS_TRUE values
 * apply again.
 */
fun setDefaultAnswerTrue(context: Context, questionClass: QuestionClass): Boolean {
    val dbWrite = UserSqlite(context).writableDatabase

    try {
        val listID = mutableListOf<Int>()

        for (thisAnswer in questionClass.answers) {
            listID.add(thisAnswer.id)
        }

        val updateQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CHANGE_TRUE_TYPE)}' AND GUID IN ('${listID.joinToString("','")}')"

        dbWrite.execSQL(updateQuery, emptyArray<String>())
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 136", ex)

        appendLog(136, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Adds a FAVORITE_TYPE row when isFavorite is true and deletes every such row for the GUID when it
 * is false. This is the same TYPE used for pinned categories.
 */
fun setFavoriteQuestion(isFavorite: Boolean, context: Context, guid: String): Boolean {

    val dbWrite = UserSqlite(context).writableDatabase

    try {
        if (isFavorite) {
            val insertQuery = "INSERT INTO CONTENTS (TYPE,GUID) VALUES ('${context.getString(R.string.FAVORITE_TYPE)}','$guid')"

            dbWrite.execSQL(insertQuery, emptyArray<String>())
        } else {
            val deleteQuery = "DELETE FROM CONTENTS WHERE TYPE = '${context.getString(R.string.FAVORITE_TYPE)}' AND GUID = '$guid'"

            dbWrite.execSQL(deleteQuery, emptyArray<String>())
        }
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 117", ex)

        appendLog(117, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbWrite)
    }

    return true
}

/**
 * Writes FIX into BLOCKS row 1 of the question database; getDataSQLiteFix reads it back.
 */
fun setDataSQLiteFix(context: Context, fix: Int): Boolean {
    val dbContext = DataSqlite(context).writableDatabase

    try {
        val updateQuery = "UPDATE BLOCKS SET FIX = $fix WHERE _ID = 1"

        dbContext.execSQL(updateQuery)
    } catch (ex: Exception) {
        Log.e("TISPROM", "#error 190", ex)

        appendLog(190, ex.toString())

        return false
    } finally {
        perfectCloseDb(dbContext)
    }

    return true
}

/**
 * Marks one answer as right by adding a CHANGE_TRUE row with the id as text. Once a question has
 * any such mark, the loaders treat exactly the marked answers as right.
 */
fun updateAnswerTrue(context: Context, id: Int): Boolean {
    var result = false
    val db = UserSqlite(context).writableDatabase
    try {
        db.beginTransaction()
        val sql = "INSERT INTO CONTENTS (GUID,TYPE) VALUES ('${id}','${context.getString(R.string.CHANGE_TRUE_TYPE)}')"
        db.execSQL(sql, arrayOf())
        db.setTransactionSuccessful()
        db.endTransaction()
        result = true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 129", e)
        appendLog(129, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return result
}

/**
 * Rewrites a note's text and date by its _ID. A null date becomes the current time, and quotes are
 * doubled as in saveNote.
 */
fun updateNote(context: Context, id: Int, text: String, date: Date?): Boolean {
    var result = false
    val db = UserSqlite(context).writableDatabase
    // Falls back to the current time when no date is given
    val date2 = if (date != null) date else Calendar.getInstance().time
    val dateFormat = convertDateForSQLite(date2)
    try {
        val sql = "UPDATE CONTENTS SET DATA = '${text.replace("'", "''")}', DATA_BLOB = ${dateFormat} WHERE _ID = ${id}"
        db.execSQL(sql, arrayOf())
        result = true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 140", e)
        appendLog(140, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return result
}

/**
 * isChange must match whether a CHANGE_QUESTION_TYPE row already exists for the GUID: true updates
 * its text, false inserts a new row.
 */
fun updateQuestionText(context: Context, guid: String, text: String, isChange: Boolean): Boolean {
    var result = false
    val db = UserSqlite(context).writableDatabase
    try {
        if (isChange) {
            val sql = "UPDATE CONTENTS SET DATA = '${text.replace("'", "''")}' WHERE GUID = ? AND TYPE = '${context.getString(R.string.CHANGE_QUESTION_TYPE)}'"
            db.execSQL(sql, arrayOf(guid))
        } else {
            val sql1 = "INSERT INTO CONTENTS (GUID,DATA,TYPE) VALUES (?,'${text.replace("'", "''")}','${context.getString(R.string.CHANGE_QUESTION_TYPE)}')"
            db.execSQL(sql1, arrayOf(guid))
        }
        result = true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 127", e)
        appendLog(127, e.toString())
    } finally {
        perfectCloseDb(db)
    }
    return result
}

// Stores the current category GUID, updating the existing row or inserting a new one
fun updateSaveCategory(context: Context, guid: String): Boolean {
    var result = false
    val db = UserSqlite(context).writableDatabase
    var isEx = false
    var cursor: Cursor? = null
    try {
        // Any existing CURRENT_CATEGORY row decides between update and insert.
        cursor = db.rawQuery("SELECT * FROM CONTENTS WHERE TYPE = '${context.getString(R.string.CURRENT_CATEGORY)}'", arrayOf())
        if (cursor != null && cursor.getCount() > 0) {
            isEx = true
        }
        if (isEx) {
            // The UPDATE has no GUID condition, so every CURRENT_CATEGORY row takes the new GUID,
            // and getSaveCategory sees the same value whichever row it reads first.
            db.execSQL("UPDATE CONTENTS SET GUID = ? WHERE TYPE = '${context.getString(R.string.CURRENT_CATEGORY)}'", arrayOf(guid))
        } else {
            db.execSQL("INSERT INTO CONTENTS (TYPE,GUID) VALUES ('${context.getString(R.string.CURRENT_CATEGORY)}',?)", arrayOf(guid))
        }
        result = true
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 121", e)
        appendLog(121, e.toString())
    } finally {
        if (cursor != null) {
            cursor.close()
        }
        perfectCloseDb(db)
    }
    return result
}
