/*
 * Follows the marathon screen from the home runner button through the whole run. The count starts
 * at 30 and then takes a value set in the number picker. The test is started, then resumed with
 * the same guid and question order. Finally the count is reset and a fresh 30-question test is
 * started. The screen's controller is kept so that AppRun.away can take the screen away and back,
 * after which the card of the current marathon and its statistic rows must show.
 */
package belvarel.vitaly.promtests.activities

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.TestType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 9: the home runner opens the marathon; its count comes from NumberChooseDialog; start, then resume. */
@RunWith(RobolectricTestRunner::class)
class MarathonJobTest {

    @Test
    fun marathon() {
        val main = AppRun.startMain()
        main.findViewById<View>(R.id.runnerHomeButton).performClick()
        // The controller is kept, not just the activity, because AppRun.away takes it for the
        // later trips away and back.
        val screen = AppRun.open(main, MarathonActivity::class.java)
        val marathon = screen.get()
        val count = marathon.findViewById<TextView>(R.id.questionMarathonCount)
        assertEquals("Количество вопросов: 30", count.text.toString())
        // No marathon has been started yet, so the card of a current marathon is hidden.
        assertEquals(View.GONE, marathon.findViewById<View>(R.id.currentMarathonCard).visibility)

        marathon.findViewById<View>(R.id.chooseMarathonLayout).performClick()
        AppRun.settle()
        // The picker's value is set directly rather than scrolled, and the press confirms it. The
        // label must then follow with 12.
        AppRun.dialog()!!.findViewById<NumberPicker>(R.id.numberPickerView)!!.value = 12
        AppRun.press()
        assertEquals("Количество вопросов: 12", count.text.toString())
        AppRun.pass()

        marathon.findViewById<View>(R.id.startMarathonLayout).performClick()
        val started = AppRun.startedTest(marathon)
        assertEquals(TestType.MARATHON, started.testType)
        // Twelve distinct guids check both the chosen count and that no question repeats.
        assertEquals(12, started.questions.map { it.guid }.distinct().size)
        AppRun.away(screen, leave = true)
        // Once the screen is back, the saved marathon shows its card, whose first statistic row
        // gives the 12 questions.
        assertEquals(View.VISIBLE, marathon.findViewById<View>(R.id.currentMarathonCard).visibility)
        val rows = marathon.findViewById<LinearLayout>(R.id.statisticLinearMarathon)
        assertEquals("Всего вопросов: 12", (rows.getChildAt(0) as TextView).text.toString())

        marathon.findViewById<View>(R.id.startMarathonLayout).performClick()
        // With a marathon saved, start asks first. The button pressed here resumes it: same guid,
        // same question order, and the continue place recorded in placesList.
        AppRun.press()
        val resumed = AppRun.startedTest(marathon)
        assertEquals(started.guid, resumed.guid)
        assertEquals(started.questions.map { it.guid }, resumed.questions.map { it.guid })
        assertTrue("placeMarathonContinueTest" in resumed.placesList)
        AppRun.away(screen)

        marathon.findViewById<View>(R.id.chooseMarathonLayout).performClick()
        AppRun.settle()
        // The neutral button of the count dialog puts the count back to 30.
        AppRun.press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals("Количество вопросов: 30", count.text.toString())
        AppRun.pass()
        marathon.findViewById<View>(R.id.startMarathonLayout).performClick()
        // The negative button of the start prompt gives a new test with its own guid and the
        // default 30 questions, in place of the saved one.
        AppRun.press(DialogInterface.BUTTON_NEGATIVE)
        val fresh = AppRun.startedTest(marathon)
        assertTrue(fresh.guid != started.guid)
        assertEquals(30, fresh.questions.size)
    }
}
