/*
 * Walks the education flow: the start screen, then a change of level, then the stage list with its
 * locked stages and its per-stage question list. It then passes stage 1 with every correct answer
 * picked, checks that stage 2 opens, and finally resets. The education screen's controller and the
 * stage list screen are opened once and kept. Both are paused and resumed by hand so each
 * refreshes before it is read again. The stage list's RecyclerView from the earlier screen is
 * reused after the test to read the best result and to tap stages.
 */
package belvarel.vitaly.promtests.activities

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.TestType
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 21: drawer ОБУЧЕНИЕ → EducateActivity: level, stage list with its question lists, a passed stage opens the next, reset. */
@RunWith(RobolectricTestRunner::class)
class EducateJobTest {

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun education() {
        val main = AppRun.startMain()
        AppRun.drawer(main, "ОБУЧЕНИЕ")
        val screen = AppRun.open(main, EducateActivity::class.java)
        val educate = screen.get()
        // Before any test the first of three stages is current, with no progress.
        assertEquals("1-й этап из 3", text(educate, R.id.currentStageText))
        assertEquals("0%", text(educate, R.id.progressEducateText))
        val themes = educate.findViewById<LinearLayout>(R.id.themeLinearEducate)
        // The last child of the theme layout is the total line. Its 12 matches the stage-1
        // question list checked below.
        assertEquals("Всего 12 вопросов", (themes.getChildAt(themes.childCount - 1) as TextView).text.toString())

        // Level: high allows no errors
        assertTrue(text(educate, R.id.topEducateText).endsWith("сложность средняя"))
        AppRun.menu(educate, R.id.action_educate_level)
        // Item 0 of the level dialog is the high level, as the title change after the click shows.
        AppRun.dialog()!!.listView.performItemClick(null, 0, 0); AppRun.settle()
        assertTrue(text(educate, R.id.topEducateText).endsWith("сложность высокая"))

        // The stage list: later stages locked; each stage's question list
        AppRun.menu(educate, R.id.action_educate_stage)
        // The controller is kept so this screen can be paused and resumed before its list is read
        // again.
        val stageScreen = AppRun.open(educate, StageActivity::class.java)
        val stages = stageScreen.get()
        val list = stages.findViewById<RecyclerView>(R.id.stageList)
        assertEquals(3, list.adapter!!.itemCount)
        // Row 1 is stage 2, which is still locked, so the tap only shows the toast.
        AppRun.row(list, 1).performClick()
        assertEquals("Успешно пройдите предыдущие этапы", ShadowToast.getTextOfLatestToast())
        // The picture on a stage row opens that stage's question list rather than a test.
        AppRun.row(list, 0).findViewById<View>(R.id.viewStagePic).performClick()
        val questions = AppRun.next(stages, QuestionEducateActivity::class.java)
        assertTrue(text(questions, R.id.topQuestionEducateText).endsWith("этап обучения №1"))
        assertEquals(12, questions.findViewById<RecyclerView>(R.id.questionEducateList).adapter!!.itemCount)

        // Stage 1 taken from the education screen and passed without errors opens stage 2
        stageScreen.pause().resume()
        screen.pause().resume()
        educate.findViewById<View>(R.id.currentEducateLayout).performClick()
        val started = AppRun.startedTest(educate)
        assertEquals(TestType.EDUCATE, started.testType)
        assertEquals(1, started.currentStageNum)
        // With the high level, the started test accepts 0 percent errors. A delta of 0.0 makes
        // this an exact match.
        assertEquals(0.0, started.percentAccept, 0.0)
        val test = AppRun.next(educate, TestActivity::class.java)
        // For each question the tab is selected and settled so its page is the resumed fragment.
        // Then every answer marked true is clicked by the view whose tag equals that answer's id.
        // A question with several correct answers therefore gets several clicks.
        for (i in 0 until test.testClass.questionsCount) {
            test.findViewById<TabLayout>(R.id.testTab).getTabAt(i)!!.select(); AppRun.settle(100)
            val panel = test.supportFragmentManager.fragments.first { it.isResumed }.requireView().findViewById<LinearLayout>(R.id.answerPanel)
            for (pick in test.testClass.questions[i].answers.filter { it.isTrue })
                (0 until panel.childCount).map { panel.getChildAt(it) }.first { it.tag == pick.id }.performClick()
        }
        AppRun.settle()
        // One of three stages passed: 1/3 is 33.3 percent, shown as "33%".
        assertEquals("2-й этап из 3", text(educate, R.id.currentStageText))
        assertEquals("33%", text(educate, R.id.progressEducateText))
        assertEquals("Лучший результат: 100%", AppRun.row(list, 0).findViewById<TextView>(R.id.bestResult).text.toString())
        // The toast queue is cleared so the check below reads a new toast. Otherwise it would read
        // the identical text left from the earlier locked tap.
        ShadowToast.reset()
        AppRun.row(list, 2).performClick()
        assertEquals("Успешно пройдите предыдущие этапы", ShadowToast.getTextOfLatestToast())
        // Row 1 is now unlocked, and tapping it starts a test for stage 2.
        AppRun.row(list, 1).performClick()
        assertEquals(2, AppRun.startedTest(stages).currentStageNum)

        // Reset, back on the education screen: the first stage again
        screen.pause().resume()
        AppRun.menu(educate, R.id.action_educate_clear)
        // AppRun.press confirms the reset. After it, the screen is back to stage 1 and 0 percent.
        AppRun.press()
        assertEquals("1-й этап из 3", text(educate, R.id.currentStageText))
        assertEquals("0%", text(educate, R.id.progressEducateText))
    }
}
