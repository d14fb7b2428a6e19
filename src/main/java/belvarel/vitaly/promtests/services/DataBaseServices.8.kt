package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.databases.DataSqlite

/**
 * Returns a default QuestionClass when no row matches the GUID or any step throws. Errors are
 * logged, never rethrown.
 */
fun getQuestionByGuid(context: Context, guid: String): QuestionClass {
    val question = QuestionClass()
    // The user's lists are loaded once up front so each answer in the loop only needs a membership
    // check.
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

        // If several rows share the GUID, only the first is used.
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            question.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
            question.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
            // searchName starts as the stored text and is reassigned whenever the text is
            // replaced, so the two stay equal.
            question.searchName = question.name
            question.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
            question.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))

            question.isFavorite = favoriteList.contains(question.guid)
            question.isNoteExist = noteList.contains(question.guid)
            question.isQuestionTextChange = changeQuestionList.contains(question.guid)
            if (question.isQuestionTextChange) {
                val questionName = getChangeQuestion(context, question.guid)
                // An empty replacement is ignored and the stored text is kept.
                if (questionName != "") {
                    question.name = questionName
                    question.searchName = question.name
                }
            }

            // question.id is an Int, so the interpolation adds only digits. ORDER BY NUM keeps the
            // answers in their stored sequence.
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
                    // Any nonzero IS_TRUE value counts as correct.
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

            // A single correction for any answer overrides every stored IS_TRUE flag. For example,
            // with answers 1, 2, 3, stored-correct 1 and only 3 in the correction list, 3 becomes
            // the only correct answer and 1 turns false.
            if (question.answers.any { it.isTrueChange }) {
                question.answers.forEach { it.isTrue = it.isTrueChange }
            }
            // The question is marked changed if its text or any answer's text or correctness was
            // changed.
            if (question.isQuestionTextChange || question.answers.any { it.isTrueChange || it.isChange }) {
                question.isChange = true
            }

        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 145", e)
        appendLog(145, e.toString())
    } finally {
        // The cursors and database are released in finally, so they are closed on the error path
        // too.
        cursor?.close()
        cursor2?.close()
        perfectCloseDb(db!!)
    }
    return question
}

/**
 * Same result as getQuestionByGuid, but only if the question is linked to categoryId. Otherwise a
 * default QuestionClass is returned. It also fills the theme ids and number.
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
        // SELECT * over the join can bring more than one _ID column, so the alias QID pins the
        // question's own id.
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
            question.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
            question.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
            question.searchName = question.name
            question.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
            question.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"))
            question.themeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_THEMES_ID"))
            question.logicThemeId = cursor.getInt(cursor.getColumnIndexOrThrow("fk_LOGIC_THEMES_ID"))
            question.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
            // searchNum is the text form of num, e.g. 12 gives "12".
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

            // Same override as in getQuestionByGuid: one correction replaces all stored
            // correctness flags.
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
 * Returns "" when no answer has this id or the query fails.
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
 * Returns 0 when no answer has this id or the query fails.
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
 * Returns the stored text only, without applying any user replacement. The result is "" if the
 * GUID is not found.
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
