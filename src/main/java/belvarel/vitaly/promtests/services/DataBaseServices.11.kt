package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite

// Список вопросов у категории в рамках переданных тем с ответами на них с учётом возможных списков
fun getThemeQuestionsByCategoryId(categoryId: Int, themeList: List<Int>, themeExist: Boolean, context: Context): List<QuestionClass> {
    val questionList: MutableList<QuestionClass> = mutableListOf()
    // These lookups are loaded once so each row is matched in memory. Answers are fetched for the
    // whole category and filtered per question below.
    val questionFavoriteGuid: List<String> = getFavoriteQuestionsGuid(context)
    val questionNoteGuid: List<String> = getNoteQuestionsGuid(context)
    val changeQuestionsGuid: List<String> = getChangeQuestionsGuid(context)
    val answersExist: List<AnswerClass> = getAllAnswersByCategoryId(context, categoryId)
    val themesExist: List<ThemeClass> = getAllThemes(context)

    val dataDb = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null
    // In this function ids follow query order, starting at 1.
    var ids = 1

    try {
        // QUESTIONS._ID is aliased to QID because the join brings a second _ID column. An empty
        // themeList gives "IN ()", which SQLite treats as false, so no rows come back.
        val query = "SELECT QUESTIONS._ID as QID, * FROM QUESTIONS INNER JOIN CATEGORIES_QUESTION ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId AND CATEGORIES_QUESTION.fk_THEMES_ID IN (${themeList.joinToString(",")})"

        cursor = dataDb.rawQuery(query, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val tempQuestion = QuestionClass()
                tempQuestion.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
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
                    // An empty replacement text keeps the original question text.
                    if (newText != "")
                        tempQuestion.name = newText
                }

                if (themeExist && tempQuestion.themeId > 0) {
                    // first throws if the theme id is not in themesExist. The catch then ends the
                    // loop, and only the questions built so far are returned.
                    tempQuestion.themeTestName = themesExist.first { x -> x.id == tempQuestion.themeId }.name
                    tempQuestion.themeGuid = themesExist.first { x -> x.id == tempQuestion.themeId }.guid
                }

                // теперь перекидываем ответы для текущего вопроса
                val tempAnswers = answersExist.filter { x -> x.fkQuestionId == tempQuestion.id }
                tempAnswers.forEach { x -> tempQuestion.answers.add(x) }

                // If any answer carries isTrueChange, the user's marking replaces the whole set.
                // Every isTrue becomes that answer's isTrueChange, so answers left unmarked become
                // false.
                if (tempQuestion.answers.any { x -> x.isTrueChange })
                    tempQuestion.answers.forEach { x -> x.isTrue = x.isTrueChange }

                if (tempQuestion.isQuestionTextChange || tempQuestion.answers.any { x -> x.isChange || x.isTrueChange })
                    tempQuestion.isChange = true

                // The setting is read for every question. After shuffling, num is rewritten 1..n
                // so numbering follows the new order.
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
        // On failure, the questions collected before the error are still returned.
        appendLog(164, e.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(dataDb)
    }

    return questionList
}

// Список тем у категории
fun getThemesByCategory(context: Context, id: Int): MutableList<ThemeClass> {
    val themeList: MutableList<ThemeClass> = mutableListOf()

    // The "Все темы" entry keeps its default id and always sits at index 0. The list is never
    // empty, even when the query fails or finds nothing.
    val all = ThemeClass()
    all.name = "Все темы"
    themeList.add(all)

    var cursor: Cursor? = null
    val dataDb = DataSqlite(context).readableDatabase

    try {
        // DISTINCT is needed because CATEGORIES_QUESTION has one row per question, so each theme
        // would otherwise repeat.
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
fun getTicketQuestions(categoryId: Int, stageNum: Int, themeExist: Boolean, questionCount: Int, context: Context): List<QuestionClass> {
    val questionList: MutableList<QuestionClass> = mutableListOf()
    val allFavoriteQuestions: List<String> = getFavoriteQuestionsGuid(context)
    val allNoteQuestions: List<String> = getNoteQuestionsGuid(context)
    val changeQuestionsGuid: List<String> = getChangeQuestionsGuid(context)
    val allAnswersQuestions: List<AnswerClass> = getAllAnswersByCategoryId(context, categoryId)
    val themesExist: List<ThemeClass> = getAllThemes(context)

    // -1 means the setting was never stored, and a ticket of 10 is used instead.
    val ticketSize = getSharedPrefInt(context.getString(R.string.TICKET_SIZE_PREF), context).let { if (it == -1) 10 else it } // достаём стандартный билет и проверяем, что настройка задана

    val dataDb = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null
    // Tickets are consecutive NUM blocks. With stage 3 and a ticket size of 10, the offset is 20,
    // so selection starts at NUM 21 and takes at most questionCount rows.
    val offset = (stageNum - 1) * ticketSize

    try {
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
        // Which questions form the ticket is fixed by NUM; only their order is random. ids are
        // assigned after the shuffle so they run 1..n in the order shown. If an error is thrown
        // earlier, this step is skipped.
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
    var cursor: Cursor? = null
    var result = false
    val dataDb = UserSqlite(context).readableDatabase

    try {
        // Only the first matching row is read. A nonzero DATA means finished, and a missing row or
        // an error gives false.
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
    try {
        db.close()
    } catch (e: Exception) {
        Log.e("TISPROM", "Ошибка закрытия базы данных", e)
        appendLog(101, e.toString())
    }
}

// Явное создание базы данных
fun phantomCreateDb(context: Context) {
    // Opening a database through the helper creates or upgrades the file, so this runs before
    // first real use. Each handle is closed straight away.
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
    val userDb = UserSqlite(context).writableDatabase

    try {
        val query = "DELETE FROM CONTENTS WHERE TYPE = ? AND GUID = ?"

        // Only rows of the favorite type with this guid are deleted. Deleting nothing still
        // returns true; false only comes from an exception.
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
