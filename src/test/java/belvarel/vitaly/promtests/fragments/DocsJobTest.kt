/*
 * Opens the docs section from the main screen's bottom button and checks its two link cards, the
 * first card's title and the action bar subtitle. It then taps each card and collects the URL of
 * the view intent that card starts.
 */
package belvarel.vitaly.promtests.fragments

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 17: the bottom docs button shows the link cards; a tap opens the card's URL. */
@RunWith(RobolectricTestRunner::class)
class DocsJobTest {

    @Test
    fun docLinks() {
        val main = AppRun.startMain()
        main.findViewById<View>(R.id.docsButton).performClick(); AppRun.settle()
        val panel = main.findViewById<ViewGroup>(R.id.docLinearPanel)
        assertEquals(2, panel.childCount)
        assertEquals("1. Сайт РТН", panel.getChildAt(0).findViewById<TextView>(R.id.docText).text.toString())
        assertEquals("Документация", main.supportActionBar!!.subtitle)
        // nextStartedActivity takes intents off the queue in order, so each URL is read right
        // after its own tap and the list keeps card order.
        val urls = (0 until panel.childCount).map { i ->
            panel.getChildAt(i).performClick()
            shadowOf(main).nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString
        }
        assertEquals(listOf("https://gosnadzor.ru/service/list/Safety%20certification/voprosy-testirovaniya-s-1-sentyabrya-2024-g-/index.php",
            "http://www.developer.example"), urls)
    }
}
