/*
 * Drives MainActivity under Robolectric through its start screen and then its navigation, with a
 * fresh activity built by start() in each test. Every interaction is followed by idle() or
 * settle(), so posted work and the drawer's slide are finished before anything is asserted. The
 * first test checks the title, the database label against a name read straight from the database
 * file, the home fragment and the visible buttons. The second walks each drawer item, the bottom
 * bar and the like dialog, then the back key, which closes an open drawer first and asks before it
 * exits.
 */
package belvarel.vitaly.promtests.activities

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.fragments.DocsFragment
import belvarel.vitaly.promtests.fragments.HomeFragment
import belvarel.vitaly.promtests.fragments.StatisticFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs 1 and 2: the start screen, then the drawer, the bottom bar and the back key. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Moves the paused main looper's clock on by two seconds and runs every task that falls due in
     * that span, so delayed posts and animations started by a click have completed.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Robolectric draws no frames, so the drawer's slide is settled by hand after the clock moves on. */
    private fun DrawerLayout.settle() { idle(); computeScroll(); idle() }

    /**
     * setup() takes the activity through create, start, resume and visible, and idle() then runs
     * whatever the activity posted while starting.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * isShown is true only when the view and every ancestor are visible, so a button inside a gone
     * parent fails the check.
     */
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).isShown

    @Test
    fun startShowsTitleDatabaseHomeButtonsAndBottomBar() {
        val activity = start()
        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar!!.title)
        // The expected name is read on its own from the BLOCKS row with _ID 1 in the activity's
        // database file, opened read-only. The label must be the fixed prefix followed by that
        // name.
        val name = SQLiteDatabase.openDatabase(activity.getDatabasePath("prom_db.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT NAME FROM BLOCKS WHERE _ID = 1", null).use { it.moveToFirst(); it.getString(0) }
        }
        assertEquals("База данных: $name", activity.findViewById<TextView>(R.id.actualNavigationText).text.toString())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.appFrame) is HomeFragment)
        for (id in listOf(R.id.examTextButton, R.id.listTextButton, R.id.educateTextButton, R.id.settingsHomeButton,
                R.id.starHomeButton, R.id.runnerHomeButton, R.id.homeButton, R.id.likeButton, R.id.docsButton, R.id.statisticButton))
            // The resource entry name is the failure message, so a failing check names the hidden
            // button.
            assertTrue(activity.resources.getResourceEntryName(id), activity.shown(id))
    }

    @Test
    fun drawerItemsAndBottomButtonsOpenTheirScreensAndBackAsksBeforeExit() {
        val activity = start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.appDrawer)
        val recycler = activity.findViewById<RecyclerView>(R.id.navigationRecycler)
        // Each drawer title maps to the activity its click must start. Titles are compared to the
        // row text exactly, so case and spelling must match what the drawer shows.
        val screens = mapOf("ЭКЗАМЕН" to ExamModernActivity::class, "ВОПРОСЫ" to QuestionActivity::class,
            "БИЛЕТЫ" to TicketActivity::class, "МАРАФОН" to MarathonActivity::class, "ОБУЧЕНИЕ" to EducateActivity::class,
            "ТЕМЫ" to ThemeActivity::class, "ПОИСК" to SearchActivity::class, "ИЗБРАННОЕ" to FavoriteActivity::class,
            "МОИ ОШИБКИ" to ErrorActivity::class, "МОИ ЗАМЕТКИ" to NotesActivity::class, "Настройки" to SettingsActivity::class)
        for ((title, screen) in screens) {
            // The drawer is reopened on each turn because a click closes it, as the last check of
            // the loop asserts.
            drawer.openDrawer(GravityCompat.START)
            drawer.settle()
            // RecyclerView binds only rows on screen, so each position is scrolled into view and
            // the looper idled before its holder is looked up. first() gives the lowest position
            // whose text equals the title and throws if no row matches.
            val position = (0 until recycler.adapter!!.itemCount).first { p ->
                recycler.scrollToPosition(p); idle()
                recycler.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<TextView>(R.id.navigationItemText).text == title
            }
            recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            drawer.settle()
            // nextStartedActivity removes the intent it returns, so each turn sees only the intent
            // started by its own click. The title is the failure message.
            assertEquals(title, screen.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertFalse(title, drawer.isDrawerOpen(GravityCompat.START))
        }

        // Each bottom button swaps the fragment in appFrame. idle() lets the transaction commit
        // before findFragmentById reads it.
        activity.findViewById<View>(R.id.docsButton).performClick(); idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.appFrame) is DocsFragment)
        activity.findViewById<View>(R.id.statisticButton).performClick(); idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.appFrame) is StatisticFragment)
        activity.findViewById<View>(R.id.homeButton).performClick(); idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.appFrame) is HomeFragment)
        activity.findViewById<View>(R.id.likeButton).performClick(); idle()
        // The like button shows a dialog, which is dismissed before the back-key steps.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        drawer.openDrawer(GravityCompat.START); drawer.settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // The first back press only closes the open drawer; the activity must not start finishing.
        activity.onBackPressedDispatcher.onBackPressed(); drawer.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        // With the drawer closed, back shows an exit AlertDialog, and its positive button finishes
        // the activity.
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        val exit = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(exit.isShowing)
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(activity.isFinishing)
    }
}
