package belvarel.vitaly.promtests.services

import android.content.Context
import android.database.Cursor
import android.util.Log
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.classes.NotesComparator
import belvarel.vitaly.promtests.classes.StageClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.databases.DataSqlite
import belvarel.vitaly.promtests.databases.UserSqlite
import belvarel.vitaly.promtests.enums.NoteTypeEnum

/**
 * The change lists are loaded before this database is opened and are reused for every answer row.
 */
fun getAllEmptyAnswersByQuestionId(context: Context, questionId: Int): List<AnswerClass> {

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
            // The count check is needed because the do-while reads the first row before testing
            // moveToNext().
            cursor.moveToFirst()
            do {
                val newAnswer = AnswerClass()

                newAnswer.id = cursor.getInt(cursor.getColumnIndexOrThrow("_ID"))
                newAnswer.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                newAnswer.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                newAnswer.fkQuestionId =cursor.getInt(cursor.getColumnIndexOrThrow("fk_QUESTIONS_ID"))
                newAnswer.isTrue = (cursor.getInt((cursor.getColumnIndexOrThrow("IS_TRUE"))) != 0)

                // isChange only marks that a change exists. The name is replaced only when the
                // stored change text is not blank, and searchName is set only then.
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
    var result: MutableList<Pair<Int, String>> = ArrayList()
    // The entry with id 0 always comes first, ahead of the HEADERS rows.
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
        // On error the list is replaced, so even the "Все категории" entry is dropped.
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
        cursor = db.rawQuery(sql, arrayOf())
        // The "Общие заметки" header is added only when at least one global note exists.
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
                // originalData keeps the raw text, while data and searchData get the bullet
                // prefix.
                newNote.data = "• " + newNote.originalData
                newNote.searchData = newNote.data
                newNote.isGlobal = true
                result.add(newNote)
            } while (cursor.moveToNext())
        }
        // The first cursor is closed here because the variable is reused. The finally block only
        // closes the last cursor assigned.
        cursor?.close()
        //#endregion

        //#region Остальные заметки

        //Все заметки
        sql = "SELECT * FROM CONTENTS WHERE TYPE = '" + context.getString(R.string.QUESTION_NOTE) + "' ORDER BY DATA_BLOB DESC"
        cursor = db.rawQuery(sql, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor!!.moveToFirst()
            // A continue in this do-while jumps to the moveToNext() condition, so a note from
            // another category is skipped and the cursor still advances.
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

        if (arrayNoteQuestionGuid.isNotEmpty()) {
            // The GUIDs are quoted and joined for the IN clause. For example, {a, b} becomes
            // 'a','b'. The call is skipped when there are no question notes.
            val listNoteQuestionHead = getAllNotesHeadByGuid(
                context, "'" + arrayNoteQuestionGuid.joinToString("','") + "'", categoryId
            )
            result.addAll(listNoteQuestionHead)
        }
        //#endregion

        //Укажем поэтапную нумерацию заметок
        val resultNote = ArrayList<NoteClass>()
        // Only non-global headers carry question numbers. They are the lookup source for numbering
        // the notes below.
        for (note in result) {
            if (note.type === NoteTypeEnum.HEAD && !note.isGlobal) {
                resultNote.add(note)
            }
        }

        //Присвоим номера для заметок
        for (note in result) {
            if (note.type === NoteTypeEnum.QUESTION && !note.isGlobal) {
                // The !! throws when a question note has no header with the same GUID. The catch
                // below then returns the list as built so far, unsorted and without the closing
                // empty row.
                note.num = resultNote
                    .find { itemNote: NoteClass -> note.guid == itemNote.guid }!!
                    .num
            }
        }

        //endregion

        //#region Добавим последнюю пустую строку

        val lastNote = NoteClass()
        lastNote.type = NoteTypeEnum.EMPTY
        // The empty row is added before sorting, so NotesComparator decides where it ends up.
        result.add(lastNote)

        //endregion

        //#region Конечная сортировка

        //Конечная сортировка данных
        result.sortWith(NotesComparator())

        //endregion

        //#region Присвоение Id для заметок

        //Присвоение Id для заметок
        var id = 0
        for (note in result) {
            // Ids are assigned after sorting, so they run 0..n-1 in display order.
            note.setIds(id)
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

private fun getAllNotesHeadByGuid(context: Context, arrayString: String, categoryId: Int): List<NoteClass> {
    val result = ArrayList<NoteClass>()

    val db = DataSqlite(context).readableDatabase

    var cursor: Cursor? = null

    try {
        //Получаем массив заголовков вопросов по массиву GUID вопросов с заметками
        val sql = "SELECT QUESTIONS._ID as QID, * FROM QUESTIONS" +
                " INNER JOIN CATEGORIES_QUESTION ON CATEGORIES_QUESTION.fk_QUESTIONS_ID = QUESTIONS._ID" +
                " WHERE QUESTIONS.GUID IN (" + arrayString + ") AND CATEGORIES_QUESTION.fk_CATEGORIES_ID = " + categoryId
        cursor = db.rawQuery(sql, arrayOf())
        if (cursor != null && cursor.count > 0) {
            cursor!!.moveToFirst()
            do {
                val newNote = NoteClass()
                // The join also brings in CATEGORIES_QUESTION columns, so QID is read instead of
                // _ID to be sure of getting the question's own id.
                newNote.id = cursor!!.getInt(cursor.getColumnIndexOrThrow("QID"))
                newNote.guid = cursor.getString(cursor.getColumnIndexOrThrow("GUID"))
                newNote.num = cursor.getInt(cursor.getColumnIndexOrThrow("NUM"))
                newNote.type = NoteTypeEnum.HEAD
                // For num 12 the header reads "Вопрос № 12".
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
    var result: MutableList<StageClass> = ArrayList()

    //Количество ступеней
    val maxStageNum = getMaxEducateStageByCategoryId(context, id)

    //Текущая ступень обучения
    val currentEducateStageNum = getCurrentStageByCategoryGuid(context, guid)

    //Завершено ли обучение
    val isEducateFinish = isEducateFinishByCategoryGuid(context, guid)
    try {
        // If maxStageNum is below 1 the range is empty and an empty list is returned.
        for (i in 1..maxStageNum) {
            val newStage = StageClass()
            newStage.num = i
            newStage.themes.addAll(getAllEducateThemesByCategoryIdAndStage(context, id, i))

            //Проверка установки блока для ступени
            newStage.isBlock = !isEducateFinish && i > currentEducateStageNum
            // -1 marks a blocked stage, and no percentage is queried for it.
            newStage.bestResult = if (newStage.isBlock) -1 else getStagePercentByCategoryGuid(context, guid, i)
            result.add(newStage)
        }
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 175", e)
        appendLog(175, e.toString())
        // Any failure discards the stages already built and returns an empty list.
        result = ArrayList()
    }
    return result
}
//endregion

//region Темы
fun getAllThemes(context: Context): List<ThemeClass> {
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
        // The return in catch still runs the finally block, so the cursor and database are closed.
        return ArrayList()
    } finally {
        cursor?.close()
        perfectCloseDb(db)
    }

    return result
}

//Вытаскиваем темы в которых есть вопросы с переданным id категории
fun getAllThemesByCategoryId(context: Context, categoryId: Int): MutableList<ThemeClass> {
    val db = DataSqlite(context).readableDatabase

    val result = ArrayList<ThemeClass>()

    var cursor: Cursor? = null

    try {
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
                // Rows are grouped per theme, so CNT is the number of category links for that
                // theme. For example, a theme linked by three questions in this category gets
                // questionNum 3.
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
