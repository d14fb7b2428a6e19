/*
 * Opens the about screen from the home menu and checks each of its cards by the intent that card
 * starts. The local tap helper clicks a card, calls AppRun.settle, and then takes the next intent
 * from the activity's Robolectric shadow. Because each check takes one intent from that queue,
 * every card's intent must be read before the next card is tapped. Otherwise a later assertion
 * would read an earlier card's intent.
 */
package belvarel.vitaly.promtests.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 19: home menu "about" → AboutActivity: the database version; e-mail, rate, privacy, developer and other apps links. */
@RunWith(RobolectricTestRunner::class)
class AboutJobTest {

    @Test
    fun about() {
        val main = AppRun.startMain()
        AppRun.menu(main, R.id.action_about)
        val about = AppRun.next(main, AboutActivity::class.java)
        assertEquals("База данных: версия 58", about.findViewById<TextView>(R.id.databaseVersionText).text.toString())
        // Clicks the view with this id, settles, and returns the newest started intent. If the
        // click starts nothing, the result is null and the caller's dereference fails the test.
        fun tap(id: Int): Intent {
            about.findViewById<View>(id).performClick(); AppRun.settle()
            return shadowOf(about).nextStartedActivity
        }

        val chooser = tap(R.id.emailCard)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // This form of getParcelableExtra is deprecated on newer API levels, so the warning is
        // suppressed. The !! fails the test if the chooser carries no wrapped intent.
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("support@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Сообщение, Тесты по промбезопасности, версия - 3.5.4", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // The rate card's intent is only queued after AppRun.press, so the shared tap helper,
        // which reads the intent right after the click, can't be used here.
        about.findViewById<View>(R.id.rateCard).performClick(); AppRun.settle()
        AppRun.press()
        assertEquals("https://example.com/app", shadowOf(about).nextStartedActivity.dataString)
        assertEquals("https://example.com/privacy", tap(R.id.privacyCard).dataString)
        assertEquals("https://example.com/developer", tap(R.id.developerCard).dataString)
        // This card starts an explicit activity rather than a link, so its component class name is
        // compared instead of a data string.
        assertEquals(ProductActivity::class.java.name, tap(R.id.anotherCard).component!!.className)
    }
}
