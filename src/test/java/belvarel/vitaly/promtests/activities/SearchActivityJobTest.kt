/*
 * Opens SearchActivity from the drawer. A blank query must start no search. One query is then run
 * in the spinner's all, questions and answers modes, and the result types are compared in each.
 * types() waits for a new, visible adapter before reading the rows, and mode() changes the spinner
 * and then waits the same way. The answer found opens its question in a dialog. The info popup
 * lists the categories that use that question.
 */
package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.widgets.QuestionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 10: drawer 5 opens the search; all, questions and answers modes; a result opens the question; info lists its categories. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityJobTest {

    @Test
    fun search() {
        val main = AppRun.startMain()
        AppRun.drawer(main, "ПОИСК")
        val activity = AppRun.next(main, SearchActivity::class.java)
        val edit = activity.findViewById<EditText>(R.id.editSearch)
        val label = activity.findViewById<TextView>(R.id.searchSmallText)
        val list = activity.findViewById<RecyclerView>(R.id.searchList)
        val spinner = activity.findViewById<Spinner>(R.id.spinnerSearch)

        // a blank query is not searched
        edit.setText("   ")
        activity.findViewById<View>(R.id.searchViewBtn).performClick()
        AppRun.settle()
        assertEquals(View.GONE, label.visibility)
        assertNull(list.adapter)

        // the result types a search shows, once its new list has come
        fun types(before: RecyclerView.Adapter<*>?): List<String> {
            // The check uses identity against the previous adapter because each search sets a new
            // one. Waiting only for a non-null adapter could return the old results.
            assertTrue(AppRun.waitUntil { list.adapter != null && list.adapter !== before && list.visibility == View.VISIBLE })
            return (0 until list.adapter!!.itemCount).map { AppRun.row(list, it).findViewById<TextView>(R.id.typeSearchText).text.toString() }
        }
        fun mode(position: Int): List<String> {
            val before = list.adapter
            spinner.setSelection(position)
            // AdapterView reports a selection change to its listener during layout, so the spinner
            // is measured and laid out by hand after setSelection.
            spinner.measure(0, 0); spinner.layout(0, 0, 500, 100)
            return types(before)
        }

        edit.setText("Непосредств")
        activity.findViewById<View>(R.id.searchViewBtn).performClick()
        // In all mode the question hit comes before the answer hit, and the label quotes the
        // query.
        assertEquals(listOf("Текст вопроса", "Текст ответа"), types(null))
        assertEquals("«Непосредств»", label.text.toString())
        assertEquals(listOf("Текст вопроса"), mode(1))
        assertEquals(listOf("Текст ответа"), mode(2))
        val answer = AppRun.row(list, 0)
        // The answer's text is shown from a point before the match, led by an ellipsis.
        assertEquals("…зопасно, и сообщить непосредственному руководителю", answer.findViewById<TextView>(R.id.searchDataText).text.toString())

        // the answer's question opens in the question dialog
        answer.performClick()
        AppRun.settle()
        // The dialog is found through its search-specific fragment tag.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("SEARCH_QUESTION_DIALOG_TAG") as QuestionDialog).dialog!!
        assertEquals("Что должен сделать работник, обнаруживший неисправность оборудования, которая может привести к аварии?",
            dialog.findViewById<TextView>(R.id.nameQuestionTextDialog).text.toString())
        dialog.dismiss()
        AppRun.pass()

        // info: the question stands in the actual and the old ПБ.1 and in ПБ.2
        AppRun.row(list, 0).findViewById<View>(R.id.infoView).performClick()
        val info = AppRun.dialog()!!
        assertEquals("Используется в категориях:", info.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        // Category blocks are separated by blank lines. Each block is cut down to its first word
        // plus the text after its last ") ", so only name and period are compared, as a set.
        val categories = info.findViewById<TextView>(android.R.id.message)!!.text.split("\n\n")
            .map { it.substringBefore(" ") + " " + it.substringAfterLast(") ") }
        assertEquals(setOf("ПБ.1 с 01.03.2025", "ПБ.1 до 01.03.2025", "ПБ.2 с 01.09.2024"), categories.toSet())
    }
}
