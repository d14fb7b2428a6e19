package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import java.util.Collections
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite
import belvarel.vitaly.promtests.enums.NoteTypeEnum

/**
 * Returns the header's id and name. Both a missing row and a failure give id 0 with the fixed
 * fallback text, so 0 marks "not found".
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
        // The cursor is closed before the database on every path, including after an exception.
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
): List<QuestionClass> {
    val questions: MutableList<QuestionClass> = mutableListOf()
    // These lists are loaded once, so per-row checks are in-memory lookups. Each helper opens and
    // closes its own database before this one is opened.
    val favoritesGuidList = getFavoriteQuestionsGuid(context)
    val notesGuidList = getNoteQuestionsGuid(context)
    val changesQuesGuidList = getChangeQuestionsGuid(context)
    val answers = getAllAnswersByCategoryIdMarathon(context, categoryId)
    val themes = getAllThemes(context)

    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null

    // The join brings an _ID column from both tables, so the question id is aliased as QID and
    // read by that name instead of the ambiguous _ID. If the category has fewer than questionCount
    // links, fewer rows come back.
    val queryStr =
        "SELECT QUESTIONS._ID as QID, * " +
                "FROM QUESTIONS INNER JOIN CATEGORIES_QUESTION " +
                "ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID " +
                "WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId " +
                "ORDER BY RANDOM() " +
                "LIMIT $questionCount"

    try{
        cursor = db.rawQuery(queryStr, arrayOf())
        if (cursor != null && cursor.count > 0) {
            var count: Int = 1
            cursor.moveToFirst()
            do {
                val question = QuestionClass()
                question.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
                // ids is the 1-based position in this random draw, separate from the database id.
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
                    // An empty change text leaves the original question text in place.
                    if (changeText != "") question.name = changeText
                }
                if (themeExist && question.themeId > 0) {
                    // first throws when no theme has this id. The catch below then ends the loop,
                    // and only the questions built so far are returned.
                    question.themeTestName = themes.first { it.id == question.themeId }.name
                    question.themeGuid = themes.first { it.id == question.themeId }.guid
                }
                // answers holds the whole category's answers, so each question takes only those
                // whose fkQuestionId matches its id.
                for (answer in answers.filter { it.fkQuestionId == question.id }) {
                    question.answers.add(answer)
                }
                // If any answer carries isTrueChange, every answer's isTrue is replaced by its
                // isTrueChange. The stored correct set is overridden as a whole, not merged.
                if (question.answers.any { it.isTrueChange }) {
                    question.answers.forEach { answer ->
                        answer.isTrue = answer.isTrueChange
                    }
                }
                if (question.isQuestionTextChange || question.answers.any{it.isTrueChange || it.isChange})
                    question.isChange = true

                // After a shuffle, num is renumbered 1..n so it follows the new display order.
                // Without shuffling, num keeps its stored values.
                if (getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)) {
                    Collections.shuffle(question.answers)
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
fun getMaxEducateStageByCategoryId(context: Context, id: Int): Int {
    var result = -1
    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    // MAX over no rows still returns one row holding NULL, so -1 is left only when the query
    // throws.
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
fun getMaxQuestionCountByCategoryId(categoryId: Int, context: Context): Int {
    var result: Int = -1
    val db = DataSqlite(context).readableDatabase
    var cursor: Cursor? = null
    // COUNT always yields one row, so an empty category gives 0 and -1 means the query failed.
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
fun getNoteCount(context: Context, guid: String): Int {
    // A failed query also returns 0, so callers cannot tell it apart from a question with no
    // notes.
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
private fun getNoteQuestionsGuid(context: Context): List<String> {
    val noteList = mutableListOf<String>()
    val db = UserSqlite(context).readableDatabase
    var cursor: Cursor? = null
    // Returns one entry per note row, so a guid with several notes appears several times.
    // contains() checks are unaffected.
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
fun getNotesByGuid(context: Context, guid: String): List<String> {
    val notes = mutableListOf<String>()
    val db = UserSqlite(context).readableDatabase
    var cursor: Cursor? = null

    // Sorted descending on DATA_BLOB, the column getNotesForUndo parses into dateAdd.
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
fun getNotesForUndo(context: Context, guid: String): List<NoteClass> {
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
