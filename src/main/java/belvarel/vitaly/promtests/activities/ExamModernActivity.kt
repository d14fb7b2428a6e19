/*
 * Runs the exam screen: two ExamModernFragment pages (positions 0 and 1) in a ViewPager kept in
 * step with a TabLayout, a toolbar menu, and a search panel that takes typed or spoken text.
 * Fragments register OnEmptyListener callbacks through setOnUpdateListeners and
 * setOnFilterListeners. The update set fires on each search text change, after statistics are
 * cleared, and on an "updateContentsList" local broadcast. The filter set fires when
 * categoryHeadId changes. A category tap goes through contentClick, which either resumes a saved
 * exam read as JSON from preferences or builds a new TestClass, and either way starts TestActivity
 * with it under "TEST_EXTRA". Menu item visibility can only be set once onCreateOptionsMenu has
 * stored contentMenu, so the search panel state restored in onCreate is applied through the
 * searchPanelOpen flag.
 */
package belvarel.vitaly.promtests.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.classes.DialogClass
import belvarel.vitaly.promtests.classes.DialogSerializableClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.databinding.ActivityExamModernBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.fragments.ExamModernFragment
import belvarel.vitaly.promtests.listeners.CompositeEmptyListeners
import belvarel.vitaly.promtests.listeners.OnDialogItemClickListeners
import belvarel.vitaly.promtests.listeners.OnEmptyListener
import belvarel.vitaly.promtests.services.clearCategoryStatistics
import belvarel.vitaly.promtests.services.getAcceptError
import belvarel.vitaly.promtests.services.getAllHeadCategories
import belvarel.vitaly.promtests.services.getExamQuestionsByCategoryId
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.getSharedPrefInt
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.examActivityReference
import belvarel.vitaly.promtests.services.categoryHeadId
import belvarel.vitaly.promtests.services.setSharedPrefBoolean
import belvarel.vitaly.promtests.widgets.FilterDialog

class ExamModernActivity : AppCompatActivity() {

    /**
     * Request code passed to startActivityForResult for voice input; onActivityResult only handles
     * results that carry this code.
     */
    private val speechRequestMode = 101
    private lateinit var binding: ActivityExamModernBinding
    /**
     * Stays null until onCreateOptionsMenu runs. enableMenu and disableMenu skip their menu work
     * while it is null, but setSearchMenuOff and setSearchMenuOn use !! and must only be called
     * after the menu exists.
     */
    private var contentMenu: Menu? = null
    /**
     * Holds the most recent resume or clear-statistics dialog so onResume and onDestroy can
     * dismiss it if it is still showing.
     */
    private var dialog: AlertDialog? = null
    private var menuOff = false
    /**
     * Set in onCreate when an open search panel is restored. The next enableMenu that finds a menu
     * consumes it: that call resets the flag, keeps the panel visible and does not turn the search
     * item back on.
     */
    private var searchPanelOpen = false

    /**
     * Callbacks from the pages that must reload their lists. They fire on search text changes, on
     * the local broadcast and after statistics are cleared.
     */
    private var updateAdapterListeners: CompositeEmptyListeners = CompositeEmptyListeners()
    private var filterListeners: CompositeEmptyListeners = CompositeEmptyListeners()

    /**
     * Guard against starting more than one test from quick repeated taps. startNewTest and the
     * resume path set it, and only onResume clears it.
     */
    private var blockClick = false

    /**
     * Registered in onCreate for the "updateContentsList" action and unregistered in onDestroy;
     * each broadcast simply fans out to the update listeners.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateAdapterListeners.onEmptyEvent()
        }
    }

    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Hides the four menu items and the search panel; the menu part is skipped while contentMenu
     * is null.
     */
    private fun disableMenu() {
        contentMenu?.apply {
            findItem(R.id.action_filter_exam).isVisible = false
            findItem(R.id.action_search_exam).isVisible = false
            findItem(R.id.action_clear_statistic).isVisible = false
            findItem(R.id.action_exam_help).isVisible = false
        }
        binding.searchLayoutExam.visibility = View.GONE
    }

    /**
     * Shows the filter, statistics and help items. The search item and panel are set by three
     * cases: a restored open panel, non-blank text, or neither. Only the last case makes the
     * search item visible and hides the panel.
     */
    private fun enableMenu() {
        contentMenu?.apply {
            findItem(R.id.action_filter_exam).isVisible = true
            if (searchPanelOpen) {
                searchPanelOpen = false
                binding.searchLayoutExam.visibility = View.VISIBLE
            } else {
                // Example: with "abc" in the field the panel stays visible, and the search item
                // keeps whatever visibility it already had.
                if (binding.searchTextExam.text != null && binding.searchTextExam.text.toString().isNotBlank()) {
                    binding.searchLayoutExam.visibility = View.VISIBLE
                } else {
                    findItem(R.id.action_search_exam).isVisible = true
                    binding.searchLayoutExam.visibility = View.GONE
                }
            }
            findItem(R.id.action_clear_statistic).isVisible = true
            findItem(R.id.action_exam_help).isVisible = true
        }
    }

    /**
     * Moves the pager to the tapped tab and saves to VIEW_OLD_FIRST whether page 1 is selected;
     * onCreate reads that value to reopen on the same page.
     */
    private fun onTabSelectedListener(pager: ViewPager): TabLayout.OnTabSelectedListener {
        return object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pager.currentItem = tab.position
                if (pager.currentItem == 1) {
                    setSharedPrefBoolean(applicationContext.getString(R.string.VIEW_OLD_FIRST), true, applicationContext)
                } else {
                    setSharedPrefBoolean(applicationContext.getString(R.string.VIEW_OLD_FIRST), false, applicationContext)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
    }

    private fun setSearchMenuOff() {
        // Relies on contentMenu being set; throws NullPointerException if called before
        // onCreateOptionsMenu.
        contentMenu!!.findItem(R.id.action_search_exam).isVisible = false
    }

    private fun setSearchMenuOn() {
        contentMenu!!.findItem(R.id.action_search_exam).isVisible = true
    }

    /**
     * Builds a fresh exam TestClass for the category and starts TestActivity with it.
     */
    private fun startNewTest(contentClass: ContentClass) {
        // Checks and then sets the guard before any work, so a second tap before onResume does
        // nothing.
        if (blockClick) return
        blockClickable()
        // Новый тест
        val tc = TestClass()//Класс теста
        tc.testType = TestType.EXAM
        tc.categoryId = contentClass.id
        tc.categoryGuid = contentClass.guid
        tc.categoryText = contentClass.shortName

        tc.isThemeExist = contentClass.isThemeExist
        // The question set depends on both the category id and isThemeExist, copied from the
        // tapped ContentClass just above.
        tc.questions = getExamQuestionsByCategoryId(tc.categoryId, tc.isThemeExist, applicationContext)//берём вопросы
        tc.errorAccept = getAcceptError(applicationContext)//кол-во единиц разрешенных ошибок
        tc.placesList.add("placeExamStartNewTest")
        /* *** устанавливаем время теста - начало *** */
        val timeMinutePref = getString(R.string.TIMER_MINUTE_PREF)
        val minuteTime = getSharedPrefInt(timeMinutePref, applicationContext)
        // The preference is in minutes and fullSecond in seconds; for example 30 becomes 1800. A
        // value of zero or less leaves the TestClass default untouched.
        if (minuteTime > 0) {
            tc.fullSecond = minuteTime * 60
        }
        /* *** устанавливаем время теста - конец *** */
        startActivity(
            Intent(applicationContext, TestActivity::class.java)
                .putExtra("TEST_EXTRA", tc)
        )
    }

    /**
     * Public entry point for category taps. It asks whether to resume only when the category
     * reports a saved test; otherwise it starts a new test at once.
     */
    fun contentClick(contentClass: ContentClass) {
        if (blockClick) return
        if (contentClass.isSaveExist) {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setTitle("Возобновить сохраненный тест?")
            builder.setPositiveButton("Да") { _: DialogInterface, _: Int ->
                if (blockClick) return@setPositiveButton
                val jsonSaveString =
                    getSharedPrefString(applicationContext.getString(R.string.JSON_EXAM_PREF), applicationContext)
                // If no saved JSON is found, pressing "Да" does nothing: no test starts and the
                // guard stays clear.
                if (jsonSaveString != null) {
                    blockClickable()
                    // The guard is set only once a saved test exists. Favorite flags are then
                    // rebuilt from the current favorite list, because the ones stored in the JSON
                    // may no longer match.
                    val tc = Gson().fromJson(jsonSaveString, TestClass::class.java)
                    // Освежаем избранное в вопросах в тесте перед открытием
                    val favArray = getFavoriteQuestionsGuid(applicationContext)
                    for (qc in tc.questions) {
                        qc.isFavorite = qc.guid in favArray
                    }
                    tc.placesList.add("placeExamContinueSaveTest")
                    startActivity(
                        Intent(applicationContext, TestActivity::class.java)
                            .putExtra("TEST_EXTRA", tc)
                    )
                }
            }
            // Declining the resume starts a new test for the same category; startNewTest applies
            // its own guard.
            builder.setNegativeButton("Нет") { _: DialogInterface, _: Int -> startNewTest(contentClass) }
            dialog = builder.create()
            dialog?.show()
        } else {
            startNewTest(contentClass)
        }
    }

    // Getters

    val searchText: String
        get() = binding.searchTextExam.text.toString().trim()

    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results for the speech request code are handled; cancelled or other
        // results go straight to super.
        if (requestCode == speechRequestMode && resultCode == RESULT_OK) {
            try {
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // Takes the first, most likely recognition result. A null list gives empty text,
                // while an empty list throws here and lands in the catch, which shows the speech
                // error toast.
                val text = if (result == null) "" else result[0]
                if (text != null) {
                    binding.searchTextExam.setText(text)
                }
            } catch (e: java.lang.Exception) {
                val correctResult = getString(R.string.speech_error)
                val toast: Toast = Toast.makeText(this, correctResult, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // Called for every request code so results meant for fragments or other components are
        // still dispatched.
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Activity lifecycle

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge drawing and the inset handler below are turned on only from API level 35.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }
        binding = ActivityExamModernBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout)
            { v: View, insets: WindowInsetsCompat ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Applies the system bar insets as margins on the main layout and returns CONSUMED
                // so child views do not pad for the bars again.
                val mlp = v.layoutParams as MarginLayoutParams
                mlp.topMargin    = systemBars.top
                mlp.leftMargin   = systemBars.left
                mlp.bottomMargin = systemBars.bottom
                mlp.rightMargin  = systemBars.right
                v.layoutParams   = mlp
                WindowInsetsCompat.CONSUMED
            }
        }
        enableMenu()

        // Устанавливаем полноэкранный режим
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // With the full-screen preference on, the status bar is hidden through
            // FLAG_FULLSCREEN; the toolbar is still installed below.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setSupportActionBar(binding.toolBarExam)
        // Posted so it runs after setSupportActionBar has bound the toolbar; the !! calls rely on
        // that binding.
        binding.toolBarExam.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Экзамен"
        }

        // уведомляем pagerAdapter, что список обновился
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateReceiver, IntentFilter("updateContentsList"))

        // Создание вкладок
        binding.examContentsTab.addTab(
            binding.examContentsTab.newTab().setText("Актуальные категории")
        )
        binding.examContentsTab.addTab(
            binding.examContentsTab.newTab().setText("Устаревшие категории")
        )
        // Two pages, matching the two tabs added above; each page's fragment gets its position as
        // its argument.
        binding.examContentsPager.adapter = PenaltyPagerAdapter(supportFragmentManager, 2)
        // Swipes update the selected tab here, and tab taps move the pager through the listener
        // added next. Both links are needed to keep tab and page in step.
        binding.examContentsPager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                binding.examContentsTab
            )
        )
        binding.examContentsTab.addOnTabSelectedListener(onTabSelectedListener(binding.examContentsPager))

        // Reopens the tab chosen last time, as saved by onTabSelectedListener.
        if (getSharedPrefBoolean(applicationContext.getString(R.string.VIEW_OLD_FIRST), applicationContext)) {
            binding.examContentsPager.currentItem = 1
        } else {
            binding.examContentsPager.currentItem = 0
        }
        binding.searchTextExam.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every character change, including the setText calls made during restore
                // and voice input.
                updateAdapterListeners.onEmptyEvent()
            }
            override fun afterTextChanged(s: Editable) {}
        })
        binding.voiceButtonExam.setOnClickListener {
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                // If no app can handle the recognition intent, startActivityForResult throws and
                // the catch shows a toast.
                startActivityForResult(intent, speechRequestMode)
            } catch (e: java.lang.Exception) {
                val correctResult = getString(R.string.speech_text)
                val toast: Toast = Toast.makeText(this, correctResult, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // Works in two steps: a tap with text in the field only clears it, and a tap on an empty
        // field closes the panel, hides the keyboard and shows the search menu item again.
        binding.clearButtonExam.setOnClickListener {
            if (binding.searchTextExam.text.toString().isNotBlank()) {
                binding.searchTextExam.text.clear()
            } else {
                binding.searchLayoutExam.visibility = View.GONE
                binding.searchTextExam.text.clear()
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.searchTextExam.windowToken, 0)
                setSearchMenuOn()
            }
        }
        /* *** Блок восстановления данных *** */
        var menuState = false
        var searchText: String? = null
        // Both keys are written by onSaveInstanceState only while the search panel is visible, so
        // a missing key means the panel was closed.
        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString(getString(R.string.SEARCH_TEXT))
            menuState = savedInstanceState.getBoolean(getString(R.string.SEARCH_ENABLE), false)
        }
        // The panel is reopened only when the saved state says it was open and also carries text,
        // which may be empty.
        if (menuState && searchText != null) {
            menuOff = true
            // Меню есть только в том случае, когда активити на экране. Проверяем наличие меню
            if (contentMenu != null) {
                setSearchMenuOff()
            }
            binding.searchTextExam.setText(searchText)
            binding.searchLayoutExam.visibility = View.VISIBLE
            searchPanelOpen = true
        }
        enableMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.exam_menu, menu)
        // Stored before enableMenu, which needs the menu to apply the search panel state left over
        // from onCreate.
        contentMenu = menu
        enableMenu()

        // Прячем кнопку сброса статистики
        val examStatisticMenuVisible = getString(R.string.EXAM_STATISTIC_PREF)
        // After enableMenu has shown the statistics item, it is hidden again when this preference
        // helper returns false.
        if (!getSharedPrefBooleanInvertDefault(examStatisticMenuVisible, applicationContext)) {
            val statistic = menu?.findItem(R.id.action_clear_statistic)
            statistic?.isVisible = false
        }
        return true
    }

    public override fun onDestroy() {
        super.onDestroy()
        /* *** очищаем ссылку на это активити *** */
        examActivityReference = null
        // Pairs with the registration in onCreate so the receiver no longer fires into a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        if (dialog != null) {
            // Dismissed so a dialog still showing is not left behind after the activity is gone.
            dialog!!.dismiss()
        }
        /* *** убираем клавиатуру с экрана *** */
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard the search field may have opened.
        imm.hideSoftInputFromWindow(binding.searchTextExam.windowToken, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_clear_statistic -> {
                // Отображаем диалоговое окно
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Очистить всю статистику?")
                // On success the pages are told to reload through the update listeners. A failed
                // clear only shows an error toast.
                builder.setPositiveButton("Да") { _, _ ->
                    if (clearCategoryStatistics(applicationContext)) {
                        /* *** Обновить фрагменты после успешной очистки *** */
                        updateAdapterListeners.onEmptyEvent()
                        Toast.makeText(this@ExamModernActivity, "Статистика очищена", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@ExamModernActivity, "Ошибка очищения статистики", Toast.LENGTH_SHORT).show()
                    }
                }
                // A null listener makes "Нет" just close the dialog.
                builder.setNegativeButton("Нет", null)
                dialog = builder.create()
                dialog?.show()
            }
            R.id.action_exam_help -> {
                startActivity(
                    Intent(applicationContext, HelpActivity::class.java)
                        .putExtra("HELP_EXTRA", HelpEnum.EXAM)
                )
            }
            R.id.action_filter_exam -> {
                setHeadFilter()
            }
            R.id.action_search_exam -> {
                // Hides the menu item, shows the panel and opens the keyboard only if the field
                // actually gained focus.
                setSearchMenuOff()
                binding.searchLayoutExam.visibility = View.VISIBLE
                if (binding.searchTextExam.requestFocus()) {
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(binding.searchTextExam, InputMethodManager.SHOW_IMPLICIT)
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached by the handled branches that do not return early, marking the item as consumed.
        return true
    }

    public override fun onResume() {
        super.onResume()
        /* *** сохраняем ссылку на это активити *** */
        examActivityReference = this
        // Coming back from TestActivity lands here, so the guard set before launching is released
        // and categories can be tapped again.
        blockClickable(false)
        // Dismisses any dialog still open when the screen comes back.
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves state only while the panel is visible, so a closed panel is not restored. The text
        // is stored trimmed.
        if (binding.searchLayoutExam.visibility == View.VISIBLE) {
            outState.putBoolean(getString(R.string.SEARCH_ENABLE), true)
            val str = binding.searchTextExam.text.toString().trim()
            outState.putString(getString(R.string.SEARCH_TEXT), str)
        }
    }

    // Fragment

    private class PenaltyPagerAdapter(fm: FragmentManager, private val pageCount: Int) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * pageCount is 2 as passed from onCreate. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only
         * the visible page reaches the resumed state.
         */
        override fun getCount(): Int {
            return pageCount
        }

        /**
         * Position 0 backs the first tab ("Актуальные категории") and position 1 the second
         * ("Устаревшие категории").
         */
        override fun getItem(position: Int): Fragment {
            return ExamModernFragment.newInstance(position)
        }
    }

    // FILTER HEAD

    fun setHeadFilter() {
        // Each pair from getAllHeadCategories becomes one DialogClass row, first value then
        // second, in the same order.
        val hideCat = getAllHeadCategories(applicationContext)
        val dialogArray: MutableList<DialogClass> = ArrayList()
        for (element in hideCat) {
            dialogArray.add(DialogClass(element.first, element.second))
        }
        val dialog1: FilterDialog = FilterDialog.newDialog("Выберите раздел", DialogSerializableClass(dialogArray))
        dialog1.show(supportFragmentManager, "DIALOG_TAG")
        dialog1.setOnDialogClickListeners(
            object : OnDialogItemClickListeners {
                override fun onClick(dialogClass: DialogClass) {
                    // An id of 0 is stored as null, the same value setNullFilter writes. Any other
                    // id becomes the shared head category filter, and the filter listeners are
                    // then notified.
                    val id:Int? = if (dialogClass.ids == 0) null else dialogClass.ids
                    categoryHeadId = id
                    filterListeners.onEmptyEvent()
                }
            }
        )
    }

    /**
     * Clears the shared head category filter and notifies the filter listeners, just as choosing
     * id 0 in the dialog does.
     */
    fun setNullFilter() {
        categoryHeadId = null
        filterListeners.onEmptyEvent()
    }

    // Listeners

    fun setOnFilterListeners(value: OnEmptyListener) {
        // Adds a callback to the filter set; setHeadFilter and setNullFilter fire it.
        this.filterListeners.registerListener(value)
    }

    fun setOnUpdateListeners(value: OnEmptyListener) {
        // Adds a callback to the update set; it fires on search text changes, local broadcasts and
        // cleared statistics.
        this.updateAdapterListeners.registerListener(value)
    }
}
