/*
 * Drives the theme screen end to end on Robolectric: it opens the screen from the main screen's
 * drawer, narrows the theme choice through the filter dialog, starts a theme test, leaves it
 * unfinished and resumes it, then opens the screen again. Each step reads the views and the
 * started test that AppRun hands back. The steps depend on this order: the resume needs the test
 * saved by the first start, and the last check needs the choice made earlier.
 */
package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.TestType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 22: the drawer's ТЕМЫ opens the theme test: choose themes, start, resume; the choice stays. */
@RunWith(RobolectricTestRunner::class)
class ThemeJobTest {

    @Test
    fun themeTest() {
        val main = AppRun.startMain()
        AppRun.drawer(main, "ТЕМЫ")
        val screen = AppRun.open(main, ThemeActivity::class.java)
        val themes = screen.get()
        val head = themes.findViewById<TextView>(R.id.chooseThemeHead)
        val panel = themes.findViewById<LinearLayout>(R.id.finishThemePanel)
        assertEquals("Выбраны темы (3 из 3):", head.text.toString())

        AppRun.menu(themes, R.id.action_filter_theme)
        // Item 1 is the second of the three themes, so unticking it leaves themes 1 and 3.
        AppRun.dialog()!!.listView.performItemClick(null, 1, 1)
        AppRun.press()
        assertEquals("Выбраны темы (2 из 3):", head.text.toString())
        assertEquals(3, panel.childCount)
        // Two themes of 10 questions each give 20.
        assertEquals("Всего 20 вопросов", (panel.getChildAt(2) as TextView).text.toString())
        AppRun.pass()

        themes.findViewById<View>(R.id.startThemeLayout).performClick()
        val started = AppRun.startedTest(themes)
        assertEquals(TestType.THEME, started.testType)
        assertEquals(20, started.questions.size)
        assertEquals(setOf(1, 3), started.questions.map { it.themeId }.toSet())
        AppRun.away(screen, leave = true)
        // The save mark shows that the unfinished test was kept.
        assertEquals(View.VISIBLE, themes.findViewById<View>(R.id.saveThemeImage).visibility)

        themes.findViewById<View>(R.id.startThemeLayout).performClick()
        AppRun.press()
        val resumed = AppRun.startedTest(themes)
        // The same guid shows that the saved test came back rather than a new one.
        assertEquals(started.guid, resumed.guid)
        assertTrue("placeThemeContinueTest" in resumed.placesList)

        themes.onBackPressedDispatcher.onBackPressed()
        AppRun.drawer(main, "ТЕМЫ")
        val again = AppRun.next(main, ThemeActivity::class.java)
        // A new screen still shows the two themes chosen before, so the choice outlives the
        // screen.
        assertEquals("Выбраны темы (2 из 3):", again.findViewById<TextView>(R.id.chooseThemeHead).text.toString())
    }
}
