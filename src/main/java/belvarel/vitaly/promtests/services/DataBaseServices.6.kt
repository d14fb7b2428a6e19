package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite

/**
 * Возвращает список случайных вопросов категории
 * для проведения экзаменационного теста
 */
fun getExamQuestionsByCategoryId(categoryId: Int, themeExist: Boolean, context: Context): MutableList<QuestionClass> {

    var result: MutableList<QuestionClass> = mutableListOf()
    var cursor: Cursor? = null

    //Получаем списки разных вопросов
    val favoriteList = getFavoriteQuestionsGuid(context)
    val noteList = getNoteQuestionsGuid(context)
    val changeList = getChangeQuestionsGuid(context)
    // These lookups run before the try, so anything they throw is not logged as error 152 and
    // escapes this function.
    val answerList = getAllAnswersByCategoryId(context, categoryId)
    val themeList = getAllThemes(context)


    val helper = DataSqlite(context)
    val sqdb: SQLiteDatabase = helper.readableDatabase

    try {

        //Получаем нужное количество вопросов
        val questionCountName = context.getString(R.string.QUESTION_COUNT)
        var questionCount = getSharedPrefInt(questionCountName, context)
        // Only a negative value falls back to 20. Zero is kept, which gives LIMIT 0 and an empty
        // list.
        if (questionCount < 0) questionCount = 20

        //получаем нужные данные
        val qString = "SELECT QUESTIONS._ID as QID, * " +
                "FROM QUESTIONS " +
                "INNER JOIN CATEGORIES_QUESTION " +
                "ON QUESTIONS._ID = CATEGORIES_QUESTION.fk_QUESTIONS_ID " +
                "WHERE CATEGORIES_QUESTION.fk_CATEGORIES_ID = $categoryId " +
                "ORDER BY RANDOM() LIMIT $questionCount"

        // categoryId and questionCount are Ints, so only digits are placed into the SQL text.
        cursor = sqdb.rawQuery(qString, arrayOf())

        // The do-while reads a row before it checks for the next one, so it must only start when
        // at least one row exists.
        if (cursor != null && cursor.count > 0){


            //Распределяем данные по вопросам
            var num = 1
            cursor.moveToFirst()
            do {
                val questionClass = QuestionClass()

                // SELECT * over the join returns an _ID column from each table, so the question id
                // is read through the QID alias and not by "_ID".
                questionClass.id = cursor.getInt(cursor.getColumnIndexOrThrow("QID"))
                // ids is the 1-based position in the random order of this query.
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
                    // An empty replacement text keeps the name read from the database.
                    if (questionName != "") questionClass.name = questionName
                }

                //Присоединяем дополнительную информацию о теме вопроса
                if (themeExist && questionClass.themeId > 0){
                    // first throws when no theme has this id. The catch below then ends the loop,
                    // and the questions built so far are returned.
                    questionClass.themeTestName = themeList.first { it.id == questionClass.themeId }.name
                    questionClass.themeGuid = themeList.first { it.id == questionClass.themeId }.guid
                }

                //Присоединяем к вопросам варианты ответов
                answerList.filter { it.fkQuestionId == questionClass.id }.forEach { questionClass.answers.add(it) }

                //Есть ли хоть один ответов с изменением правильности ответа
                if (questionClass.answers.any { it.isTrueChange == true }){
                    for (a in questionClass.answers){
                        // Once any answer has isTrueChange == true, every answer's isTrue is
                        // overwritten by its own isTrueChange, not only the marked one. These are
                        // the same objects held in answerList.
                        a.isTrue = a.isTrueChange
                    }
                }

                //Изменее ли вопрос?
                if (questionClass.isQuestionTextChange || questionClass.answers.any { it.isTrueChange == true || it.isChange == true }){
                    questionClass.isChange = true
                }

                //перемешиваем, если нужно, ответы для вопроса
                val shufflePreference = context.getString(R.string.SHUFFLE_PREF)
                // The preference is read again for every question. Without shuffling, each answer
                // keeps the num read for it.
                if (getSharedPrefBoolean(shufflePreference, context)){
                    questionClass.answers.shuffle()
                    var k = 1
                    for (a in questionClass.answers){
                        // After shuffling, answers are renumbered 1..n in their new list order.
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
        // The result may be partial: rows added before the failure are kept and returned.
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

        // The favourite GUIDs are joined into the IN list, so each one is placed between its own
        // quotes, as in ('a','b').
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
                        // searchName follows the replaced text, so search matches what is shown.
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
        // Numbering is done after all rows are read, so ids run 1..n in CATEGORIES_QUESTION.NUM
        // order.
        for (res in result){
            res.ids = kk
            kk++
        }

    }
    catch (e: Exception){
        // As in the exam query, a failure returns the questions built so far.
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
        // An empty CONTENTS selection returns an empty list, not null.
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
    var result: MutableList<CategoryClass> = mutableListOf()
    var cursor: Cursor? = null

    //получаем данные об избранных записях
    val fixList = getFixContents(context)

    //Получаем режим СТАРЫЕ/НОВЫЕ и делаем инверсию для данных
    val preferenceCategoryOld = context.getString(R.string.OLD_CATEGORY_PREF)
    // true lists every category; false lists only rows with IS_ACTUAL = 1.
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

        // The leading space in " ORDER BY" keeps the SQL valid whether the IS_ACTUAL filter is
        // present or empty.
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
                // Any nonzero value counts as true.
                categoryClass.isActual = cursor.getInt(cursor.getColumnIndexOrThrow("IS_ACTUAL")) != 0
                categoryClass.isThemeExist = cursor.getInt(cursor.getColumnIndexOrThrow("THEME_EXIST")) != 0
                // A category is fixed when its GUID is among the favourite-type CONTENTS GUIDs of
                // the user database.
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
        // ids are assigned after sorting, so they follow display order. Fixed categories come
        // first, because false sorts before true, and then ascending num. For example, fixed num 5
        // and unfixed 1 and 2 become ids 1, 2 and 3 in that order.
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
        // Unlike the other readers, this one drops any partial list on failure and returns an
        // empty one, so no category is marked fixed.
        return mutableListOf()
    }
    finally {
        cursor?.close()
        perfectCloseDb(sqdb)
    }
    return result
}
