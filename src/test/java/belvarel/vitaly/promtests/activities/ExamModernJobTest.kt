/*
 * Checks the exam list reached from the home exam button. The test prepares statistics and a saved
 * exam for the first category, then builds ExamModernActivity from the intent the button queued.
 * On the list of the fragment with INDEX 0 it checks section filtering, search, pinning, clearing
 * statistics, a fresh start, and resuming the saved exam. The rows helper forces a layout before
 * every read, because clicks and filters change the adapter and holders must exist for each
 * position. Started tests are read from the exam activity's shadow and then taken out of the
 * intent's TEST_EXTRA.
 */
package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.fragments.ExamModernFragment
import belvarel.vitaly.promtests.services.getCategoryStatistic
import belvarel.vitaly.promtests.services.saveCategoryStatistic
import belvarel.vitaly.promtests.services.saveCategoryThemeStatistic
import belvarel.vitaly.promtests.services.setSharedPrefString
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 3: the exam list (home exam button): section filter, search, pin, clear statistics, start and resume. */
@RunWith(RobolectricTestRunner::class)
class ExamModernJobTest {

    private fun rows(list: RecyclerView): List<View> {
        // Measuring and laying out at 1000 by 3000 makes room for every row, so each adapter
        // position has a bound holder. The !! fails the test if one does not.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Header rows are bare TextViews, while category rows keep their name in contentTextView. That
     * is why names returns headers and categories in list order.
     */
    private fun names(list: RecyclerView) = rows(list).map {
        ((it as? TextView) ?: it.findViewById(R.id.contentTextView)).text.toString()
    }

    @Test
    fun examList() {
        val main = AppRun.startMain()
        val guid1 = "3ea3183a-fb85-5e2b-8298-a0943605c678"
        // A statistic for guid1 makes the first category's statistics area visible.
        saveCategoryStatistic(main, StatisticClass(2, 1), guid1)
        saveCategoryThemeStatistic(main, listOf(Pair("f6b402a5-7f4e-520e-9c7e-c77039338e3f", StatisticClass(10, 7))), guid1)
        // An exam saved for guid1 makes that row show its saved marker. Tapping that row later
        // offers to resume it.
        val saved = TestClass().apply { testType = TestType.EXAM; categoryId = 1; categoryGuid = guid1 }
        setSharedPrefString(main.getString(R.string.JSON_EXAM_PREF), Gson().toJson(saved), main)

        main.findViewById<View>(R.id.examTextButton).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ExamModernActivity::class.java.name, intent.component!!.className)
        // Robolectric only queues the intent, so the activity is built from it directly.
        val controller = Robolectric.buildActivity(ExamModernActivity::class.java, intent).setup()
        val exam = controller.get()
        AppRun.settle()
        val fragment = exam.supportFragmentManager.fragments.filterIsInstance<ExamModernFragment>()
            .first { it.requireArguments().getInt("INDEX") == 0 }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.examList)
        // One header followed by the two categories, in list order.
        assertEquals(listOf("Категории тестирования:", "ПБ.1", "ПБ.2"), names(list))
        val first = rows(list)[1]
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.bottomContentStatistic).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.saveContentImage).visibility)

        // section filter
        AppRun.menu(exam, R.id.action_filter_exam)
        val filter = ShadowDialog.getLatestDialog()
        val sections = filter.findViewById<RecyclerView>(R.id.dialogList)
        // Row 2 of the section dialog leaves only ПБ.2 and puts the section name in the list's
        // head.
        rows(sections)[2].performClick()
        AppRun.settle()
        assertEquals(listOf("Категории тестирования:", "ПБ.2"), names(list))
        assertEquals("Подъёмные сооружения", fragment.requireView().findViewById<TextView>(R.id.categoryHeadText).text.toString())
        fragment.requireView().findViewById<View>(R.id.removeHeadFilter).performClick()
        assertEquals(3, names(list).size)

        // search; blank text keeps the whole list
        AppRun.menu(exam, R.id.action_search_exam)
        val search = exam.findViewById<EditText>(R.id.searchTextExam)
        // A query of only spaces counts as blank and filters nothing.
        search.setText("   ")
        assertEquals(3, names(list).size)
        // The lower-case query still matches ПБ.2, so the search ignores case.
        search.setText("пб.2")
        assertEquals(listOf("Категории тестирования:", "ПБ.2"), names(list))
        exam.findViewById<View>(R.id.clearButtonExam).performClick()
        assertEquals(3, names(list).size)

        // pin ПБ.2, then unpin it
        rows(list)[2].findViewById<View>(R.id.fixContentImage).performClick()
        // Pinning moves ПБ.2 under its own header at the top. The remaining category keeps the
        // general header.
        assertEquals(listOf("Избранные категории:", "ПБ.2", "Категории тестирования:", "ПБ.1"), names(list))
        // After pinning, ПБ.2 sits at row 1, so this taps its pin again to unpin it.
        rows(list)[1].findViewById<View>(R.id.fixContentImage).performClick()
        assertEquals(listOf("Категории тестирования:", "ПБ.1", "ПБ.2"), names(list))

        // clear statistics
        AppRun.menu(exam, R.id.action_clear_statistic)
        AppRun.press()
        // The statistic stored for guid1 is gone, and its row now shows the no-statistics text.
        assertTrue(getCategoryStatistic(main, guid1).isEmpty())
        assertEquals(View.VISIBLE, rows(list)[1].findViewById<View>(R.id.noStatisticExamText).visibility)

        // a tap on ПБ.2 starts a new exam
        rows(list)[2].performClick()
        val test = shadowOf(exam).nextStartedActivity.getSerializableExtra("TEST_EXTRA") as TestClass
        assertEquals(TestType.EXAM, test.testType)
        assertEquals("ПБ.2", test.categoryText)
        // The exam screen is cycled back into the foreground before the next tap.
        controller.pause().resume()

        // a tap on ПБ.1 offers the saved exam; "Да" resumes it
        rows(list)[1].performClick()
        AppRun.press()
        val resumed = shadowOf(exam).nextStartedActivity.getSerializableExtra("TEST_EXTRA") as TestClass
        // The same guid as the saved exam proves it was resumed rather than recreated. The places
        // list records this path.
        assertEquals(saved.guid, resumed.guid)
        assertEquals(listOf("placeExamContinueSaveTest"), resumed.placesList)
    }
}
