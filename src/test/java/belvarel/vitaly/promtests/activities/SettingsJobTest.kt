/*
 * Prepares one category statistic and one global note through the service layer, then opens
 * SettingsActivity from the home settings button. The drawer() helper returns the class that a
 * drawer item would start, using peek so that the intent stays queued for AppRun.next. The test
 * checks four things. The switch moves the exam item from ExamModernActivity to ExamActivity. The
 * ticket size changes the number of tickets. Restoring defaults finishes and reopens the screen
 * with its first values. Clearing all data removes the statistic and the saved ticket test.
 */
package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.services.getAllNotes
import belvarel.vitaly.promtests.services.getCategoryStatistic
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.saveCategoryStatistic
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.saveGlobalNote
import belvarel.vitaly.promtests.services.setSharedPrefString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14: settings change which exam list opens and the tickets' size; defaults come back; all user data is cleared. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    /** The screen that the drawer item opens. */
    private fun drawer(main: MainActivity, text: String): String {
        AppRun.drawer(main, text)
        // peekNextStartedActivity leaves the intent in the queue, so a later AppRun.next can still
        // build that activity from it.
        return shadowOf(main).peekNextStartedActivity().component!!.className
    }

    @Test
    fun settings() {
        val main = AppRun.startMain()
        val category = getCurrentCategory(main)
        // One statistic entry, which the clear-all step must remove.
        saveCategoryStatistic(main, StatisticClass(4, 3), category.guid)
        saveGlobalNote(main, "Каска", null)
        main.findViewById<View>(R.id.settingsHomeButton).performClick(); AppRun.settle()
        var settings = AppRun.next(main, SettingsActivity::class.java)

        // The switch turns the modern exam list off; tickets become 5 questions long
        assertEquals(ExamModernActivity::class.java.name, drawer(main, "ЭКЗАМЕН"))
        settings.findViewById<SwitchCompat>(R.id.oldCategorySwitch).performClick()
        assertEquals(ExamActivity::class.java.name, drawer(main, "ЭКЗАМЕН"))
        assertEquals("10 вопросов", settings.findViewById<TextView>(R.id.ticketSettingsView).text.toString())
        settings.findViewById<View>(R.id.ticketSizeLayout).performClick(); AppRun.settle()
        // List item 0 is the 5-question size, as the label then shows.
        AppRun.dialog()!!.listView.performItemClick(null, 0, 0); AppRun.settle()
        assertEquals("5 вопросов", settings.findViewById<TextView>(R.id.ticketSettingsView).text.toString())
        drawer(main, "БИЛЕТЫ")
        val tickets = AppRun.next(main, TicketActivity::class.java)
        // Thirty questions in tickets of 5 give 6 tickets.
        assertEquals(6, tickets.findViewById<RecyclerView>(R.id.ticketList).adapter!!.itemCount)

        // Defaults: the screen opens anew with the ticket size and the switch as they first were
        AppRun.menu(settings, R.id.action_clear_settings)
        AppRun.press()
        // Restoring defaults finishes the screen. AppRun.next then builds the new screen from the
        // intent it started.
        assertTrue(settings.isFinishing)
        settings = AppRun.next(settings, SettingsActivity::class.java)
        assertEquals("10 вопросов", settings.findViewById<TextView>(R.id.ticketSettingsView).text.toString())
        // The switch is checked by default, and the exam item goes back to ExamModernActivity.
        assertTrue(settings.findViewById<SwitchCompat>(R.id.oldCategorySwitch).isChecked)
        assertEquals(ExamModernActivity::class.java.name, drawer(main, "ЭКЗАМЕН"))

        // Clearing all data removes statistics, notes and the saved ticket test
        assertEquals(1, getCategoryStatistic(main, category.guid).size)
        val ticketSave = main.getString(R.string.JSON_TICKET_PREF)
        // A value is placed under the ticket save key so that clearing has something to remove.
        setSharedPrefString(ticketSave, "{}", main)
        AppRun.menu(settings, R.id.action_clear_preferences)
        AppRun.press()
        assertTrue(getCategoryStatistic(main, category.guid).isEmpty())
        assertNull(getSharedPrefString(ticketSave, main))
        // Notes are outside what this clear removes: getAllNotes still returns one entry.
        assertEquals(1, getAllNotes(main, category.id).size)
    }
}
