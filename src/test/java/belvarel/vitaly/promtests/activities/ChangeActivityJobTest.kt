/*
 * Edits one question through ChangeActivity and checks that the edits reach the question list,
 * then undoes them and checks the stored change is gone. The list screen's controller and
 * RecyclerView are created once and stay in use across both edit rounds. Each round opens a new
 * ChangeActivity controller from the paused list screen. The back helper then finishes that
 * controller's lifecycle by hand and resumes the list screen, which is when the list is expected
 * to rebuild its adapter. The order pause, open, edit, back is required each time, because the
 * list only refreshes on that resume.
 */
package belvarel.vitaly.promtests.activities

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.services.getChangeQuestion
import belvarel.vitaly.promtests.services.setSharedPrefBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Job 7: with CHANGE_QUESTION_PREF on, the list's edit icon opens ChangeActivity; edits show in the list; undo restores. */
@RunWith(RobolectricTestRunner::class)
class ChangeActivityJobTest {

    /**
     * Tapping a row must show a dialog fragment registered under CHANGE_DIALOG_TAG. The cast and
     * the !! fail the test if that fragment or its dialog is missing. The new text is then
     * confirmed with the neutral button, not the positive one.
     */
    private fun edit(change: ChangeActivity, list: RecyclerView, position: Int, text: String) {
        AppRun.row(list, position).performClick()
        AppRun.settle()
        val dialog = (change.supportFragmentManager.findFragmentByTag("CHANGE_DIALOG_TAG") as DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.changeEditText).setText(text)
        AppRun.press(DialogInterface.BUTTON_NEUTRAL)
        AppRun.pass()
    }

    /**
     * Reads the text of the view with this id inside the row at [position]. It is used both on the
     * question list and on the edit list.
     */
    private fun text(list: RecyclerView, position: Int, id: Int) =
        AppRun.row(list, position).findViewById<TextView>(id).text.toString()

    /** Back from the edit screen: it pauses (the list is told to reload) and the list comes back. */
    private fun back(change: ActivityController<ChangeActivity>, questions: ActivityController<QuestionActivity>, list: RecyclerView) {
        // The old adapter is kept so the wait below only succeeds once the list has been given a
        // new adapter. Merely showing 30 rows again would not be enough, since the old adapter
        // already did.
        val before = list.adapter
        change.get().onBackPressedDispatcher.onBackPressed()
        // Robolectric moves no lifecycle on its own, so the edit screen is paused, stopped and
        // destroyed here and the list screen is resumed. Skipping the resume would leave the list
        // never reloading.
        change.pause().stop().destroy()
        questions.resume()
        assertTrue(AppRun.waitUntil { list.adapter !== before && list.adapter?.itemCount == 30 })
    }

    @Test
    fun changeQuestion() {
        val context = RuntimeEnvironment.getApplication()
        // Set before MainActivity starts, so every screen opened below reads the preference as on.
        setSharedPrefBoolean(context.getString(R.string.CHANGE_QUESTION_PREF), true, context)
        val main = AppRun.startMain()
        main.findViewById<View>(R.id.listTextButton).performClick()
        val questions = AppRun.open(main, QuestionActivity::class.java)
        val list = questions.get().findViewById<RecyclerView>(R.id.questionList)
        // The row count is polled rather than read at once. The list here reaches 30 rows only
        // after loading, and reading earlier would find no adapter or too few rows.
        assertTrue(AppRun.waitUntil { list.adapter?.itemCount == 30 })
        // Kept to compare against after undo, both on the edit screen and in the list.
        val original = text(list, 0, R.id.nameQuestionText)

        AppRun.row(list, 0).findViewById<View>(R.id.changeQuestionButton).performClick()
        // The list screen is paused by hand to match leaving the foreground. The later resume in
        // back depends on the screen being paused first.
        questions.pause()
        var change = AppRun.open(questions.get(), ChangeActivity::class.java)
        var rows = change.get().findViewById<RecyclerView>(R.id.changeList)
        // The edit list has 8 rows. As the later checks trace, row 1 holds the question text and
        // row 7 the text that shows as the list's third answer.
        assertEquals(8, rows.adapter!!.itemCount)
        edit(change.get(), rows, 1, "Кто отвечает за безопасность на объекте?")
        edit(change.get(), rows, 7, "Проектная организация вместе с инспектором")
        AppRun.row(rows, 5).findViewById<View>(R.id.trueChangeImage).performClick()
        // After an edit, the edited row shows its marker image.
        assertEquals(View.VISIBLE, AppRun.row(rows, 1).findViewById<View>(R.id.changeItemImage).visibility)

        // back: the list reloads and shows the changed question
        back(change, questions, list)
        assertEquals("Кто отвечает за безопасность на объекте?", text(list, 0, R.id.nameQuestionText))
        // Row 5's correct-answer toggle raises the question to two correct answers, which the list
        // now states.
        assertEquals("2 правильных варианта ответа", text(list, 0, R.id.isMultipleQuestionText))
        assertEquals(View.VISIBLE, AppRun.row(list, 0).findViewById<View>(R.id.changeQuestionImage).visibility)
        val answers = AppRun.row(list, 0).findViewById<android.view.ViewGroup>(R.id.answerQuestionLayout)
        // Child 2 of the answer layout is the third answer, prefixed "3.", and it shows row 7's
        // new text.
        assertEquals("3. Проектная организация вместе с инспектором", (answers.getChildAt(2) as TextView).text.toString())

        // undo to default from the edit screen opened again
        AppRun.row(list, 0).findViewById<View>(R.id.changeQuestionButton).performClick()
        questions.pause()
        change = AppRun.open(questions.get(), ChangeActivity::class.java)
        rows = change.get().findViewById(R.id.changeList)
        // the correct answers back as they were: the texts stay changed, so undo still asks
        AppRun.row(rows, 5).findViewById<View>(R.id.trueChangeImage).performClick()
        // Undo is offered from the menu and confirmed by AppRun.press. The edited texts still
        // differ from the originals, so confirmation is still asked even with the toggle restored.
        AppRun.menu(change.get(), R.id.action_undo_change)
        AppRun.press()
        // The edit screen already shows the original question text before leaving it.
        assertEquals(original, text(rows, 1, R.id.changeTextView))
        back(change, questions, list)
        assertEquals(original, text(list, 0, R.id.nameQuestionText))
        assertEquals(View.GONE, AppRun.row(list, 0).findViewById<View>(R.id.changeQuestionImage).visibility)
        // An empty string for this guid shows the stored change itself was removed, not only
        // hidden in the list.
        assertEquals("", getChangeQuestion(context, "ac735da4-506f-53ec-8275-b6f1674f6e27"))
    }
}
