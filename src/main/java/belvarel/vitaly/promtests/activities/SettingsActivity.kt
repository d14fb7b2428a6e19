/*
 * Hosts a two-page settings screen: a TabLayout and a ViewPager are kept in step in both
 * directions, with FunctionFragment on the first page and InterfaceFragment on the second. The
 * toolbar menu opens confirmation dialogs. One wipes saved user data through clearAllUserData plus
 * a series of shared-preference writes. The other restores preference defaults and then relaunches
 * the activity, so the pages are rebuilt from the new values. While resumed, the activity
 * publishes itself in settingsActivityReference and releases that reference on destroy only if it
 * still points at this instance.
 */
package belvarel.vitaly.promtests.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.databinding.ActivitySettingsBinding
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.fragments.FunctionFragment
import belvarel.vitaly.promtests.fragments.InterfaceFragment
import belvarel.vitaly.promtests.services.clearAllUserData
import belvarel.vitaly.promtests.services.deleteAllTicketStatistic
import belvarel.vitaly.promtests.services.getSharedPrefInt
import belvarel.vitaly.promtests.services.saveTestStateNull
import belvarel.vitaly.promtests.services.settingsActivityReference
import belvarel.vitaly.promtests.services.setSharedPrefBoolean
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.setSharedPrefString

/**
 * Silences warnings from the deprecated ViewPager and FragmentStatePagerAdapter APIs used below.
 */
@Suppress("DEPRECATION")
class SettingsActivity : AppCompatActivity() {
    // ViewBinding
    private lateinit var binding: ActivitySettingsBinding

    /**
     * Holds only the most recently created dialog; showing another dialog overwrites it, so
     * onDestroy can dismiss just that last one.
     */
    private var dialog: AlertDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-To-Edge ON support API 35
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) enableEdgeToEdge()
        // Set binding
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set insets for full-screen mode support API 35
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            // Only on API 35+, matching the edge-to-edge branch. System bar insets become margins
            // on mainLayout, and returning CONSUMED stops the same insets from being passed on to
            // child views.
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = insets.top
                    leftMargin = insets.left
                    bottomMargin = insets.bottom
                    rightMargin = insets.right
                }
                WindowInsetsCompat.CONSUMED
            }

        // set Toolbar
        setSupportActionBar(binding.toolBarSettings)
        // The action bar changes run in a posted message after onCreate's current work.
        // setSupportActionBar has already run by then, so supportActionBar is set when the !! is
        // evaluated.
        binding.toolBarSettings.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Настройки"
        }

        // set Tabs
        binding.settingsTab.apply {
            // Tab order must match adapter positions: tab 0 is page 0 (FunctionFragment) and tab 1
            // is page 1 (InterfaceFragment).
            addTab(newTab().setText("Основные"))
            addTab(newTab().setText("Интерфейс"))
        }

        // set ViewPager
        binding.settingsPager.adapter = SettingsPagerAdapter(supportFragmentManager, 2)
        // Pager-to-tab direction: swiping between pages moves the tab selection and indicator.
        binding.settingsPager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(binding.settingsTab)
        )
        // Tab-to-pager direction: tapping a tab moves the pager. The pager is already on that
        // position when a swipe triggered the selection, so the two listeners settle instead of
        // looping.
        binding.settingsTab.addOnTabSelectedListener(onTabSelectedListener(binding.settingsPager))
        binding.settingsPager.currentItem = 0

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.settings_menu, menu)
        return true
    }


    /**
     * Dismissing the last dialog keeps it from outliving its window. The === check matters after
     * setDefaultSettings. The new instance is resumed and stores itself before this old one is
     * destroyed, so clearing the reference unconditionally would erase the new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        if (settingsActivityReference === this) settingsActivityReference = null
    }


    /**
     * Returns true for the three handled ids and defers everything else to the superclass. The
     * clear items only show a dialog; the real work runs from each positive button, and "Нет"
     * simply closes it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val idItem = item.itemId
        when (idItem) {
            android.R.id.home -> finish()
            R.id.action_clear_preferences -> {
                // set dialog
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Удалить все сохраненные данные?")
                builder.setPositiveButton("Да") { _, _ ->
                    // clearing all user data
                    clearUserData()
                }
                builder.setNegativeButton("Нет", null)
                // Stored so onDestroy can dismiss the dialog if the activity goes away while it is
                // open.
                dialog = builder.create()
                dialog?.show()
            }
            R.id.action_clear_settings -> {
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Вернуть настройки по умолчанию?")
                builder.setPositiveButton("Да") { _, _ ->
                    setDefaultSettings()
                }
                builder.setNegativeButton("Нет", null)
                dialog = builder.create()
                dialog?.show()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }


    /**
     * Set again on every resume, so the reference always names the instance most recently brought
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        settingsActivityReference = this
    }


    // Settings ViewPager
    private inner class SettingsPagerAdapter(fm: FragmentManager, private val pageCount: Int) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Called by the adapter when a page fragment has to be created or recreated. Position 0
         * yields FunctionFragment; any other position, which is only 1 with a count of 2, yields
         * InterfaceFragment.
         */
        override fun getItem(position: Int): Fragment = // First page is FunctionFragment, others InterfaceFragment
            when (position) {
                0 -> FunctionFragment.newFragment()
                else -> InterfaceFragment.newFragment()
            }
        /**
         * Comes from the constructor (2 in onCreate) and must equal the number of tabs added, or a
         * tab would point at a missing page.
         */
        override fun getCount(): Int = pageCount
    }


    // TabLayout listener
    private fun onTabSelectedListener(pager: ViewPager) =
        object : TabLayout.OnTabSelectedListener {
            // Moves the pager to the chosen tab's index; unselect and reselect need no action.
            override fun onTabSelected(tab: TabLayout.Tab) { // Set viewPager
                pager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }


    // clearing all user data
    private fun clearUserData() {
        // The preference keys are reset only when clearAllUserData returns true. On false, none of
        // them are touched and only the error toast appears.
        if (clearAllUserData(applicationContext)) {
            // clear all PREF
            setSharedPrefString(getString(R.string.JSON_MARATHON_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_THEME_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_EDUCATE_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_ERROR_SET), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_EXAM_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_TICKET_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_ERROR_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_FAVORITE_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_EDUCATE_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_MARATHON_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.JSON_THEME_REMASTER_PREF), null, applicationContext)
            setSharedPrefString(getString(R.string.THEME_ARRAY_PREF), null, applicationContext)
            // Unlike the JSON entries above, which are set to null, these two are integers and get
            // fixed values: the marathon count becomes -1 and DATABASE_FIX_VERSION becomes 1.
            setSharedPrefInt(getString(R.string.MARATHON_COUNT_PREF), -1, applicationContext)
            setSharedPrefInt(getString(R.string.DATABASE_FIX_VERSION), 1, applicationContext)
            val toast = Toast.makeText(this, "Данные пользователя удалены", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            val toast = Toast.makeText(this, "Ошибка удаления данных", Toast.LENGTH_SHORT)
            toast.show()
        }
    }


    // setting default settings
    private fun setDefaultSettings() { // FunctionPref and InterfacePref clearing
        // Every key is written with a fixed value rather than removed. The integer settings all
        // get -1, the same value the ticket-size check below treats as never set.
        setSharedPrefBoolean(getString(R.string.OLD_CATEGORY_PREF), true, applicationContext)
        setSharedPrefBoolean(getString(R.string.SAVE_LAST_POSITION_PREF), true, applicationContext)
        setSharedPrefBoolean(getString(R.string.SHUFFLE_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.AUTOPATH_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.RESULT_SHOW_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.CHOOSE_BLOCK_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.ERROR_SHOW_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.CHANGE_QUESTION_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.HIDE_ACCEPT_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.HIDE_CATEGORY_PANEL_PREF), false, applicationContext)
        setSharedPrefInt(getString(R.string.TIMER_MINUTE_PREF), -1, applicationContext)
        setSharedPrefInt(getString(R.string.PERCENT_ACCEPT_PREF), -1, applicationContext)
        setSharedPrefInt(getString(R.string.ERROR_SET_COUNT_PREF), -1, applicationContext)
        setSharedPrefInt(getString(R.string.QUESTION_COUNT), -1, applicationContext)
        setSharedPrefInt(getString(R.string.ERROR_COUNT), -1, applicationContext)

        // if previous ticket size is not default size [10], delete ticket statistic and saved ticket state
        val ticketSize = getSharedPrefInt(getString(R.string.TICKET_SIZE_PREF), applicationContext)
        // Reads the old ticket size before it is reset. -1 (never set) or 10 keeps the ticket
        // statistics. Any other size, for example 20, deletes all ticket statistics and the saved
        // ticket test state, since they no longer match the default size.
        if (ticketSize != -1 && ticketSize != 10)  {
            deleteAllTicketStatistic(applicationContext)
            saveTestStateNull(TestType.TICKET, applicationContext)
        }

        // Must come after the check above; writing first would make the check always read -1 and
        // never clear stale ticket data.
        setSharedPrefInt(getString(R.string.TICKET_SIZE_PREF), -1, applicationContext)

        // InterfacePref clearing
        setSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.EXIT_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.ANIMATE_TEST_PREF), true, applicationContext)
        setSharedPrefBoolean(getString(R.string.COLOR_LIGHT_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.TIMER_HIDE_PREF), false, applicationContext)
        setSharedPrefBoolean(getString(R.string.EXAM_STATISTIC_PREF), true, applicationContext)
        setSharedPrefInt(getString(R.string.FONT_PREF), -1, applicationContext)

        // A fresh SettingsActivity is started before this one finishes, so both pages are created
        // again and read the reset preferences. The toast belongs to this instance but stays
        // visible across the switch.
        startActivity(Intent(applicationContext, SettingsActivity::class.java))
        val toast = Toast.makeText(this, "Настройки сброшены", Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }
}
