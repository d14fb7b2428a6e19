/*
 * Keeps the pager and TestActivity in step with the tab bar: selecting a tab moves the pager,
 * stores the question number, and refreshes the menu, counter text and, during an active test, the
 * floating button.
 */
package belvarel.vitaly.promtests.activities

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

internal class TestActivityTabSelectedListener(
    private val pager: ViewPager,
    private val activity: TestActivity,
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        pager.currentItem = tab.position

        // Tab positions start at 0 while currentNum starts at 1, so position 4 becomes question 5.
        activity.testClass.currentNum = pager.currentItem + 1

        activity.setMenu()
        activity.setIteratorText()

        if (activity.isActiveTest()) activity.setFloatButton()
    }
}
