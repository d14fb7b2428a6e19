/*
 * Writes an error set to the shared preferences directly, then opens the errors screen from the
 * drawer. The screen must show only the entries that are still wrong and rewrite the stored set
 * without the others. From that screen a test is started on those questions, and the clear action
 * must remove the stored set altogether. The preference is written before startMain, so the screen
 * reads the prepared set on its first load.
 */
package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ErrorJsonSet
import belvarel.vitaly.promtests.classes.ErrorQuestionClass
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.getTicketQuestions
import belvarel.vitaly.promtests.services.setSharedPrefString
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 12: wrong answers of finished tests under drawer 7; a test on them; clear. */
@RunWith(RobolectricTestRunner::class)
class ErrorJobTest {

    @Test
    fun myErrors() {
        val context = RuntimeEnvironment.getApplication()
        val category = getCurrentCategory(context)
        // Sorted by number so that take(2) and the search below pick questions in a fixed order.
        val questions = getTicketQuestions(category.id, 1, category.isThemeExist, 10, context).sortedBy { it.num }
        val wrong = questions.take(2)
        // A single-answer question is chosen so that one true pick makes the entry fully right.
        // With several correct answers, one pick alone would not.
        val right = questions.drop(2).first { !it.isMultipleAnswerQuestion }
        // The error set as TestActivity leaves it: the chosen answers, newest first; one answer
        // is right now (as after a change of the correct answers), so the list drops it.
        val set = ErrorJsonSet()
        // Each wrong entry records the first false answer's id as the chosen answer.
        wrong.forEach { q -> set.list.add(ErrorQuestionClass(q.guid, q.answers.first { !it.isTrue }.id)) }
        set.list.add(ErrorQuestionClass(right.guid, right.answers.first { it.isTrue }.id))
        setSharedPrefString(context.getString(R.string.JSON_ERROR_SET), Gson().toJson(set), context)

        val main = AppRun.startMain()
        AppRun.drawer(main, "МОИ ОШИБКИ")
        val screen = AppRun.open(main, ErrorActivity::class.java)
        val errors = screen.get()
        val list = errors.findViewById<RecyclerView>(R.id.errorList)
        // Three entries were stored, but the one whose pick is now right is dropped, leaving 2
        // rows.
        assertTrue(AppRun.waitUntil { list.adapter?.itemCount == 2 })
        assertEquals("Последние 2 ошибки:", errors.findViewById<TextView>(R.id.lastErrorText).text.toString())
        val row = AppRun.row(list, 0)
        // Row 0 shows wrong[0] yet carries number 2 of 2.
        assertEquals("Ошибка № 2", row.findViewById<TextView>(R.id.numQuestionText).text.toString())
        assertEquals(wrong[0].name, row.findViewById<TextView>(R.id.nameQuestionText).text.toString())
        // The stored set itself is rewritten with only the two wrong guids, in their original
        // order. The write is polled because it need not have happened yet.
        assertTrue(AppRun.waitUntil { getSharedPrefString(context.getString(R.string.JSON_ERROR_SET), context)!!.let {
            Gson().fromJson(it, ErrorJsonSet::class.java).list.map { e -> e.guid } == wrong.map { q -> q.guid } } })

        errors.findViewById<View>(R.id.startErrorCard).performClick()
        val started = AppRun.startedTest(errors)
        assertEquals(TestType.ERROR, started.testType)
        assertEquals(wrong.map { it.guid }, started.questions.map { it.guid })
        // The test renumbers its questions from 1, whatever their numbers in the ticket.
        assertEquals(listOf(1, 2), started.questions.map { it.num })
        // No answer is carried over as already chosen from the error entries.
        assertTrue(started.questions.all { q -> q.answers.none { it.isUserChoose } })
        AppRun.away(screen)

        AppRun.menu(errors, R.id.action_clear_error)
        AppRun.press()
        // Clearing removes the preference entry entirely, so it reads back null rather than an
        // empty set.
        assertNull(getSharedPrefString(context.getString(R.string.JSON_ERROR_SET), context))
        assertEquals(View.VISIBLE, errors.findViewById<View>(R.id.nothingError).visibility)
        assertEquals(View.GONE, list.visibility)
    }
}
