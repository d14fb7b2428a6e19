package belvarel.vitaly.promtests.fragments

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.MainActivity
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.mainActivityReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 23: the home menu's dark theme switch, the bottom like button's rate dialog, the no-ads app or its page. */
@RunWith(RobolectricTestRunner::class)
class HomeMenuJobTest {

    @Test
    fun themeRateNoAds() {
        // A night mode switch recreates every open AppCompat screen: AppCompat forgets those that
        // earlier tests in this JVM left open (their windows' looper is gone), so only this app's are
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        var main = AppRun.startMain()
        // Each switch recreates the screen in the other mode
        for (dark in listOf(true, false)) {
            AppRun.menu(main, R.id.action_theme)
            assertTrue(main.isDestroyed)
            main = mainActivityReference as MainActivity
            assertEquals(dark, main.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
            assertEquals(dark, getSharedPrefBoolean(main.getString(R.string.DARK_THEME_PREF), main))
        }

        main.findViewById<View>(R.id.likeButton).performClick(); AppRun.settle()
        assertTrue(AppRun.dialog()!!.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Нам очень важно Ваше мнение!"))
        AppRun.press()
        assertEquals("https://example.com/app", shadowOf(main).nextStartedActivity.dataString)

        AppRun.menu(main, R.id.action_ads)
        AppRun.press()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://example.com/app-noads", page.dataString)

        // Once the no-ads app is installed, the menu item offers to open it
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.promtestsnoads")
        shadowOf(main.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.promtestsnoads"; name = "com.example.promtestsnoads.Main" }
        })
        AppRun.menu(main, R.id.action_ads)
        AppRun.press()
        assertEquals("com.example.promtestsnoads", shadowOf(main).nextStartedActivity.component!!.packageName)
    }
}
