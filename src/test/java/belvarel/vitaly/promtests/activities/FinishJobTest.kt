/*
 * Checks the result screen after a test. The test first takes one exam with three wrong answers
 * and then reuses its intent to build a fresh result screen for each card. This reuse is needed
 * because tapping any card finishes the result screen. The cards checked are review, work on
 * errors (whose own test is then passed) and a new test. Finally stage 1 of education is passed to
 * check the next-stage card. answerAll drives a TestActivity question by question and returns the
 * intent of the FinishActivity it starts. The finish helper builds that activity from the intent,
 * and tap clicks a card and returns the test intent.
 */
package belvarel.vitaly.promtests.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.enums.TestType
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Job 5: the result screen after a test: review, work on errors, new test, next stage. */
@RunWith(RobolectricTestRunner::class)
class FinishJobTest {

    /** Answers every question through the test's rows, the first [wrong] ones wrongly; returns the result screen's intent. */
    private fun answerAll(test: TestActivity, wrong: Int): Intent {
        // Each question's tab is selected and settled so its page becomes the resumed fragment
        // before its answer panel is read.
        val questions = test.testClass.questions
        for (i in questions.indices) {
            test.findViewById<TabLayout>(R.id.testTab).getTabAt(i)!!.select()
            AppRun.settle(60)
            val answers = questions[i].answers
            // For the first [wrong] questions, the picks are one false answer plus every correct
            // answer except the first. The pick count stays equal to the number of correct
            // answers. For example, with two correct answers it picks one false answer and the
            // second correct one.
            val picks = if (i >= wrong) answers.filter { it.isTrue }
                else answers.filter { !it.isTrue }.take(1) + answers.filter { it.isTrue }.drop(1)
            val panel = test.supportFragmentManager.fragments.first { it.isResumed }
                .requireView().findViewById<LinearLayout>(R.id.answerPanel)
            for (pick in picks) {
                (0 until panel.childCount).map { panel.getChildAt(it) }.first { it.tag == pick.id }.performClick()
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // an error test checks a pick after a delay
            }
        }
        // After the last pick the test goes to the result screen, whose intent is taken from the
        // shadow.
        AppRun.settle()
        val intent = shadowOf(test).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, intent.component!!.className)
        return intent
    }

    private fun finish(intent: Intent) = Robolectric.buildActivity(FinishActivity::class.java, intent).setup().get().also { AppRun.settle() }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Taps a card of the result screen; returns the intent of the test it starts. */
    private fun tap(finish: FinishActivity, id: Int): Intent {
        finish.findViewById<View>(id).performClick()
        // Every card closes the result screen, which is why each check starts from a new one.
        assertTrue(finish.isFinishing)
        val intent = shadowOf(finish).nextStartedActivity
        assertEquals(TestActivity::class.java.name, intent.component!!.className)
        return intent
    }

    private fun Intent.test() = getSerializableExtra("TEST_EXTRA") as TestClass

    @Test
    fun resultScreen() {
        val main = AppRun.startMain()
        AppRun.drawer(main, "ЭКЗАМЕН")
        val exam = AppRun.next(main, ExamModernActivity::class.java)
        val list = exam.supportFragmentManager.fragments.first { it.isResumed }.requireView().findViewById<RecyclerView>(R.id.examList)
        AppRun.row(list, 1).performClick()
        // The first category's exam is answered with its first 3 questions wrong.
        val done = answerAll(AppRun.next(exam, TestActivity::class.java), 3)

        var result = finish(done)
        assertEquals("НЕ СДАНО", text(result, R.id.resultText))
        // 3 errors out of 20 questions is 15 percent, and it is a fail.
        assertEquals("3 ошибки (15%)", text(result, R.id.resultErrorText))
        assertEquals("Просмотр ошибок", text(result, R.id.viewQuestionText))
        val review = tap(result, R.id.viewQuestionCard).test()
        // The review carries the same 3 errors out of 20 and the fail label.
        assertEquals(listOf(3, 20), listOf(review.errorCount, review.questionsCount))
        assertEquals("НЕ СДАНО", review.justErrorResult)

        result = finish(done)
        val errorsIntent = tap(result, R.id.errorWorkCard)
        val errors = errorsIntent.test()
        assertEquals(TestType.ERROR, errors.testType)
        // The error test holds only the 3 wrong questions, none answered yet.
        assertEquals(listOf(0, 3), listOf(errors.questionsCompleteCount, errors.questionsCount))
        // All 3 are answered correctly, so the result is the top mark and the new-test button
        // reads "Ещё раз".
        val again = finish(answerAll(Robolectric.buildActivity(TestActivity::class.java, errorsIntent).setup().get(), 0))
        assertEquals(listOf("ОТЛИЧНО", "Ещё раз"), listOf(text(again, R.id.resultText), text(again, R.id.newTestFinishButton)))

        result = finish(done)
        val fresh = tap(result, R.id.newTestCard).test()
        assertEquals(TestType.EXAM, fresh.testType)
        // A new exam of the same kind starts with its 20 questions unanswered.
        assertEquals(listOf(0, 20), listOf(fresh.questionsCompleteCount, fresh.questionsCount))

        // a passed education stage offers the next one
        AppRun.drawer(main, "ОБУЧЕНИЕ")
        val educate = AppRun.next(main, EducateActivity::class.java)
        educate.findViewById<View>(R.id.currentEducateLayout).performClick()
        // Stage 1 is passed without errors, so the result screen shows the next-stage panel.
        val stage = finish(answerAll(AppRun.next(educate, TestActivity::class.java), 0))
        assertEquals("1-й этап обучения пройден", text(stage, R.id.educateAcceptText))
        assertEquals(View.VISIBLE, stage.findViewById<View>(R.id.nextLevelEducate).visibility)
        val next = tap(stage, R.id.nextCard).test()
        // The next test is stage 2 with its 9 questions.
        assertEquals(listOf(2, 9), listOf(next.currentStageNum, next.questionsCount))
    }
}
