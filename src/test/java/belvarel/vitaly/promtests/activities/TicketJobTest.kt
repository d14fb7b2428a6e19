/*
 * Covers the ticket list: a ticket result saved before the app starts, starting and resuming a
 * ticket, the random ticket, and the statistics reset. The default category has 30 questions, and
 * at 10 per ticket that gives three rows. Ticket 1's saved percent is read back from its row's
 * pie. The reset is checked both in the stored data and in the rows, which are fetched again after
 * each change.
 */
package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getStagePercentByCategoryGuid
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.savePercentEducateStage
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 8: tickets with their results; start and resume a ticket, a random ticket, reset the statistics. */
@RunWith(RobolectricTestRunner::class)
class TicketJobTest {

    @Test
    fun tickets() {
        val context = RuntimeEnvironment.getApplication()
        val category = getCurrentCategory(context)
        // Written before the main screen starts, so the list built at start already shows it.
        savePercentEducateStage(context, category.guid, 1, 70) // a finished ticket 1, as TestActivity saves it
        val main = AppRun.startMain()
        AppRun.drawer(main, "БИЛЕТЫ")
        val screen = AppRun.open(main, TicketActivity::class.java)
        val tickets = screen.get()
        val list = tickets.findViewById<RecyclerView>(R.id.ticketList)
        assertEquals(3, list.adapter!!.itemCount)
        var row = AppRun.row(list, 0)
        assertEquals("Билет 1", row.findViewById<TextView>(R.id.ticketTextView).text.toString())
        assertEquals("70%", row.findViewById<PieChart>(R.id.ticketPieChart).centerText.toString())

        // Row 1 is ticket 2, which holds question numbers 11 to 20.
        AppRun.row(list, 1).performClick()
        val started = AppRun.startedTest(tickets)
        assertEquals(TestType.TICKET, started.testType)
        assertEquals(2, started.currentStageNum)
        assertEquals((11..20).toList(), started.questions.map { it.num }.sorted())
        AppRun.away(screen, leave = true)
        row = AppRun.row(list, 1)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.saveTicketImage).visibility)
        row.performClick()
        AppRun.press()
        val resumed = AppRun.startedTest(tickets)
        assertEquals(started.guid, resumed.guid)
        assertTrue("placeTicketContinueTest" in resumed.placesList)
        AppRun.away(screen)

        AppRun.menu(tickets, R.id.action_random_ticket)
        val random = AppRun.startedTest(tickets)
        // Ticket n holds numbers (n-1)*10+1 to n*10; ticket 3, for example, gives 21 to 30.
        val first = (random.currentStageNum - 1) * 10 + 1
        assertEquals((first until first + 10).toList(), random.questions.map { it.num }.sorted())
        AppRun.away(screen)

        AppRun.menu(tickets, R.id.action_delete_ticket)
        AppRun.press()
        // A percent of -1 is what reads back once no result is stored.
        assertEquals(-1, getStagePercentByCategoryGuid(context, category.guid, 1))
        // The saved unfinished ticket is dropped as well, so row 1 loses its save mark.
        assertNull(getSharedPrefString(context.getString(R.string.JSON_TICKET_PREF), context))
        row = AppRun.row(list, 0)
        // With no result left, the pie shows 0%.
        assertEquals("0%", row.findViewById<PieChart>(R.id.ticketPieChart).centerText.toString())
        assertEquals(View.GONE, AppRun.row(list, 1).findViewById<View>(R.id.saveTicketImage).visibility)
    }
}
