package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite

/**
 * Builds the question list for one category in CATEGORIES_QUESTION.NUM order and applies the
 * user's favorites, notes and edits. On an error it returns only the questions read before the
 * failure.
 */
fun getQuestionsByCategoryGuid(
        categoryId: Int,
        context: Context,
): List<QuestionClass> {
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
        // The join gives both tables' columns, so QUESTIONS._ID is aliased as QID to read the
        // question's own id.
        cursor = db.rawQuery("SELECT QUESTIONS._ID as QID, * FROM QUESTIONS INNER JOIN CATEGORIES_QUESTION " +
                "ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId " +
                "ORDER BY CATEGORIES_QUESTION.NUM", arrayOf())
        if (cursor != null && cursor.count > 0) {
            // do/while runs its body before checking, so the cursor must already be on the first
            // row. An empty result is caught by the count check above.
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
                qc.favorite = favoriteList.contains(qc.guid)
                qc.noteExist = noteList.contains(qc.guid)
                qc.isQuestionTextChange = changeTextList.contains(qc.guid)
                if (qc.isQuestionTextChange) {
                    val changeText: String = getChangeQuestion(context, qc.guid)
                    // An empty edited text keeps the stored name. searchName follows name so
                    // searches match the shown text.
                    if (changeText != "") {
                        qc.name = changeText
                        qc.searchName = qc.name
                    }
                }
                // Answers for the whole category come from one query and are matched here by
                // question id.
                allAnswersForCategory.filter { it.fkQuestionId == qc.id }
                        .forEach { qc.answers.add(it) }
                // If the user marked any answer, those marks replace every isTrue value, so
                // unmarked answers become false.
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
        // ids is the 1-based position in the list, e.g. NUM values 4, 7, 9 get ids 1, 2, 3. It is
        // skipped if reading throws.
        var n = 1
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

/**
 * questionGuids goes inside one pair of quotes, so several GUIDs must be joined as a','b. There is
 * no ORDER BY and ids is not set.
 */
fun getQuestionsByGuid(
        context: Context,
        questionGuids: String,
): List<QuestionClass> {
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
                qc.favorite = favoriteList.contains(qc.guid)
                qc.noteExist = noteList.contains(qc.guid)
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
 * Returns the GUID of the first CONTENTS row of type CURRENT_CATEGORY. Returns null if there is
 * none or on error.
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
