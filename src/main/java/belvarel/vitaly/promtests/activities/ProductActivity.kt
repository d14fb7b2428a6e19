/*
 * Shows a three-tab screen backed by a ViewPager whose pages are ProductFragment instances built
 * from their position. onCreate inflates the binding and, depending on the API level and a saved
 * preference, applies system-bar margins or full-screen flags. It then sets up the toolbar, adds
 * the tabs and links tabs and pager in both directions. onResume publishes this activity through
 * the shared productActivityReference, and onDestroy clears it again.
 */
package belvarel.vitaly.promtests.activities

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup.MarginLayoutParams
import android.view.Window
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.databinding.ActivityProductBinding
import belvarel.vitaly.promtests.fragments.ProductFragment
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.productActivityReference

class ProductActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProductBinding

    /**
     * Icons are set by index, so entry i belongs to the i-th tab added below; reordering either
     * list mismatches icons and tabs.
     */
    private val tabIcons = intArrayOf(
        R.drawable.svg_apps,
        R.drawable.svg_law,
        R.drawable.svg_road_small
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { enableEdgeToEdge() }

        binding = ActivityProductBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only on API 35 and above is edge-to-edge turned on, so only then are system-bar sizes
        // turned into margins on productContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.productContent){ v, windowInsets ->
                val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // The cast requires productContent's parent to supply MarginLayoutParams, or it
                // throws ClassCastException.
                val layoutParams = v.layoutParams as MarginLayoutParams
                layoutParams.topMargin = insets.top
                layoutParams.leftMargin = insets.left
                layoutParams.bottomMargin = insets.bottom
                layoutParams.rightMargin = insets.right
                v.layoutParams = layoutParams

                // Returning CONSUMED stops the same insets from reaching child views, so they are
                // not applied twice.
                WindowInsetsCompat.CONSUMED
            }
        }

        // full screen
        val fullScreenPref = getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)

        // When the preference is true, FLAG_FULLSCREEN is set on both the value and the mask,
        // hiding the status bar.
        if (fullScreenPref) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // настроечка тулбара
        setSupportActionBar(binding.toolBarProduct)
        // The !! calls rely on setSupportActionBar having run first, which makes supportActionBar
        // non-null.
        binding.toolBarProduct.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Все приложения автора"
        }

        binding.productsTab.addTab(binding.productsTab.newTab().setText("Тесты"))
        binding.productsTab.addTab(binding.productsTab.newTab().setText("Законы"))
        binding.productsTab.addTab(binding.productsTab.newTab().setText("ПДД"))
        binding.productsTab.getTabAt(0)?.setIcon(tabIcons[0])
        binding.productsTab.getTabAt(1)?.setIcon(tabIcons[1])
        binding.productsTab.getTabAt(2)?.setIcon(tabIcons[2])
        // The page count is taken from tabCount (3 here), so pager positions 0 to 2 match tab
        // indices 0 to 2.
        binding.productsPager.adapter = AppPagerAdapter(supportFragmentManager, binding.productsTab.tabCount)
        // Pager swipes select the matching tab, while the listener on the next line moves the
        // pager when a tab is tapped.
        binding.productsPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.productsTab))
        binding.productsTab.addOnTabSelectedListener(onTabSelectedListener(binding.productsPager))

        binding.productsPager.currentItem = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // зануляю ссылку на активити
        productActivityReference = null
    }

    /** Отработка клика в меню */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val res: Boolean
        // The toolbar's up arrow reports android.R.id.home; it closes the activity and returns
        // true to mark the click handled.
        if(item.itemId == android.R.id.home){
            finish()
            res = true
        } else {
            res = super.onOptionsItemSelected(item)
        }
        return res
    }

    override fun onResume() {
        super.onResume()
        // сохраняю ссылку на активити
        productActivityReference = this@ProductActivity
    }

    /**
     * With this behavior only the visible page's fragment reaches the resumed state; getItem is
     * called whenever a page needs a new fragment.
     */
    private class AppPagerAdapter(fm: FragmentManager, private val pageCount: Int): FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){

        override fun getItem(position: Int): Fragment {
            return ProductFragment.newFragment(position)
        }
        override fun getCount(): Int {
            return pageCount
        }
    }

    /**
     * Only a new selection changes the page; reselecting or leaving a tab does nothing.
     */
    private fun onTabSelectedListener(pager: ViewPager): TabLayout.OnTabSelectedListener {
        return object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                pager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

        }
    }

}
