/*
 * Tests the data functions directly against the shipped databases, calling them the same way the
 * screens do. Each test expects the shipped state at its start. It writes, reads back and, where
 * it can, sets the data back, so the checks compare against known counts, numbers and ids of the
 * shipped questions.
 */
package belvarel.vitaly.promtests.services

import android.content.Context
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.enums.NoteTypeEnum
import belvarel.vitaly.promtests.enums.SearchEnum
import belvarel.vitaly.promtests.enums.TestType
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The data jobs that the screens rest on, through the functions they call, on the shipped databases
 * (src/main/sql): category 1 is the default (30 questions, themes 1-3 of 10 each), category 2 its
 * outdated version, category 3 has 12 questions.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Robolectric's application for the test that is running.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Guid of a shipped question with three answers, shared by the note, edit and search tests.
     */
    private val firstGuid = "ac735da4-506f-53ec-8275-b6f1674f6e27"

    /**
     * Writes an int setting under the key string of the given resource id.
     */
    private fun setInt(key: Int, value: Int) = setSharedPrefInt(context.getString(key), value, context)

    @Test
    fun currentCategoryAndItsTickets() {
        val current = getCurrentCategory(context)
        assertEquals(1, current.id)
        // 30 questions at the default 10 per ticket give three tickets.
        assertEquals(listOf(10, 10, 10), getAllTicketByCategoryGuid(context, current.guid, current.id).map { it.questionCount })
        val ticket = getTicketQuestions(current.id, 2, current.isThemeExist, 10, context)
        assertEquals((11..20).toList(), ticket.map { it.num }.sorted())
        // Questions keep their category numbers but get ids 1 to 10 within the ticket, in list
        // order.
        assertEquals((1..10).toList(), ticket.map { it.ids })
        setInt(R.string.TICKET_SIZE_PREF, 7)
        // At 7 per ticket, 30 splits into 7, 7 and 7 plus a last ticket of 9 that takes the
        // leftover 2, rather than a short fifth ticket of 2.
        assertEquals(listOf(7, 7, 7, 9), getAllTicketByCategoryGuid(context, current.guid, current.id).map { it.questionCount })

        // The outdated version chosen: the warning offers the actual category of the same short name.
        assertTrue(updateSaveCategory(context, getCategoryById(context, 2).guid))
        val chosen = getCurrentCategory(context)
        assertEquals(2, chosen.id)
        assertFalse(chosen.isActual)
        // A lookup by short name returns the actual version, id 1.
        assertEquals(1, getChoosenActualCategory(context, chosen.shortName).id)
    }

    @Test
    fun examQuestionSetFollowsTheSettings() {
        val category = getCurrentCategory(context)
        // The default exam has 20 questions and accepts 2 errors.
        assertEquals(20, getExamQuestionsByCategoryId(category.id, category.isThemeExist, context).size)
        assertEquals(2, getAcceptError(context))
        setInt(R.string.QUESTION_COUNT, 5)
        setInt(R.string.ERROR_COUNT, 1)
        val questions = getExamQuestionsByCategoryId(category.id, category.isThemeExist, context)
        // Distinct guids show that no question repeats once the count is cut to 5.
        assertEquals(5, questions.map { it.guid }.distinct().size)
        assertEquals((1..5).toList(), questions.map { it.ids })
        // Each exam question comes with its answers and its theme name filled in.
        assertTrue(questions.all { it.answers.isNotEmpty() && it.themeTestName != null })
        assertEquals(1, getAcceptError(context))
    }

    @Test
    fun favouritesSetAndCleared() {
        val category = getCurrentCategory(context)
        // Destructuring takes the category's first two questions.
        val (one, two) = getQuestionsByCategoryGuid(category.id, context).map { it.guid }
        assertTrue(setFavoriteQuestion(true, context, one))
        assertTrue(setFavoriteQuestion(true, context, two))
        // The category's favourites come back as both guids; their order is not checked.
        assertEquals(setOf(one, two), getFavoriteQuestionByCategoryGuid(category.id, context, category.isThemeExist).map { it.guid }.toSet())
        assertTrue(getQuestionByGuid(context, one).isFavorite)
        assertTrue(setFavoriteQuestion(false, context, one))
        // Unsetting one favourite leaves only the other in the global favourite list.
        assertEquals(listOf(two), getFavoriteQuestionsGuid(context))
        // The guids go in as one string joined by "','"; with a single guid that is just the guid.
        assertTrue(clearCategoryFavorite(context, listOf(two).joinToString("','")))
        assertTrue(getFavoriteQuestionsGuid(context).isEmpty())
    }

    @Test
    fun noteSavedUpdatedDeleted() {
        assertTrue(saveNote(context, "it's a note", firstGuid))
        assertTrue(getQuestionByGuid(context, firstGuid).isNoteExist)
        var notes = getAllNotes(context, 1)
        // The note list for 1 has a head row, a row per noted question and a closing empty row;
        // with no notes, only the empty row remains.
        assertEquals(listOf(NoteTypeEnum.HEAD, NoteTypeEnum.QUESTION, NoteTypeEnum.EMPTY), notes.map { it.type })
        val note = notes[1]
        assertEquals("it's a note", note.originalData)
        assertEquals(1, note.num)

        // Called with null as the last argument, it still returns true and changes the text.
        assertTrue(updateNote(context, note.id, "changed", null))
        assertEquals(listOf("changed"), getNotesByGuid(context, firstGuid))
        assertTrue(deleteNote(context, note.id))
        // The count for the question drops to 0 once its only note is deleted.
        assertEquals(0, getNoteCount(context, firstGuid))
        notes = getAllNotes(context, 1)
        assertEquals(listOf(NoteTypeEnum.EMPTY), notes.map { it.type })
    }

    @Test
    fun questionAndAnswerChangedAndSetBack() {
        val original = getQuestionByGuid(context, firstGuid)
        // Id of the answer at index 1, which is changed below.
        val wrong = original.answers[1].id
        assertTrue(updateQuestionText(context, firstGuid, "Новый текст", false))
        assertTrue(updateAnswerText(context, wrong, "Новый ответ", false))
        // After this call, only the answer at index 1 is marked true.
        assertTrue(updateAnswerTrue(context, wrong))
        val changed = getQuestionByGuid(context, firstGuid)
        assertTrue(changed.isChange)
        assertEquals("Новый текст", changed.name)
        assertEquals("Новый ответ", changed.answers[1].name)
        assertEquals(listOf(false, true, false), changed.answers.map { it.isTrue })
        // A second text change with true as the last argument still replaces the name.
        assertTrue(updateQuestionText(context, firstGuid, "Ещё раз", true))
        assertEquals("Ещё раз", getQuestionByGuid(context, firstGuid).name)

        assertTrue(setDefaultQuestionName(context, changed))
        assertTrue(setDefaultAnswerName(context, wrong))
        assertTrue(setDefaultAnswerTrue(context, changed))
        // Equality with the question read before any change shows that the three resets undo every
        // edit: the text, the answer text and the true mark.
        assertEquals(original, getQuestionByGuid(context, firstGuid))
        assertFalse(getQuestionByGuid(context, firstGuid).isChange)

        // The edit screen's undo sets the whole question back at once.
        updateQuestionText(context, firstGuid, "Новый текст", false)
        updateAnswerText(context, wrong, "Новый ответ", false)
        // setDefaultQuestion restores in one call what the three resets did above.
        assertTrue(context.setDefaultQuestion(changed))
        assertFalse(getQuestionByGuid(context, firstGuid).isChange)
    }

    @Test
    fun searchModes() {
        val all = getSearchResult(context, "наряд", 0)
        val questions = getSearchResult(context, "наряд", 1)
        val answers = getSearchResult(context, "наряд", 2)
        assertTrue(questions.isNotEmpty() && questions.all { it.type == SearchEnum.QUESTION })
        assertTrue(answers.isNotEmpty() && answers.all { it.type == SearchEnum.ANSWER })
        // Mode 0 returns both kinds, so its size is the number of question hits plus the number of
        // answer hits.
        assertEquals(questions.size + answers.size, all.size)

        // A question found only by its changed text.
        updateQuestionText(context, firstGuid, "Кто выдаёт наряд?", false)
        val found = getSearchResult(context, "наряд", 1).single { it.guid == firstGuid }
        // The hit carries the changed text and the changed flag.
        assertTrue(found.changed)
        assertEquals("Кто выдаёт наряд?", found.name)
    }

    @Test
    fun statisticsSavedAndReadBack() {
        val guid = getCurrentCategory(context).guid
        // The first two themes from getAllThemes.
        val (first, second) = getAllThemes(context).map { it.guid }
        assertTrue(getCategoryStatistic(context, guid).isEmpty())
        assertTrue(saveCategoryStatistic(context, StatisticClass(3, 2), guid))
        assertTrue(saveCategoryThemeStatistic(context, listOf(first to StatisticClass(10, 8), second to StatisticClass(5, 1)), guid))
        // The first entry is the category total and the second is the sum of the theme rows:
        // 10+5=15 and 8+1=9.
        assertEquals(listOf(StatisticClass(3, 2), StatisticClass(15, 9)), getCategoryStatistic(context, guid))

        // Saving again overwrites the category's rows.
        saveCategoryStatistic(context, StatisticClass(4, 3), guid)
        saveCategoryThemeStatistic(context, listOf(first to StatisticClass(12, 9)), guid)
        // Only the first theme is saved again and the second theme's row is kept, so the sums
        // become 12+5=17 and 9+1=10.
        assertEquals(listOf(StatisticClass(4, 3), StatisticClass(17, 10)), getCategoryStatistic(context, guid))
        assertEquals(listOf(first to StatisticClass(12, 9), second to StatisticClass(5, 1)), getCategoryThemesStatistic(context, guid))
    }

    @Test
    fun oldFormatSaveMigrated() {
        val question = "7ca56ee1-2400-5be6-b903-1a08cbd642db"
        // Marked before the migration, so the migrated question must pick up the favourite flag
        // from the database.
        setFavoriteQuestion(true, context, question)
        // A save in the older JSON shape: categoryId 0 with a category guid, currentStage, and
        // questions without the newer fields.
        val old = """{"titleName":"Темы","categoryId":0,"chooseCategoryGuid":"3ea3183a-fb85-5e2b-8298-a0943605c678",
            "currentNum":1,"currentStage":2,"isPercentError":true,"questions":[{"id":21,"name":"Чем авария отличается от инцидента?",
            "guid":"$question","themeId":3,"num":21,"answers":[
            {"id":63,"name":"Авария","num":1,"isTrue":true,"isUserChoose":true},
            {"id":64,"name":"Ничем","num":2,"isTrue":false,"isUserChoose":false}]}]}"""
        setSharedPrefString(context.getString(R.string.JSON_THEME_PREF), old, context)

        // Moves the save from JSON_THEME_PREF to JSON_THEME_REMASTER_PREF.
        checkOldSaveTest(context, TestType.THEME)

        assertNull(getSharedPrefString(context.getString(R.string.JSON_THEME_PREF), context))
        val test = Gson().fromJson(getSharedPrefString(context.getString(R.string.JSON_THEME_REMASTER_PREF), context), TestClass::class.java)
        assertEquals(TestType.THEME, test.testType)
        // The category id is rebuilt from the old guid, giving 1 in place of 0.
        assertEquals(1, test.categoryId)
        assertEquals(2, test.currentStageNum)
        val migrated = test.questions.single()
        assertEquals(question, migrated.guid)
        // Ids are renumbered from 1 within the test, while the guid stays the same.
        assertEquals(1, migrated.ids)
        assertTrue(migrated.isFavorite)
        // The theme name is filled in from themeId 3.
        assertEquals("Аварии, инциденты и действия персонала", migrated.themeTestName)
        assertEquals(listOf(true to true, false to false), migrated.answers.map { it.isTrue to it.isUserChoose })
        // The one chosen answer is the true one, so the count is 1 and the test counts as
        // complete.
        assertTrue(test.isTestComplete && test.trueCount == 1)
    }
}
