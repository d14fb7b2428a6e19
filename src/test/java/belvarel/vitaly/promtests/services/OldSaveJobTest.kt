/*
 * Seeds shared preferences with two old-format saves, one under the marathon key and one under the
 * theme key, then opens each list from the drawer. resume() drives the start card and the
 * confirmation dialog, reads the test handed to the next activity and checks that the old-format
 * key is empty. Each screen therefore has to convert its save before the start tap.
 */
package belvarel.vitaly.promtests.services

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.MarathonActivity
import belvarel.vitaly.promtests.activities.ThemeActivity
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.enums.TestType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 25: an old-format save is moved to the new format when its list opens, and the list offers to resume it. */
@RunWith(RobolectricTestRunner::class)
class OldSaveJobTest {

    /**
     * Builds one question's JSON: the answers get ids id*10 and id*10+1 (q(2, …) gives 20 and 21),
     * the first is the true "Да", and chosen marks it as the user's pick.
     */
    private fun q(id: Int, guid: String, chosen: Boolean) = """{"id":$id,"name":"Вопрос $id","guid":"$guid","themeId":1,"num":$id,
        "answers":[{"id":${id * 10},"name":"Да","num":1,"isTrue":true,"isUserChoose":$chosen},{"id":${id * 10 + 1},"name":"Нет","num":2,"isTrue":false,"isUserChoose":false}]}"""

    /**
     * Wraps the given category fields in a save with currentNum 2 and two questions, only the
     * first answered; resume() expects exactly this as isQuestionComplete [true, false].
     */
    private fun old(category: String) = """{$category,"currentNum":2,"questions":[${q(1, "ac735da4-506f-53ec-8275-b6f1674f6e27", true)},
        ${q(2, "074ed2e7-8207-5369-a827-f4e8268be33c", false)}]}"""

    /** Taps the start card, answers "Да" to resuming, and returns the started test. */
    private fun resume(screen: Activity, start: Int, type: TestType): TestClass {
        screen.findViewById<View>(start).performClick()
        AppRun.settle()
        assertEquals("Возобновить сохраненный тест?", AppRun.dialog()!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        AppRun.press()
        val test = shadowOf(screen).nextStartedActivity.getSerializableExtra("TEST_EXTRA") as TestClass
        assertEquals(type, test.testType)
        assertEquals(listOf(1, 2), test.questions.map { it.ids })
        assertEquals(listOf(true, false), test.questions.map { it.isQuestionComplete })
        assertEquals("Общие требования и термины", test.questions[0].themeTestName)
        assertEquals(2, test.currentNum)
        assertEquals("ПБ.1", test.categoryText)
        // Once the save has been read, the old-format key must hold nothing.
        assertNull(getSharedPrefString(screen.getString(type.oldEnumJson), screen))
        return test
    }

    @Test
    fun oldSavesResumed() {
        val main = AppRun.startMain()
        // The marathon save names its category by id, the theme save by id 0 plus a guid; resume()
        // expects "ПБ.1" from both.
        setSharedPrefString(main.getString(R.string.JSON_MARATHON_PREF), old(""""categoryId":1"""), main)
        setSharedPrefString(main.getString(R.string.JSON_THEME_PREF),
            old(""""categoryId":0,"chooseCategoryGuid":"3ea3183a-fb85-5e2b-8298-a0943605c678""""), main)

        AppRun.drawer(main, "МАРАФОН")
        val marathon = AppRun.next(main, MarathonActivity::class.java)
        assertEquals(View.VISIBLE, marathon.findViewById<View>(R.id.currentMarathonCard).visibility)
        val rows = marathon.findViewById<LinearLayout>(R.id.statisticLinearMarathon)
        assertEquals("Всего вопросов: 2", (rows.getChildAt(0) as TextView).text.toString())
        assertEquals("Категория: ПБ.1", (rows.getChildAt(3) as TextView).text.toString())
        resume(marathon, R.id.startMarathonLayout, TestType.MARATHON)

        // Going back returns to the main screen, whose drawer then opens the theme list.
        marathon.onBackPressedDispatcher.onBackPressed()
        AppRun.drawer(main, "ТЕМЫ")
        val themes = AppRun.next(main, ThemeActivity::class.java)
        assertEquals(View.VISIBLE, themes.findViewById<View>(R.id.saveThemeImage).visibility)
        resume(themes, R.id.startThemeLayout, TestType.THEME)
    }
}
