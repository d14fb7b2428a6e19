/*
 * Opens QuestionActivity from the home list button and checks it against the current category's 30
 * questions. It covers a theme filter, the go-to list, the favourite star, a note added in the
 * question dialog, a question's info popup and the font size. Rows are fetched afresh through
 * AppRun.row after each change. The star and the note are also checked through the service
 * functions that read them back, not only on screen.
 */
package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getNotesByGuid
import belvarel.vitaly.promtests.widgets.QuestionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 6: the home list button opens the category's questions; theme filter, go to number, star, note, info, font size. */
@RunWith(RobolectricTestRunner::class)
class QuestionActivityJobTest {

    @Test
    fun questionList() {
        val main = AppRun.startMain()
        main.findViewById<View>(R.id.listTextButton).performClick()
        val activity = AppRun.next(main, QuestionActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.questionList)
        val count = activity.findViewById<TextView>(R.id.questionsCountText)
        // The list fills asynchronously, so the test waits until the adapter holds 30 rows before
        // the count label is read.
        assertTrue(AppRun.waitUntil { list.adapter?.itemCount == 30 })
        assertEquals("30 вопросов", count.text.toString())

        // theme filter: the second theme of ПБ.1 holds 10 questions; the panel's cross removes the filter
        AppRun.menu(activity, R.id.action_theme_question)
        // performItemClick takes position 2 and id 2. The chosen theme cuts the list to 10 rows
        // and puts its quoted name in the panel.
        AppRun.dialog()!!.listView.performItemClick(null, 2, 2)
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("«Производственный контроль и подготовка персонала»", activity.findViewById<TextView>(R.id.themeQuestionText).text.toString())
        activity.findViewById<View>(R.id.removeThemeButton).performClick()
        assertEquals("30 вопросов", count.text.toString())

        // go to number: 30 questions offer only "1"
        AppRun.menu(activity, R.id.action_goto_question)
        val goto = AppRun.dialog()!!.listView
        assertEquals(listOf("1"), (0 until goto.count).map { goto.adapter.getItem(it).toString() })
        goto.performItemClick(null, 0, 0)

        // favourite star on the first question
        val first = AppRun.row(list, 0)
        first.findViewById<View>(R.id.favoriteQuestionButton).performClick()
        // The guid of the first question in the bundled data, checked against the stored
        // favourites.
        val guid = "ac735da4-506f-53ec-8275-b6f1674f6e27"
        assertTrue(getFavoriteQuestionsGuid(activity).contains(guid))

        // the question dialog: a note is added, the row then shows the note mark
        AppRun.row(list, 0).performClick()
        AppRun.settle()
        // The dialog is found through its fragment tag, so the test reaches the dialog that
        // QuestionDialog owns.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("QUESTION_DIALOG_TAG") as QuestionDialog).dialog!!
        assertEquals("Вопрос № 1", dialog.findViewById<TextView>(R.id.questionDialogName).text.toString())
        dialog.findViewById<View>(R.id.noteImageButton).performClick()
        // The padding spaces are trimmed before saving: the stored note has none, and it is shown
        // with a bullet.
        dialog.findViewById<EditText>(R.id.addTextView).setText("  спросить у мастера ")
        dialog.findViewById<View>(R.id.addViewBtn).performClick()
        assertEquals(listOf("спросить у мастера"), getNotesByGuid(activity, guid))
        assertEquals("• спросить у мастера", dialog.findViewById<TextView>(R.id.noteTextView).text.toString().trim())
        dialog.dismiss()
        // The row is fetched again after the dialog closes, and it must now show the note mark.
        assertEquals(View.VISIBLE, AppRun.row(list, 0).findViewById<View>(R.id.noteQuestionImage).visibility)
        AppRun.pass()

        // info popup of question 10
        AppRun.row(list, 9).findViewById<View>(R.id.infoQuestionButton).performClick()
        val info = AppRun.dialog()!!
        assertEquals("Важная информация к вопросу № 10", info.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        // Only the start of the info message is compared.
        assertTrue(info.findViewById<TextView>(android.R.id.message)!!.text.startsWith("В этом учебном примере"))
        AppRun.press()
        AppRun.pass()

        // font size: large
        val medium = (AppRun.row(list, 0).findViewById<TextView>(R.id.nameQuestionText)).textSize
        AppRun.menu(activity, R.id.action_font_question)
        AppRun.dialog()!!.listView.performItemClick(null, 2, 2)
        val large = AppRun.row(list, 0).findViewById<TextView>(R.id.nameQuestionText).textSize
        // The ratio of two pixel sizes cancels the screen density, so large must be 20/17 of
        // medium, within 0.01.
        assertEquals(20f / 17f, large / medium, 0.01f)
    }
}
