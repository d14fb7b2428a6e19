/*
 * Opens HelpActivity three ways: from the home what's-new button, from the exam list's help item,
 * and from the question list's help item. It checks each page's title or subtitle and its opening
 * text. On the exam page it also counts the image spans. On the question list page it changes the
 * font size from the help screen's menu, then checks both the help text and the question list that
 * stayed open. That list's size is read before and after, which shows the setting is shared rather
 * than kept per screen.
 */
package belvarel.vitaly.promtests.activities

import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 20: "what's new" and each screen's help item open HelpActivity on assets/help/<page> with its pictures; its font size reaches an open list. */
@RunWith(RobolectricTestRunner::class)
class HelpActivityJobTest {

    /**
     * Returns the TextView itself rather than its text, so callers can read both the content and
     * the size.
     */
    private fun text(help: HelpActivity) = help.findViewById<TextView>(R.id.helpTextView)

    @Test
    fun help() {
        val main = AppRun.startMain()
        main.findViewById<View>(R.id.whatsNewButton).performClick()
        var help = AppRun.next(main, HelpActivity::class.java)
        assertEquals("Что нового", help.supportActionBar!!.title)
        assertTrue(text(help).text.startsWith("Что нового\n\nБаза данных вопросов."))

        // the exam list's help page carries its picture, pics/help_exam.png (200 × 120)
        AppRun.drawer(main, "ЭКЗАМЕН")
        val exam = AppRun.next(main, ExamModernActivity::class.java)
        AppRun.menu(exam, R.id.action_exam_help)
        help = AppRun.next(exam, HelpActivity::class.java)
        assertEquals("ЭКЗАМЕН", help.supportActionBar!!.subtitle)
        // The help text is a Spanned, and the picture appears as exactly one ImageSpan.
        val spans = (text(help).text as Spanned).let { it.getSpans(0, it.length, ImageSpan::class.java) }
        assertEquals(1, spans.size)
        assertEquals(200, (spans[0].drawable as BitmapDrawable).bitmap.width)

        // the question list stays open while its help page changes the font size to small
        main.findViewById<View>(R.id.listTextButton).performClick()
        val questions = AppRun.next(main, QuestionActivity::class.java)
        val list = questions.findViewById<RecyclerView>(R.id.questionList)
        assertTrue(AppRun.waitUntil { list.adapter?.itemCount == 30 })
        // Reads the size of row 0's question name each time it is called, so it reflects the
        // current setting.
        fun size() = AppRun.row(list, 0).findViewById<TextView>(R.id.nameQuestionText).textSize
        val medium = size()
        AppRun.menu(questions, R.id.action_help_question)
        help = AppRun.next(questions, HelpActivity::class.java)
        assertEquals("ВОПРОСЫ", help.supportActionBar!!.subtitle)
        assertTrue(text(help).text.startsWith("Вопросы\n\nЗдесь собраны все вопросы"))
        // The help page opens at the same size as the question list, the medium setting.
        assertEquals(medium, text(help).textSize, 0.01f)
        AppRun.menu(help, R.id.action_help_font)
        // Item 0 of the font dialog is the small size.
        AppRun.dialog()!!.listView.performItemClick(null, 0, 0)
        AppRun.settle()
        // Small is 14/17 of medium. For example, a medium of 17 px becomes 14 px, and the ratio
        // holds at any density.
        assertEquals(medium * 14 / 17, text(help).textSize, 0.01f)
        // The question list that stayed open picks up the new size without being reopened.
        assertEquals(medium * 14 / 17, size(), 0.01f)
    }
}
