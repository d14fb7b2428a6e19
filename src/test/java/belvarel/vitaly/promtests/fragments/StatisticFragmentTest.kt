/*
 * Exercises the statistic section on a MainActivity built directly through Robolectric. Statistics
 * for the current category are saved before the screen starts, so the first view shows them as
 * text and pies. Clearing them through the menu dialog brings up the empty view, and picking a
 * category in the search dialog changes the current category. After each action the main looper is
 * idled so posted work runs, and the fragment's view is looked up again in appFrame before it is
 * read.
 */
package belvarel.vitaly.promtests.fragments

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.MainActivity
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.services.getCategoryStatistic
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.saveCategoryStatistic
import belvarel.vitaly.promtests.services.saveCategoryThemeStatistic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.github.mikephil.charting.charts.PieChart

/** Job 15: the bottom statistic button shows the saved statistics as pies; clear; choose the category. */
@RunWith(RobolectricTestRunner::class)
class StatisticFragmentTest {

    @Test
    fun statisticTab() {
        val context = RuntimeEnvironment.getApplication()
        val first = getCurrentCategory(context)
        // StatisticClass takes the total first, then the successes: 4 tests, of which 3 passed.
        saveCategoryStatistic(context, StatisticClass(4, 3), first.guid)
        // One theme row of 10 answers with 7 right, which gives the theme list its single child.
        saveCategoryThemeStatistic(context, listOf(Pair("f6b402a5-7f4e-520e-9c7e-c77039338e3f", StatisticClass(10, 7))), first.guid)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling runs the work posted during start before the button is tapped.
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.statisticButton).performClick()
        ShadowLooper.idleMainLooper()
        var view = activity.supportFragmentManager.findFragmentById(R.id.appFrame)!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.statisticExistPanel).visibility)
        assertEquals("3 из 4 успешных тестов", view.findViewById<TextView>(R.id.statisticTestText).text.toString())
        assertEquals("7 из 10 правильных ответов", view.findViewById<TextView>(R.id.statisticAcceptText).text.toString())
        assertEquals(1, view.findViewById<LinearLayout>(R.id.themeLinearArray).childCount)
        // The pies take the code's own percents: 3 of 4 tests and 7 of 10 answers.
        assertEquals(listOf(75f, 25f), view.findViewById<PieChart>(R.id.statisticTestChart).data!!.dataSet.entries.map { it.value })
        // 7 of 10 gives 70, and the remaining 30.
        assertEquals(listOf(70f, 30f), view.findViewById<PieChart>(R.id.statisticAcceptChart).data!!.dataSet.entries.map { it.value })

        shadowOf(activity).clickMenuItem(R.id.action_clear_statistic)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(getCategoryStatistic(context, first.guid).isEmpty())
        view = activity.supportFragmentManager.findFragmentById(R.id.appFrame)!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.noStatisticView).visibility)

        shadowOf(activity).clickMenuItem(R.id.action_filter_statistic)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        // The search text narrows the category list so that position 0 is the category wanted.
        dialog.findViewById<EditText>(R.id.editDialogSearch).setText("кранов")
        val list = dialog.findViewById<RecyclerView>(R.id.categoryDialogList)
        // Without a layout pass the RecyclerView creates no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("ПБ.2", getCurrentCategory(context).shortName)
        view = activity.supportFragmentManager.findFragmentById(R.id.appFrame)!!.requireView()
        // The header text follows the newly chosen category.
        assertTrue(view.findViewById<TextView>(R.id.topStatisticText).text.startsWith("ПБ.2 Эксплуатация"))
    }
}
