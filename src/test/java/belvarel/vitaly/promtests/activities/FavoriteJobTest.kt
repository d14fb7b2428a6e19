/*
 * Marks three questions of ticket 1 as favourites through setFavoriteQuestion, then opens the
 * favourites screen from the home star. It checks the count line, unfavouriting a row, a test
 * built from what is left, and clearing. The stored guid list is checked after each change, so the
 * screen is tested both on its view and on what it saves. A final menu tap on the empty list must
 * show a toast instead of starting a test.
 */
package belvarel.vitaly.promtests.activities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getTicketQuestions
import belvarel.vitaly.promtests.services.setFavoriteQuestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 11: the home star opens the favourites: list, unfavourite, a test on them, clear the category's. */
@RunWith(RobolectricTestRunner::class)
class FavoriteJobTest {

    @Test
    fun favourites() {
        val context = RuntimeEnvironment.getApplication()
        val category = getCurrentCategory(context)
        // Questions 3, 5 and 8 of ticket 1.
        val chosen = getTicketQuestions(category.id, 1, category.isThemeExist, 10, context).filter { it.num in listOf(3, 5, 8) }
        chosen.forEach { setFavoriteQuestion(true, context, it.guid) } // as a question list's star does
        val main = AppRun.startMain()
        main.findViewById<View>(R.id.starHomeButton).performClick()
        val screen = AppRun.open(main, FavoriteActivity::class.java)
        val favourites = screen.get()
        val list = favourites.findViewById<RecyclerView>(R.id.favoriteList)
        val info = favourites.findViewById<TextView>(R.id.questionsCountText)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("3 вопроса в избранном", info.text.toString())

        // Row 0 is question 3, the lowest number of the three.
        val first = AppRun.row(list, 0)
        assertEquals("Вопрос № 3", first.findViewById<TextView>(R.id.numQuestionText).text.toString())
        // Unstarring removes the row at once and updates the count line.
        first.findViewById<View>(R.id.favoriteQuestionButton).performClick()
        AppRun.settle()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("2 вопроса в избранном", info.text.toString())
        val kept = chosen.filter { it.num != 3 }.map { it.guid }
        // Compared as sets, so only membership is checked, not order.
        assertEquals(kept.toSet(), getFavoriteQuestionsGuid(context).toSet())

        AppRun.menu(favourites, R.id.action_test_favorite)
        val started = AppRun.startedTest(favourites)
        assertEquals(TestType.FAVORITE, started.testType)
        assertEquals(kept.toSet(), started.questions.map { it.guid }.toSet())
        // The test's questions get ids 1 and 2, whatever their ticket numbers.
        assertEquals(listOf(1, 2), started.questions.map { it.ids })
        AppRun.away(screen)

        AppRun.menu(favourites, R.id.action_delete_favorite)
        // AppRun.press confirms the clear. After it the screen shows the empty view and nothing
        // stays stored.
        AppRun.press()
        assertEquals(View.VISIBLE, favourites.findViewById<View>(R.id.nothingFavorite).visibility)
        assertEquals("0 вопросов в избранном", info.text.toString())
        assertEquals(emptyList<String>(), getFavoriteQuestionsGuid(context))

        AppRun.pass()
        AppRun.menu(favourites, R.id.action_test_favorite)
        // With nothing stored, the action only shows this toast and queues no activity.
        assertEquals("Список избранного пуст", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(favourites).nextStartedActivity)
    }
}
