/*
 * Walks an exam from the main screen: the exam button, ExamModernActivity, its first category row,
 * then TestActivity and FinishActivity. Each activity is built by hand from the intent the one
 * before it started. idle() runs the main looper repeatedly with short real sleeps, so background
 * work can post its results back. One test sets a one-minute limit and follows the timer down to
 * the forced finish. The other test runs a full exam and then checks the statistics, the error set
 * and the removed save in shared preferences. It answers two questions, leaves with a save and
 * resumes, then fails with three errors.
 */
package belvarel.vitaly.promtests.activities

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.ContentItemHolder
import belvarel.vitaly.promtests.classes.ErrorJsonSet
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.services.getCategoryStatistic
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.setSharedPrefInt
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Job 4 from the app's start: an exam from the exam list, answered through TestFragment's rows,
 * left half-done and resumed with its answers, then finished into FinishActivity.
 */
@RunWith(RobolectricTestRunner::class)
class TestActivityTest {

    /**
     * The application context, used for string resources and shared preferences outside any
     * activity.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** Lets doAsync work and the main looper's posts run. */
    private fun idle() = repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(30) }

    /**
     * Consumes the next started intent and asserts its class. It then builds that activity from
     * the same intent, so its extras carry over.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun clickDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    private fun tapFirstCategory(list: ExamModernActivity) {
        // Searches only attached children of the resumed fragment's list. It clicks the first one
        // whose holder is a ContentItemHolder, skipping rows of other holder types.
        val recycler = list.supportFragmentManager.fragments.first { it.isResumed }
            .requireView().findViewById<RecyclerView>(R.id.examList)
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { recycler.getChildViewHolder(it) is ContentItemHolder }.performClick()
        idle()
    }

    /** Taps the question's tab, then its answer rows: the right answers, or a wrong set. */
    private fun answer(test: TestActivity, index: Int, right: Boolean) {
        test.findViewById<TabLayout>(R.id.testTab).getTabAt(index)!!.select()
        idle()
        val answers = test.testClass.questions[index].answers
        val picks = if (right) answers.filter { it.isTrue }
        else answers.filter { !it.isTrue }.take(1) + answers.filter { it.isTrue }.drop(1)
        val panel = test.supportFragmentManager.fragments.first { it.isResumed }
            .requireView().findViewById<LinearLayout>(R.id.answerPanel)
        for (pick in picks) {
            (0 until panel.childCount).map { panel.getChildAt(it) }.first { it.tag == pick.id }.performClick()
        }
        idle()
    }

    private fun examList(): ActivityController<ExamModernActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.examTextButton).performClick()
        val listController = Robolectric.buildActivity(
            ExamModernActivity::class.java, shadowOf(main).nextStartedActivity
        ).setup()
        idle()
        tapFirstCategory(listController.get())
        return listController
    }

    @Test
    fun timeLimitShownWholeAndTestEndsWhenItRunsOut() {
        // The timer minutes are set before the exam list is opened, so this test runs with a
        // 60-second limit.
        setSharedPrefInt(context.getString(R.string.TIMER_MINUTE_PREF), 1, context)
        val test = next(examList().get(), TestActivity::class.java)
        // The timer counts ticks: every second it shows until the test ends, from the whole limit down
        val timer = test.findViewById<TextView>(R.id.timeTestText)
        val shown = mutableListOf(timer.text.toString())
        // Each pass moves the clock on by 100 ms and records the timer text when it changes. The
        // loop stops once FinishActivity is queued, or after 70 distinct texts.
        while (shadowOf(test).peekNextStartedActivity() == null && shown.size < 70) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (timer.text.toString() != shown.last()) shown += timer.text.toString()
        }
        // The expected list is the 61 strings from 01:00 down to 00:00. Equality shows that no
        // second was skipped or shown twice.
        assertEquals((60 downTo 0).map { "%02d:%02d".format(it / 60, it % 60) }, shown)
        val finish = next(test, FinishActivity::class.java)
        assertEquals("Время вышло", finish.findViewById<TextView>(R.id.resultErrorText).text.toString())
        val panel = finish.findViewById<LinearLayout>(R.id.finishStatisticPanel)
        assertTrue((0 until panel.childCount).any { (panel.getChildAt(it) as TextView).text.toString() == "Время теста: 01:00" })
    }

    @Test
    fun examTakenLeftResumedAndFinished() {
        val listController = examList()

        // Half-done: one right and one wrong answer, then back, and the save is confirmed.
        val first = next(listController.get(), TestActivity::class.java)
        // No timer minutes are set in this test, and the timer shows 00:00 at the start.
        assertEquals("00:00", first.findViewById<TextView>(R.id.timeTestText).text.toString())
        val guid = first.testClass.guid
        val categoryGuid = first.testClass.categoryGuid
        answer(first, 0, right = true)
        answer(first, 1, right = false)
        // Back asks whether to save, and the positive button saves the test and finishes the
        // screen.
        first.onBackPressedDispatcher.onBackPressed()
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(first.isFinishing)

        // The exam list offers the saved test, and it comes back with its answers.
        listController.pause().resume()
        idle()
        tapFirstCategory(listController.get())
        // The positive button of the prompt resumes the saved test, which comes back with the same
        // guid and its two answers.
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        val test = next(listController.get(), TestActivity::class.java)
        assertEquals(guid, test.testClass.guid)
        assertEquals(2, test.testClass.questionsCompleteCount)
        assertTrue(test.testClass.questions[0].isQuestionTrueUserAnswer)
        assertTrue(test.testClass.questions[1].isQuestionFalseUserAnswer)

        // Two more wrong answers make three errors: more than the two allowed.
        val count = test.testClass.questionsCount
        // Only questions 2 and 3 are answered wrong. With question 1 that makes three errors; for
        // ten questions these are indexes 1, 2 and 3.
        for (i in 2 until count) answer(test, i, right = i > 3)
        val wrongGuids = test.testClass.questions.filter { it.isQuestionFalseUserAnswer }.map { it.guid }.toSet()

        val finish = next(test, FinishActivity::class.java)
        assertEquals("НЕ СДАНО", finish.findViewById<TextView>(R.id.resultText).text.toString())
        // The percentage is 300 divided by the count and rounded: 30% for ten questions, 15% for
        // twenty.
        assertEquals("3 ошибки (${(300.0 / count).roundToInt()}%)", finish.findViewById<TextView>(R.id.resultErrorText).text.toString())
        val panel = finish.findViewById<LinearLayout>(R.id.finishStatisticPanel)
        val texts = (0 until panel.childCount).map { (panel.getChildAt(it) as TextView).text.toString() }
        assertTrue(texts.toString(), "Всего вопросов: $count" in texts)

        // One failed exam, the answers in the category's themes, the errors kept, no save left.
        assertEquals(
            listOf(StatisticClass(1, 0), StatisticClass(count, count - 3)),
            getCategoryStatistic(context, categoryGuid)
        )
        // The error set is stored as JSON under its key and read back with Gson. Its guids must
        // equal exactly the three wrong questions.
        val errors = Gson().fromJson(getSharedPrefString(context.getString(R.string.JSON_ERROR_SET), context), ErrorJsonSet::class.java)
        assertEquals(3, wrongGuids.size)
        assertEquals(wrongGuids, errors.list.map { it.guid }.toSet())
        // Finishing the exam leaves no saved exam under its key.
        assertNull(getSharedPrefString(context.getString(R.string.JSON_EXAM_PREF), context))
    }
}
