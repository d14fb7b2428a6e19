/*
 * Shows the exam category list in a RecyclerView, filtered by search text and an optional head
 * category, and starts TestActivity with a TestClass that is either newly built or restored from
 * saved JSON. Search typing, the head-category dialog, pin toggles, statistics clearing and the
 * local "updateContentsList" broadcast each refresh the list through ContentAdapter.swapFilter and
 * then call checkNothingShow to toggle the empty view. Menu item visibility needs contentMenu,
 * which exists only after onCreateOptionsMenu; searchPanelOpen carries restored search state until
 * then. blockClick stays set from a test launch until the next onResume.
 */
package belvarel.vitaly.promtests.activities

import android.content.BroadcastReceiver
import android.content.Context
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
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.ContentAdapter
import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.classes.DialogClass
import belvarel.vitaly.promtests.classes.DialogSerializableClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.databinding.ActivityExamBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnContentClickListeners
import belvarel.vitaly.promtests.listeners.OnDialogItemClickListeners
import belvarel.vitaly.promtests.listeners.OnFixClickListeners
import belvarel.vitaly.promtests.services.addFixContent
import belvarel.vitaly.promtests.services.categoryHeadId
import belvarel.vitaly.promtests.services.clearCategoryStatistics
import belvarel.vitaly.promtests.services.getAcceptError
import belvarel.vitaly.promtests.services.getAllHeadCategories
import belvarel.vitaly.promtests.services.getContents
import belvarel.vitaly.promtests.services.getExamQuestionsByCategoryId
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getHeadCategory
import belvarel.vitaly.promtests.services.getErrorTextByNumber
import belvarel.vitaly.promtests.services.getQuestionTextByNumber
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.getSharedPrefInt
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.removeFromFixContent
import belvarel.vitaly.promtests.services.setTextViewHTML
import belvarel.vitaly.promtests.widgets.FilterDialog

class ExamActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate and read by almost every method, including onDestroy and
     * onSaveInstanceState.
     */
    private lateinit var binding: ActivityExamBinding
    /**
     * Late-initialized in onCreate, so setFilter and the broadcast receiver check isInitialized
     * before touching it.
     */
    private lateinit var adapter: ContentAdapter
    /**
     * Null until onCreateOptionsMenu runs; while null, enableMenu changes nothing, and
     * setSearchMenuOff/On would throw on their !!.
     */
    private var contentMenu: Menu? = null
    /**
     * Set only when search state is restored in onCreate, and reset by the first enableMenu call
     * that has a menu, which then shows the search row.
     */
    private var searchPanelOpen = false
    private var menuOff = false
    private var dialog: AlertDialog? = null
    /**
     * Set when a test is about to launch and cleared in onResume, so repeated taps before
     * TestActivity appears cannot start a second test.
     */
    private var blockClick = false
    /**
     * Request code passed to startActivityForResult for speech input and matched again in
     * onActivityResult.
     */
    private val speechRequestMode = 101

    /**
     * Refreshes the list with fresh contents and the current trimmed search text whenever another
     * screen broadcasts "updateContentsList" through LocalBroadcastManager.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (this@ExamActivity::adapter.isInitialized) {
                adapter.swapFilter(applicationContext.getContents(), binding.searchTextExam.text.toString().trim())
                checkNothingShow()
            }
        }
    }

    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Does nothing when categoryHeadId is null, so callers that clear the filter hide the panel
     * themselves; the shown name is the second element of the pair from getHeadCategory.
     */
    private fun categoryHeadLet() {
        categoryHeadId?.let {
            binding.categoryHeadPanel.visibility = View.VISIBLE
            binding.categoryHeadText.text = getHeadCategory(applicationContext, it).second
        }
    }

    private fun disableMenu() {
        contentMenu?.let {
            it.findItem(R.id.action_filter_exam).isVisible = false
            it.findItem(R.id.action_search_exam).isVisible = false
            it.findItem(R.id.action_clear_statistic).isVisible = false
            it.findItem(R.id.action_exam_help).isVisible = false
        }
        binding.searchLayoutExam.visibility = View.GONE
    }

    /**
     * Search row has three states: a freshly restored panel is shown and the flag consumed; blank
     * or null text hides the row and shows the search action; non-blank text keeps the row
     * visible. In the first and third states the search action's visibility is left as it was.
     */
    private fun enableMenu() {
        contentMenu?.let {
            it.findItem(R.id.action_filter_exam).isVisible = true

            if (searchPanelOpen) {
                searchPanelOpen = false
                binding.searchLayoutExam.visibility = View.VISIBLE
            } else if (binding.searchTextExam.text == null || binding.searchTextExam.text.toString().isBlank()) {
                it.findItem(R.id.action_search_exam).isVisible = true
                binding.searchLayoutExam.visibility = View.GONE
            } else {
                binding.searchLayoutExam.visibility = View.VISIBLE
            }

            it.findItem(R.id.action_clear_statistic).isVisible = true
            it.findItem(R.id.action_exam_help).isVisible = true
        }
    }

    /**
     * Re-runs the adapter filter with current contents and trimmed text, for example "  pump "
     * filters by "pump", then updates the empty view.
     */
    private fun setFilter() {
        if (::adapter.isInitialized) {
            adapter.swapFilter(applicationContext.getContents(), binding.searchTextExam.text.toString().trim())
            checkNothingShow()
        }
    }

    /**
     * Lists every head category as a pair of id and name in a FilterDialog; choosing one sets the
     * shared categoryHeadId and refreshes both the list and the header panel.
     */
    private fun setHeadFilter() {
        val list = getAllHeadCategories(applicationContext)

        val dialog1 = FilterDialog.newDialog("Выберите раздел", DialogSerializableClass(list.map {
            DialogClass(it.first, it.second)
        }))
        dialog1.show(supportFragmentManager, "DIALOG_TAG")
        dialog1.setOnDialogClickListeners(object : OnDialogItemClickListeners {
            override fun onClick(dialogClass: DialogClass) {
                // id 0 stands for "all sections"
                categoryHeadId = if (dialogClass.ids == 0) null else dialogClass.ids
                setFilter()
                categoryHeadLet()
                if (categoryHeadId == null) binding.categoryHeadPanel.visibility = View.GONE
            }
        })
    }

    /**
     * Requires contentMenu to be non-null; otherwise the !! throws.
     */
    private fun setSearchMenuOff() {
        contentMenu!!.findItem(R.id.action_search_exam).isVisible = false
    }

    private fun setSearchMenuOn() {
        contentMenu!!.findItem(R.id.action_search_exam).isVisible = true
    }

    /**
     * Ignores the call while blockClick is set, then sets it before building an EXAM TestClass
     * from the category's id, guid, short name and theme flag.
     */
    private fun startNewTest(categoryClass: ContentClass) {
        if (blockClick) return
        blockClickable()

        val testClass = TestClass()
        testClass.testType = TestType.EXAM
        testClass.categoryId = categoryClass.id
        testClass.categoryGuid = categoryClass.guid
        testClass.categoryText = categoryClass.shortName
        testClass.isThemeExist = categoryClass.isThemeExist
        // Questions come from the category id together with the theme flag, and the allowed error
        // count from getAcceptError.
        testClass.questions = getExamQuestionsByCategoryId(testClass.categoryId, testClass.isThemeExist, applicationContext)
        testClass.errorAccept = getAcceptError(applicationContext)
        // Records which path started the test, alongside the resume path's own marker.
        testClass.placesList.add("placeExamStartNewTest")

        // Only a positive minute value sets a time limit, for example 15 minutes gives fullSecond
        // 900; zero or negative leaves TestClass's own fullSecond value.
        val timerMinute = getSharedPrefInt(applicationContext.getString(R.string.TIMER_MINUTE_PREF), applicationContext)
        if (timerMinute > 0) testClass.fullSecond = timerMinute * 60

        startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", testClass))
    }

    /**
     * Must run after the adapter is assigned; shows the empty-state view when the filter leaves no
     * items.
     */
    fun checkNothingShow() {
        if (adapter.itemCount == 0) binding.nothingExam.visibility = View.VISIBLE
        else binding.nothingExam.visibility = View.GONE
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reacts only to a successful speech result. A null data intent or an empty result list
        // throws inside the try and shows the speech error toast. Setting the text fires the
        // TextWatcher, which refilters the list.
        if (requestCode == speechRequestMode && resultCode == RESULT_OK) {
            try {
                val recData = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                val recognizedStrings = if (recData == null) "" else recData[0]
                recognizedStrings?.let { binding.searchTextExam.setText(it) }
            } catch (error: Exception) {
                val toast = Toast.makeText(this, getString(R.string.speech_error), Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge layout is enabled only on API 35 and above, and the matching insets
        // listener below is registered under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) enableEdgeToEdge()
        binding = ActivityExamBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // System bar sizes become margins of mainLayout, and the insets are consumed so child
        // views do not pad for the bars a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.topMargin = bars.top; mlp.leftMargin = bars.left
            mlp.bottomMargin = bars.bottom; mlp.rightMargin = bars.right
            v.layoutParams = mlp
            WindowInsetsCompat.CONSUMED
        }

        // Applies full-screen window flags when the full-screen preference is set.
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // contentMenu is still null at this point, so this call has no effect.
        enableMenu()

        setSupportActionBar(binding.toolBarExam)
        // Posting defers the up indicator and title until the toolbar's message queue runs, after
        // setSupportActionBar has taken effect.
        binding.toolBarExam.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Экзамен"
        }

        // Registered here and unregistered in onDestroy, which keeps the receiver tied to this
        // activity's lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            updateReceiver, IntentFilter("updateContentsList")
        )

        binding.examList.setHasFixedSize(true)
        binding.examList.layoutManager = LinearLayoutManager(applicationContext)

        val questionCount = getSharedPrefInt(getString(R.string.QUESTION_COUNT), applicationContext)
        val errorCount = getSharedPrefInt(getString(R.string.ERROR_COUNT), applicationContext)
        // Header text uses the question count when positive, else 20; for errors, 0 means none
        // allowed, a positive count is shown with its word form, and a negative value shows 2.
        setTextViewHTML(binding.topExamText, "Всего ${if (questionCount > 0) "<b>$questionCount</b> ${getQuestionTextByNumber(questionCount)}" else "<b>20</b> вопросов"}, ${
            when {
                errorCount == 0 -> "ошибки не допускаются"
                errorCount > 0 -> "допускается <b>$errorCount</b> ${getErrorTextByNumber(errorCount)}"
                else -> "допускается <b>2</b> ошибки"
            }}")

        adapter = ContentAdapter(
            applicationContext.getContents(),
            this,
            object : OnContentClickListeners {
                // A category with a saved exam asks whether to resume. "Yes" loads the saved JSON
                // and "No" starts a fresh test. A category without a save starts a fresh test
                // directly.
                override fun onClick(contentClass: ContentClass) {
                    if (blockClick) return
                    if (contentClass.isSaveExist) {

                        val builder = AlertDialog.Builder(this@ExamActivity, R.style.AppCompatAlertDialogStyle)
                        builder.setTitle("Возобновить сохраненный тест?").setPositiveButton("Да") { _, _ ->
                            if (blockClick) return@setPositiveButton
                            val json = getSharedPrefString(applicationContext.getString(R.string.JSON_EXAM_PREF), applicationContext)
                            json?.let {
                                blockClickable()
                                val testClass = Gson().fromJson(it, TestClass::class.java)

                                val favoriteGuidList = getFavoriteQuestionsGuid(applicationContext)
                                // Favourite marks are recomputed from the current favourite guids
                                // instead of using the values stored in the saved JSON.
                                testClass.questions.forEach { q -> q.isFavorite = favoriteGuidList.contains(q.guid) }

                                testClass.placesList.add("placeExamContinueSaveTest")

                                startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", testClass))
                            }
                        }.setNegativeButton("Нет") { _, _ ->
                            startNewTest(contentClass)
                        }

                        dialog = builder.create()
                        dialog?.show()
                    } else startNewTest(contentClass)
                }
            }, getSharedPrefBooleanInvertDefault(applicationContext.getString(R.string.EXAM_STATISTIC_PREF), applicationContext)
        )
        // An already pinned category is unpinned, otherwise pinned. The toast appears only when
        // the service call returns true, but the list is refreshed either way.
        adapter.setOnFixClickListener(object : OnFixClickListeners {
            override fun onClick(navigationClass: ContentClass, isFixed: Boolean) {
                if (isFixed) {
                    if (removeFromFixContent(applicationContext, navigationClass.guid)) {
                        val toast = Toast.makeText(this@ExamActivity, "Категория убрана из избранного", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                } else {
                    if (addFixContent(applicationContext, navigationClass.guid)) {
                        val toast = Toast.makeText(this@ExamActivity, "Категория добавлена в избранное", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                adapter.swapFilter(applicationContext.getContents(), binding.searchTextExam.text.toString().trim())
                checkNothingShow()
            }
        })
        binding.examList.adapter = adapter

        // Each text change refilters the list immediately; the other two callbacks are
        // intentionally empty.
        binding.searchTextExam.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setFilter()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Launches the system speech recognizer in free-form mode; any exception from the launch,
        // such as no recognizer app being available, shows a toast.
        binding.voiceButtonExam.setOnClickListener {
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                startActivityForResult(intent, speechRequestMode)
            } catch (error: Exception) {
                val toast = Toast.makeText(this, getString(R.string.speech_text), Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        binding.clearButtonExam.setOnClickListener {
            // Two-stage clear: the first tap empties non-blank text, and a tap on blank text hides
            // the row and the keyboard and brings back the search action.
            if (binding.searchTextExam.text.toString().isNotBlank()) binding.searchTextExam.text.clear()
            else {
                binding.searchLayoutExam.visibility = View.GONE
                binding.searchTextExam.text.clear()
                val imm1 = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm1.hideSoftInputFromWindow(binding.searchTextExam.windowToken, 0)
                setSearchMenuOn()
            }
        }

        // Restores search only when both the visible flag and the text were saved. contentMenu is
        // normally still null here, so searchPanelOpen hands the state to enableMenu once the menu
        // is created.
        if (savedInstanceState != null) {
            val searchVisible = savedInstanceState.getBoolean(getString(R.string.SEARCH_ENABLE), false)
            val searchText = savedInstanceState.getString(getString(R.string.SEARCH_TEXT))
            if (searchVisible && searchText != null) {
                menuOff = true
                if (contentMenu != null) setSearchMenuOff()
                binding.searchTextExam.setText(searchText)
                binding.searchLayoutExam.visibility = View.VISIBLE
                searchPanelOpen = true
            }
        }
        categoryHeadLet()

        binding.categoryHeadPanel.setOnClickListener { setHeadFilter() }
        // Clears the head filter, refilters and hides the panel directly, because categoryHeadLet
        // does nothing when the id is null.
        binding.removeHeadFilter.setOnClickListener {
            categoryHeadId = null
            setFilter()
            binding.categoryHeadPanel.visibility = View.GONE
        }

        enableMenu()
    }

    /**
     * Once the menu is inflated, enableMenu takes effect; the clear-statistics action is then
     * hidden again when the statistics preference is off.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.exam_menu, menu)
        contentMenu = menu
        enableMenu()
        if (!getSharedPrefBooleanInvertDefault(applicationContext.getString(R.string.EXAM_STATISTIC_PREF), applicationContext))
            menu?.findItem(R.id.action_clear_statistic)?.isVisible = false
        return true
    }

    /**
     * Unregisters the receiver, dismisses any open dialog so its window does not outlive the
     * activity, and hides the keyboard.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        dialog?.dismiss()
        val imm1 = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm1.hideSoftInputFromWindow(binding.searchTextExam.windowToken, 0)
    }

    /**
     * Handled items fall through to return true; the search case returns on its own, and unknown
     * ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_clear_statistic -> {
                val builder = AlertDialog.Builder(this@ExamActivity, R.style.AppCompatAlertDialogStyle)
                // Only a successful clear refreshes the list, because the adapter shows statistics
                // that changed; a failure shows an error toast.
                builder.setTitle("Очистить всю статистику?").setPositiveButton("Да") { _, _ ->
                    if (clearCategoryStatistics(applicationContext)) {
                        adapter.swapFilter(applicationContext.getContents(), binding.searchTextExam.text.toString().trim())
                        checkNothingShow()

                        val toast = Toast.makeText(this, "Статистика очищена", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        val toast = Toast.makeText(this, "Ошибка очищения статистики", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }.setNegativeButton("Нет", null)

                dialog = builder.create()
                dialog?.show()
            }
            R.id.action_filter_exam -> setHeadFilter()
            R.id.action_exam_help -> startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.EXAM))
            // Hides the search action, shows the search row, and opens the keyboard only if the
            // field actually receives focus.
            R.id.action_search_exam -> {
                setSearchMenuOff()
                binding.searchLayoutExam.visibility = View.VISIBLE
                if (binding.searchTextExam.requestFocus()) {
                    val imm1 = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm1.showSoftInput(binding.searchTextExam, InputMethodManager.SHOW_IMPLICIT)
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Returning from TestActivity re-enables clicks and closes any resume or clear dialog still
     * open from before.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the trimmed search text only while the search row is visible; onCreate needs both
        // entries before it restores the search.
        if (binding.searchLayoutExam.visibility == View.VISIBLE) {
            outState.putBoolean(getString(R.string.SEARCH_ENABLE), true)
            val text = binding.searchTextExam.text.toString().trim()
            outState.putString(getString(R.string.SEARCH_TEXT), text)
        }
    }
}
