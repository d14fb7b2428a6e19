/*
 * Opens the product screen from the main menu's apps item and checks the names of its three tabs
 * and the row counts of the first and third tab. Tapping a third-tab row shows a store prompt, and
 * confirming it must start a VIEW intent for that app's store page. shown() looks up the single
 * resumed fragment on each call, because switching tabs changes which fragment that is.
 */
package belvarel.vitaly.promtests.activities

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.AppRun
import belvarel.vitaly.promtests.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 18: home menu "apps" → ProductActivity; each tab lists its products; a tap offers the store page. */
@RunWith(RobolectricTestRunner::class)
class ProductJobTest {

    @Test
    fun otherApps() {
        val main = AppRun.startMain()
        AppRun.menu(main, R.id.action_apps)
        val product = AppRun.next(main, ProductActivity::class.java)
        val tabs = product.findViewById<TabLayout>(R.id.productsTab)
        assertEquals(listOf("Тесты", "Законы", "ПДД"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // single() throws unless exactly one fragment is resumed, so a call made mid-switch would
        // fail rather than read a stale list.
        fun shown() = product.supportFragmentManager.fragments.single { it.isResumed }.requireView()
            .findViewById<RecyclerView>(R.id.productRecyclerView)
        assertEquals(7, shown().adapter!!.itemCount)

        // The tab is switched by clicking its view. settle() lets the new page's fragment resume
        // before shown() looks for it.
        tabs.getTabAt(2)!!.view.performClick(); AppRun.settle()
        val list = shown()
        assertEquals(3, list.adapter!!.itemCount)
        AppRun.row(list, 2).performClick(); AppRun.settle()
        assertEquals("Открыть страницу приложения в магазине?", AppRun.dialog()!!.findViewById<TextView>(android.R.id.message)!!.text)
        AppRun.press()
        // The intent is read only after the prompt is confirmed, so it is the one started by the
        // positive press.
        val store = shadowOf(product).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.example.soft.pddexam", store.dataString)
    }
}
