package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.getNavigationItems
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.services.getAllNotes
import belvarel.vitaly.promtests.services.getCategoryStatistic
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.saveCategoryStatistic
import belvarel.vitaly.promtests.services.saveGlobalNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14: settings change which exam list opens and the tickets' size; defaults come back; all user data is cleared. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    private fun drawer(main: MainActivity, number: Int): String {
        shadowOf(main).clickMenuItem(android.R.id.home)
        val list = main.findViewById<RecyclerView>(R.id.navigationRecycler)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(getNavigationItems().indexOfFirst { it.number == number })!!.itemView.performClick()
        AppRun.settle()
        return shadowOf(main).peekNextStartedActivity().component!!.className
    }

    @Test
    fun settings() {
        val main = AppRun.startMain()
        val category = getCurrentCategory(main)
        saveCategoryStatistic(main, StatisticClass(4, 3), category.guid)
        saveGlobalNote(main, "Каска", null)
        main.findViewById<View>(R.id.settingsHomeButton).performClick(); AppRun.settle()
        var settings = AppRun.next(main, SettingsActivity::class.java)

        // The switch turns the modern exam list off; tickets become 5 questions long
        assertEquals(ExamModernActivity::class.java.name, drawer(main, 1))
        settings.findViewById<SwitchCompat>(R.id.oldCategorySwitch).performClick()
        assertEquals(ExamActivity::class.java.name, drawer(main, 1))
        assertEquals("10 вопросов", settings.findViewById<TextView>(R.id.ticketSettingsView).text.toString())
        settings.findViewById<View>(R.id.ticketSizeLayout).performClick(); AppRun.settle()
        AppRun.dialog()!!.listView.performItemClick(null, 0, 0); AppRun.settle()
        assertEquals("5 вопросов", settings.findViewById<TextView>(R.id.ticketSettingsView).text.toString())
        drawer(main, 3)
        val tickets = AppRun.next(main, TicketActivity::class.java)
        assertEquals(6, tickets.findViewById<RecyclerView>(R.id.ticketList).adapter!!.itemCount)

        // Defaults: the screen opens anew with the ticket size and the switch as they first were
        AppRun.menu(settings, R.id.action_clear_settings)
        AppRun.press()
        assertTrue(settings.isFinishing)
        settings = AppRun.next(settings, SettingsActivity::class.java)
        assertEquals("10 вопросов", settings.findViewById<TextView>(R.id.ticketSettingsView).text.toString())
        assertTrue(settings.findViewById<SwitchCompat>(R.id.oldCategorySwitch).isChecked)
        assertEquals(ExamModernActivity::class.java.name, drawer(main, 1))

        // Clearing all data removes statistics and notes
        assertEquals(1, getCategoryStatistic(main, category.guid).size)
        AppRun.menu(settings, R.id.action_clear_preferences)
        AppRun.press()
        assertTrue(getCategoryStatistic(main, category.guid).isEmpty())
        assertEquals(1, getAllNotes(main, category.id).size)
    }
}
