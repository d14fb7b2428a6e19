/*
 * Runs the home screen both with a local PromServer and without one. With the server, the screen
 * shows its info message and the fix level climbs from the shipped 1 to 3. That changes one
 * question's text and leaves another with three answers, and a second start must not apply the
 * fixes again. Without the server, the card stays hidden and the shipped data is untouched.
 */
package belvarel.vitaly.promtests.fragments

import android.view.View
import android.widget.TextView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.services.getDataSQLiteFix
import belvarel.vitaly.promtests.services.getQuestionByGuid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.PromServer

/** Job 24: the home screen's info card and the database fixes from the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentServerTest {
    /**
     * A getter, so each read takes the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Guids of the two questions that the fixes touch.
     */
    private val fixedQuestion = "4d7a2a73-8157-5b7f-b03f-c631e4c52c3c"
    private val extendedQuestion = "96f77b97-c677-53ee-9080-14da68d44b8c"

    @Test
    fun homeShowsMessageAndAppliesFixesOnce() {
        val server = PromServer.start()
        try {
            val main = AppRun.startMain()
            val infoCard = main.findViewById<View>(R.id.infoCard)
            // The fixes land some time after start, so the test polls until both the card and the
            // fix level show them.
            assertTrue(AppRun.waitUntil { infoCard.visibility == View.VISIBLE && getDataSQLiteFix(context) == 3 })
            assertEquals("База вопросов обновлена с сервера: исправлены вопросы категории ПБ.1.",
                main.findViewById<TextView>(R.id.infoText).text.toString())
            assertEquals("В какие сроки проверяется исправность предохранительных клапанов сосудов, работающих под давлением?",
                getQuestionByGuid(context, fixedQuestion).name)
            assertEquals(3, getQuestionByGuid(context, extendedQuestion).answers.size)

            // fix 3 inserts an answer: applied again, the question would have four
            AppRun.startMain()
            AppRun.settle(2000)
            assertEquals(3, getDataSQLiteFix(context))
            assertEquals(3, getQuestionByGuid(context, extendedQuestion).answers.size)
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running for
            // the next test.
            server.stop()
        }
    }

    @Test
    fun homeWithoutServerHidesInfoCardAndKeepsDatabase() {
        val main = AppRun.startMain()
        // Gives the start-up work time to run before the checks.
        AppRun.settle(2000)
        assertEquals(View.GONE, main.findViewById<View>(R.id.infoCard).visibility)
        assertEquals(1, getDataSQLiteFix(context))
        assertEquals("В какие сроки проверяется исправность предохранительных устройств?",
            getQuestionByGuid(context, fixedQuestion).name)
    }
}
