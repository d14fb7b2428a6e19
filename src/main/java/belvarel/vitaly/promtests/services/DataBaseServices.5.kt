package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.databases.DataSqlite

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
        // Returns 0 when BLOCKS has no rows or the read fails. Only the first row is read.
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
        // user_version is the integer kept in the SQLite file header. 0 is also returned on
        // failure.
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

fun getDatabaseActual(context: Context): String {
    var dbActual: Cursor? = null
    // This placeholder text is returned unchanged when there is no BLOCKS row with _ID 1 or the
    // query fails.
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
        // When no question has this guid, the returned QuestionClass keeps its default values and
        // has no answers.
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
            // The theme's block of questions starts at its smallest NUM within this category. The
            // query is an aggregate, so it yields a single row and the loop keeps that one value.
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
            // Questions already covered by earlier stages of this theme are skipped. For example,
            // a theme starting at NUM 40 with earlier stages of 10 and 15 questions gives an
            // offset of 40 + 25 = 65.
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
            // QUESTIONS._ID is aliased to QID because the join also brings in the _ID of
            // CATEGORIES_QUESTION, so a bare "_ID" would not say which table it came from.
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
                        // An empty changed text keeps the original question text.
                        if (queryQuestion != "") question.name =
                            queryQuestion // если пусто, оставляем оригинал

                    }
                    // если нужно фиксировать темы теста
                    if (themeExist) {
                        if (question.themeId > 0) {
                            // first throws when no theme in the full list has this id. The catch
                            // below then ends the whole build, and the questions gathered so far
                            // are returned.
                            question.themeTestName =
                                themeAllList.first { it.id == question.themeId }.name
                            question.themeGuid =
                                themeAllList.first { it.id == question.themeId }.guid
                        }
                    }
                    question.answers.addAll(answerList.filter { x -> x.fkQuestionId == question.id }
                        .toMutableList())
                    // измененные ответы
                    if (question.answers.any { x -> x.isTrueChange }) {
                        // ответы поменяли
                        question.answers.forEach { it.isTrue = it.isTrueChange }
                    }
                    if (question.isQuestionTextChange || question.answers.any { x -> (x.isTrueChange || x.isChange) })
                        question.isChange = true
                    // если тест с перемешкой ответов
                    if (context.getString(R.string.SHUFFLE_PREF).getSharedPrefBoolean(context)) {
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
            questionList.shuffle()
        // переиндексируем все факты
        questionList.forEachIndexed { i, q ->
            q.ids = i + 1
        }
    } catch (ex: Exception) {
        // On any error the list built so far is returned, possibly empty, instead of propagating
        // the exception.
        Log.e("TISPROM", "#error 171", ex)
        appendLog(171,ex.toString())
    } finally {
        cursor?.close()
        perfectCloseDb(database)
    }
    return questionList
}
