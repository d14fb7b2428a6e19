/*
 * Opens the questions list and checks the category sheet for the default category. It then picks
 * the outdated ПБ.1 through the dialog's search and checks the sheet, the warning and the stored
 * category. Last, it opens the tickets list, which shows that same stored choice, and uses its
 * warning dialog to switch back to the current category.
 */
package belvarel.vitaly.promtests.widgets

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.QuestionActivity
import belvarel.vitaly.promtests.activities.TicketActivity
import belvarel.vitaly.promtests.services.getCurrentCategory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 16: the category sheet of a list screen, CategoryFilterDialog with search, the outdated-category warning. */
@RunWith(RobolectricTestRunner::class)
class CategoryFilterJobTest {

    /**
     * Reads the button, date and count texts in that order, so index 1 is the date line and index
     * 2 the count, which the waits poll until it shows the expected number.
     */
    private fun sheet(a: Activity) = listOf(R.id.changeCategoryButton, R.id.categoryDateText, R.id.questionsCountText)
        .map { a.findViewById<TextView>(it).text.toString() }

    private fun warning(a: Activity) = a.findViewById<View>(R.id.warningButton).visibility

    @Test
    fun categoryChoice() {
        val main = AppRun.startMain()
        AppRun.drawer(main, "ВОПРОСЫ")
        val questions = AppRun.next(main, QuestionActivity::class.java)
        AppRun.waitUntil { sheet(questions)[2] == "30 вопросов" }
        assertEquals(listOf("ПБ.1", "с 01.03.2025", "30 вопросов"), sheet(questions))
        assertEquals(View.GONE, warning(questions))

        // the dialog's search narrows the list; the outdated ПБ.1 is chosen
        questions.findViewById<View>(R.id.changeCategoryButton).performClick()
        AppRun.settle()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.categoryDialogList)
        assertEquals(3, list.adapter!!.itemCount)
        // The query has spaces and lower case, so the expected drop from 3 rows to 2 shows that
        // the search trims it and ignores case.
        dialog.findViewById<EditText>(R.id.editDialogSearch).setText(" пб.1 ")
        assertEquals(2, list.adapter!!.itemCount)
        (0 until 2).map { AppRun.row(list, it) }
            .single { it.findViewById<View>(R.id.attentionDialogImage).visibility == View.VISIBLE }.performClick()
        // single() above fails unless exactly one of the two rows shows the attention image. After
        // the tap, a count of 12 shows that the sheet has loaded the chosen category.
        AppRun.waitUntil { sheet(questions)[2] == "12 вопросов" }
        assertEquals(listOf("ПБ.1", "до 01.03.2025", "12 вопросов"), sheet(questions))
        assertEquals(View.VISIBLE, warning(questions))
        assertEquals("58be5b7d-ec81-5d21-aea5-90f66e744e86", getCurrentCategory(main).guid)

        // the tickets screen shows the same category; its warning offers the actual one
        questions.onBackPressedDispatcher.onBackPressed()
        AppRun.drawer(main, "БИЛЕТЫ")
        val tickets = AppRun.next(main, TicketActivity::class.java)
        assertEquals("до 01.03.2025", sheet(tickets)[1])
        assertEquals(View.VISIBLE, warning(tickets))
        tickets.findViewById<View>(R.id.warningButton).performClick()
        AppRun.settle()
        // -1 is DialogInterface.BUTTON_POSITIVE.
        assertEquals("Обновить", AppRun.dialog()!!.getButton(-1).text.toString())
        AppRun.press()
        assertEquals("3ea3183a-fb85-5e2b-8298-a0943605c678", getCurrentCategory(main).guid)
        assertEquals("с 01.03.2025", sheet(tickets)[1])
        assertEquals(View.GONE, warning(tickets))
    }
}
