/*
 * Takes a TestClass from the intent, or from JSON_MARATHON_BIG_PREF when the extra holds only the
 * marker categoryGuid, and builds a pager and a tab strip over the same question list, so a
 * position means the same question in both. setUserAnswer and updateQuestion write picks into
 * testClass and recolour tabs as the user answers. A main-looper runnable ticks the timer once a
 * second while the screen is resumed. finishTest runs in a fixed order: stop the timer, mark the
 * test inactive, save statistics by type unless cancelled, save errors, clear the resume slot,
 * broadcast, then open FinishActivity. testActivityReference points to the live instance from
 * onCreate until its onDestroy.
 */
package belvarel.vitaly.promtests.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.yandex.mobile.ads.interstitial.InterstitialAd

import kotlin.math.roundToInt

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ErrorJsonSet
import belvarel.vitaly.promtests.classes.ErrorQuestionClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.databinding.ActivityTestBinding
import belvarel.vitaly.promtests.databinding.TestTabBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.fragments.TestFragment
import belvarel.vitaly.promtests.services.getCategoryStatisticHead
import belvarel.vitaly.promtests.services.getCategoryThemesStatistic
import belvarel.vitaly.promtests.services.getCurrentStageByCategoryGuid
import belvarel.vitaly.promtests.services.getMaxEducateStageByCategoryId
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.getStagePercentByCategoryGuid
import belvarel.vitaly.promtests.services.getStatisticPercent
import belvarel.vitaly.promtests.services.resaveErrorSet
import belvarel.vitaly.promtests.services.saveCategoryStatistic
import belvarel.vitaly.promtests.services.saveCategoryThemeStatistic
import belvarel.vitaly.promtests.services.saveCurrentEducateStage
import belvarel.vitaly.promtests.services.saveFinishEducate
import belvarel.vitaly.promtests.services.savePercentEducateStage
import belvarel.vitaly.promtests.services.saveTestStateNull
import belvarel.vitaly.promtests.services.setFavoriteQuestion
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.setSharedPrefString
import belvarel.vitaly.promtests.services.testActivityReference

/**
 * Runs a test handed over in TEST_EXTRA: one TestFragment page and one tab per question. Finishing
 * saves the results and opens FinishActivity; leaving an active test saves it for resuming.
 */
class TestActivity : AppCompatActivity() {

    /**
     * The same key reads the incoming test and passes the finished test on to FinishActivity.
     */
    companion object {
        const val TEST_EXTRA = "TEST_EXTRA"
    }

    private lateinit var binding: ActivityTestBinding
    /**
     * The one state object for the screen, set in onCreate before anything else reads it. Every
     * method reads or changes it in place, and saveTest and finishTest serialise it whole.
     */
    internal lateinit var testClass: TestClass
    /**
     * Set by finishTest and by the help item, and cleared in onResume. While it is set, askFinish
     * and a second help tap do nothing.
     */
    private var blockClick = false
    /**
     * Keeps only the latest dialog, so onDestroy can dismiss it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Stays null until onCreateOptionsMenu runs, so setMenu does nothing before then.
     */
    private var testMenu: Menu? = null
    internal var interstitialAd: InterstitialAd? = null
    /**
     * The handler is bound to the main looper, so the timer runnable updates views on the UI
     * thread.
     */
    private val timerHandler = Handler(Looper.getMainLooper())

    /**
     * Counts one second while the test runs; with a time limit the test ends when time is out.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            testClass.upSecond()
            binding.timeTestText.text = testClass.getTimerString()
            // When time runs out the runnable does not post itself again, so ticking stops.
            // Otherwise it schedules its next run one second later, and only removeCallbacks in
            // onPause or finishTest breaks the chain.
            if (testClass.isTimeLoose) finishTest() else timerHandler.postDelayed(this, 1000)
        }
    }

    fun isActiveTest() = testClass.testActive

    fun isErrorTestType() = testClass.testType == TestType.ERROR

    fun getTestGuid() = testClass.guid

    internal fun loadInterstitialAd() {
    }

    private fun showAd() {
    }

    /**
     * Stores the pick in testClass's own question, whatever copy the page holds.
     */
    fun setUserAnswer(questionId: Int, answerId: Int, isChoose: Boolean) {
        // questionId must match a question in testClass; first throws if none does.
        val question = testClass.questions.first { it.id == questionId }
        for (answer in question.answers) {
            // On a multiple-answer question only the touched answer changes. On a single-answer
            // question every answer is set to whether it is the pick, so choosing answer 3 clears
            // an earlier pick of 1.
            if (question.isMultipleAnswerQuestion) {
                if (answer.id == answerId) answer.isUserChoose = isChoose
            } else answer.isUserChoose = answer.id == answerId
        }
    }

    fun updateQuestion(listPosition: Int, isComplete: Boolean) {
        // Once the test is over, pages can neither recolour tabs nor move the pager.
        if (!testClass.testActive) return
        // listPosition is an index into both questions and tabs, since setTabPanel adds one tab
        // per question in list order.
        setTabState(testClass.questions[listPosition], listPosition)
        when {
            // Answering the last open question ends the test at once, which takes precedence over
            // auto-advance.
            testClass.isTestComplete -> finishTest()
            // With the AUTOPATH preference on, a completed question moves the pager to
            // nextQuestionPosition.
            isComplete && getSharedPrefBoolean(getString(R.string.AUTOPATH_PREF), applicationContext) ->
                binding.testPager.currentItem = testClass.nextQuestionPosition
        }
    }

    fun setMenu() {
        // Does nothing if the menu is not built yet or has no favourite item.
        val item = testMenu?.findItem(R.id.action_favorite_test) ?: return
        item.setIcon(if (testClass.currentQuestion.isFavorite) R.drawable.svg_star_white else R.drawable.svg_unstar_white)
    }

    fun setIteratorText() {
        // Shows the position as "current / total", for example "3 / 20".
        binding.testIterationText.text = "${testClass.currentNum} / ${testClass.questionsCount}"
        // Left blank when the test has no themes or the question has no theme name.
        binding.themeTestText.text = if (testClass.isThemeExist) testClass.currentQuestion.themeTestName ?: "" else ""
    }

    fun setFloatButton() {
        if (testClass.testActive) binding.testFloatButton.show() else binding.testFloatButton.hide()
    }

    /**
     * A tab shows the question number; answered tabs are coloured, right and wrong once results
     * are shown (finished test, results preference, or an error test whose answers are right).
     */
    private fun setTabState(question: QuestionClass, position: Int) {
        // A position with no tab or no custom view is skipped.
        val view = binding.testTab.getTabAt(position)?.customView ?: return
        val isLight = getSharedPrefBoolean(getString(R.string.COLOR_LIGHT_PREF), applicationContext)
        // Results show once the test is over, for an error-type test, or when RESULT_SHOW_PREF is
        // on.
        val isResultShow = !testClass.testActive || isErrorTestType()
                || getSharedPrefBoolean(getString(R.string.RESULT_SHOW_PREF), applicationContext)
        // Unanswered questions are grey. While results are hidden, an answered tab gets the
        // neutral "chosen" colour; otherwise it is right or wrong. Each colour has a light variant
        // chosen by COLOR_LIGHT_PREF.
        val color = when {
            !question.isQuestionComplete -> R.color.backgroundGray
            !isResultShow -> if (isLight) R.color.chooseLightAnswerColor else R.color.chooseAnswerColor
            question.isQuestionTrueUserAnswer -> if (isLight) R.color.trueLightAnswerColor else R.color.trueAnswerColor
            else -> if (isLight) R.color.falseLightAnswerColor else R.color.falseAnswerColor
        }
        view.setBackgroundColor(ResourcesCompat.getColor(resources, color, null))
    }

    private fun setTabPanel() {
        // Tabs are added unselected (false) so no selection event fires here; onCreate selects the
        // saved position afterwards.
        for (question in testClass.questions) {
            val tabBinding = TestTabBinding.inflate(layoutInflater)
            tabBinding.tabTextView.text = question.ids.toString()
            binding.testTab.addTab(binding.testTab.newTab().setCustomView(tabBinding.root), false)
        }
        // Only questions that pass setTabPanelPredicate are recoloured; the rest keep the tab
        // layout's own background. The index from withIndex equals the tab position.
        testClass.questions.withIndex().filter { setTabPanelPredicate(it.value) }
            .forEach { setTabState(it.value, it.index) }
    }

    /**
     * Exam tests add one test to the category's statistics and this test's answers to its themes'.
     * changesExamPair holds old minus new percentages, so a negative change is a gain.
     */
    private fun saveExamStatistic() {
        val guid = testClass.categoryGuid
        // With no stored head, the count starts from 0 tests and 0 accepted.
        val oldHead = getCategoryStatisticHead(applicationContext, guid) ?: StatisticClass(0, 0)
        // For example, 4 tests with 3 accepted becomes 5 and 4 after a passed exam, or 5 and 3
        // after a failed one.
        val newHead = StatisticClass(oldHead.count + 1, oldHead.accept + if (testClass.isAcceptExamTest) 1 else 0)
        saveCategoryStatistic(applicationContext, newHead, guid)

        // oldError is summed from the stored theme rows before this test's answers are added.
        val dbThemes = getCategoryThemesStatistic(applicationContext, guid)
        val oldError = StatisticClass(dbThemes.map(DbThemeStatisticSelector).sumOf { it.count },
            dbThemes.map(DbThemeStatisticSelectorSecond).sumOf { it.accept })
        // For each distinct theme in this test, the count and accept values add a count over this
        // test's questions to a sum over the stored theme rows, both chosen by that theme's
        // filters.
        val themes = testClass.questions.map(ThemeGuidSelector).distinct().map { theme ->
            Pair(theme, StatisticClass(
                testClass.questions.count(TestActivityCountQuestionFilter(theme))
                        + dbThemes.filter(TestActivityCountStatisticFilter(theme)).map(TestActivityCountStatisticSelector).sumOf { it.count },
                testClass.questions.count(TestActivityAcceptCountQuestionFilter(theme))
                        + dbThemes.filter(TestActivityAcceptCountStatisticFilter(theme)).map(TestActivityAcceptCountStatisticSelector).sumOf { it.accept }))
        }
        saveCategoryThemeStatistic(applicationContext, themes, guid)
        // Read back after saving, so newError covers every stored theme, including ones this test
        // did not touch.
        val newThemes = getCategoryThemesStatistic(applicationContext, guid)
        val newError = StatisticClass(newThemes.map(NewThemeStatisticSelector).sumOf { it.count },
            newThemes.map(NewThemeStatisticSelectorSecond).sumOf { it.accept })

        testClass.testExamStatistic = newHead
        testClass.errorExamStatistic = newError
        // Each change is 0.0 when there was no earlier statistic, so no percentage is taken of an
        // empty statistic.
        testClass.changesExamPair = Pair(
            if (oldHead.count == 0) 0.0 else getStatisticPercent(oldHead) - getStatisticPercent(newHead),
            if (oldError.count == 0) 0.0 else getStatisticPercent(oldError) - getStatisticPercent(newError))
    }

    /**
     * Tickets and education stages keep their best percentage; a passed current stage opens the
     * next one, or ends the education after the last.
     */
    private fun saveStageStatistic() {
        val guid = testClass.categoryGuid
        val stage = testClass.currentStageNum
        // roundToInt rounds to the nearest whole number, for example 66.7 becomes 67 and 66.5
        // becomes 67.
        val percent = testClass.percentTrue.roundToInt()
        // Only a strictly higher percentage replaces the stored best; an equal score writes
        // nothing.
        if (percent > getStagePercentByCategoryGuid(applicationContext, guid, stage)) {
            savePercentEducateStage(applicationContext, guid, stage, percent)
        }
        // Progress moves only for a passed education test of the current stage, so passing an
        // earlier stage again changes nothing.
        if (testClass.testType == TestType.EDUCATE && testClass.isAcceptPercentTest
            && stage == getCurrentStageByCategoryGuid(applicationContext, guid)) {
            // Below the category's last stage, the next stage is opened; at the last stage, the
            // education is marked finished. The flags are stored in testClass, which is passed on
            // to FinishActivity.
            if (stage < getMaxEducateStageByCategoryId(applicationContext, testClass.categoryId)) {
                saveCurrentEducateStage(applicationContext, guid, stage + 1)
                testClass.currentTestProgressEducate = true
            } else {
                saveFinishEducate(applicationContext, guid)
                testClass.currentTestEndEducate = true
            }
        }
    }

    /**
     * The newest errors go first, one entry per chosen answer of each wrongly answered question.
     */
    private fun saveErrorSet() {
        val json = getSharedPrefString(getString(R.string.JSON_ERROR_SET), applicationContext)
        // A missing preference starts a new, empty error set.
        val errorSet = if (json == null) ErrorJsonSet() else Gson().fromJson(json, ErrorJsonSet::class.java)
        for (question in testClass.questions.filter { it.isQuestionFalseUserAnswer }) {
            // Entries for the question's guid are removed first, so each question appears in only
            // one block. Its chosen answers are then inserted at index 0 in answer order; for
            // example, picks 2 and 4 put entries 2 and 4 at the top.
            errorSet.list.removeAll(errorSet.getAllItem(question.guid))
            errorSet.list.addAll(0, question.answers.filter { it.isUserChoose }.map { ErrorQuestionClass(question.guid, it.id) })
        }
        setSharedPrefString(getString(R.string.JSON_ERROR_SET), Gson().toJson(errorSet), applicationContext)
        resaveErrorSet(applicationContext)
    }

    private fun sendListUpdate() {
        // Test types whose getEnumBroadcast returns null send no broadcast.
        testClass.testType.getEnumBroadcast()?.let {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(it))
        }
    }

    private fun finishTest() {
        // This guard makes a second call a no-op, whether it comes from the timer, a completed
        // answer or the dialog.
        if (!testClass.testActive) return
        blockClick = true
        // The timer is removed before the state changes, so a pending tick cannot run finishTest
        // again.
        timerHandler.removeCallbacks(timerRunnable)
        testClass.testActive = false
        // A test ended early through the dialog is cancelled. It skips statistics but still saves
        // its errors and clears its saved state.
        if (!testClass.isTestCancel) {
            when (testClass.testType) {
                TestType.EXAM -> saveExamStatistic()
                TestType.EDUCATE, TestType.TICKET -> saveStageStatistic()
                else -> {}
            }
        }
        saveErrorSet()
        // Clears the resume slot, so the list no longer offers to continue this test.
        saveTestStateNull(testClass.testType, applicationContext)
        sendListUpdate()

        // Tests over 500 questions go through JSON_MARATHON_BIG_PREF, as the other screens do.
        var extra = testClass
        // Over 500 questions, FinishActivity receives a bare TestClass carrying only the guid and
        // the marker; the full test is written to the preference.
        if (testClass.questions.size > 500) {
            extra = TestClass()
            extra.guid = testClass.guid
            extra.categoryGuid = "-453-wef2"
            setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), Gson().toJson(testClass), applicationContext)
        }
        // FinishActivity is started before finish(), so it follows this screen directly.
        startActivity(Intent(applicationContext, FinishActivity::class.java).putExtra(TEST_EXTRA, extra))
        showAd()
        finish()
    }

    /**
     * An active test is saved under its type's key, so its list offers to resume it.
     */
    private fun saveTest() {
        // An enumJson of -1 means the type has no save key, so such a test is closed without being
        // saved.
        if (testClass.testType.enumJson == -1) return
        setSharedPrefString(getString(testClass.testType.enumJson), Gson().toJson(testClass), applicationContext)
        sendListUpdate()
    }

    private fun askLeave() {
        // A test that is finished, or failed to load, closes without asking.
        if (!testClass.testActive) {
            finish()
            return
        }
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("Прервать тест?")
        builder.setMessage("Тест будет сохранён, его можно будет продолжить")
        // "Да" saves the test under its type and closes the screen. "Нет" only closes the dialog
        // and leaves the test running.
        builder.setPositiveButton("Да") { _, _ ->
            saveTest()
            showAd()
            finish()
        }
        builder.setNegativeButton("Нет", null)
        dialog = builder.create()
        dialog?.show()
    }

    private fun askFinish() {
        // Does nothing once finishing has begun, or if the test is over.
        if (blockClick || !testClass.testActive) return
        // With every question answered, the test ends without a prompt and is not cancelled, so
        // its statistics are saved.
        if (testClass.isTestComplete) {
            finishTest()
            return
        }
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("Завершить тест?")
        builder.setMessage("Вопросов без ответа: ${testClass.emptyCount}")
        builder.setPositiveButton("Да") { _, _ ->
            testClass.isTestCancel = true
            finishTest()
        }
        builder.setNegativeButton("Нет", null)
        dialog = builder.create()
        dialog?.show()
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed. Pages that go
     * off screen can be destroyed and are rebuilt from questions[position] when needed.
     */
    private class TestPagerAdapter(fm: FragmentManager, private val questions: List<QuestionClass>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = questions.size

        override fun getItem(position: Int): Fragment = TestFragment.newFragment(questions[position])
    }

    //= Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is enabled only on API 35 and up, where the listener below turns the system
        // bar insets into margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) enableEdgeToEdge()
        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The margins equal the system bar insets. Returning CONSUMED stops the insets from
            // reaching child views.
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val lp = v.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = insets.top
                lp.leftMargin = insets.left
                lp.bottomMargin = insets.bottom
                lp.rightMargin = insets.right
                v.layoutParams = lp
                WindowInsetsCompat.CONSUMED
            }
        }
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // The global is cleared in onDestroy only while it still points here, so an older instance
        // being destroyed does not clear a newer one.
        testActivityReference = this

        // The cast throws if the extra is missing or is not a TestClass.
        @Suppress("DEPRECATION") testClass = intent.getSerializableExtra(TEST_EXTRA) as TestClass
        // A large test stands as JSON in JSON_MARATHON_BIG_PREF; the extra only carries the marker.
        if (testClass.categoryGuid == "-453-wef2") {
            // If the preference is missing, the marker TestClass itself is used; without questions
            // it falls through to the error panel.
            getSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), applicationContext)?.let {
                testClass = Gson().fromJson(it, TestClass::class.java)
            }
        }

        setSupportActionBar(binding.toolBarTest)
        // The action bar is set up in a posted block once the toolbar exists. The title falls back
        // to "Без категории" when categoryText is empty.
        binding.toolBarTest.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = testClass.categoryText.ifEmpty { "Без категории" }
            supportActionBar!!.subtitle = testClass.testType.enumTag
        }

        // Back goes through askLeave, the same as the home button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                askLeave()
            }
        })

        // A test without questions shows the error panel with its back button.
        if (testClass.questions.isEmpty()) {
            // With the test inactive, askFinish and updateQuestion do nothing, and onResume also
            // finds no questions, so no timer starts.
            testClass.testActive = false
            binding.testPager.visibility = View.GONE
            binding.topTestPanel.visibility = View.GONE
            binding.testFloatButton.hide()
            binding.bugScroll.visibility = View.VISIBLE
            binding.finishTestText.text = "Не удалось загрузить тест"
            binding.backErrorCard.setOnClickListener { finish() }
            // The pager gets no adapter and no tabs, which is why onCreateOptionsMenu checks for
            // questions before calling setMenu.
            return
        }
        binding.bugScroll.visibility = View.GONE
        // A saved position outside 1 to questionsCount, such as 0, resets to the first question.
        if (testClass.currentNum !in 1..testClass.questionsCount) testClass.currentNum = 1

        binding.timeTestText.visibility =
            if (getSharedPrefBoolean(getString(R.string.TIMER_HIDE_PREF), applicationContext)) View.GONE else View.VISIBLE
        // A new test's seconds start at -1: its first tick comes when it opens.
        if (testClass.second == -1) testClass.upSecond()
        binding.timeTestText.text = testClass.getTimerString()
        binding.themeTestText.visibility = if (testClass.isThemeExist) View.VISIBLE else View.GONE

        // The adapter and setTabPanel use the same list, so page and tab indexes match.
        binding.testPager.adapter = TestPagerAdapter(supportFragmentManager, testClass.questions)
        setTabPanel()
        // Pager swipes select the matching tab, and tab selections go to
        // TestActivityTabSelectedListener along with the pager and this activity.
        binding.testPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.testTab))
        binding.testTab.addOnTabSelectedListener(TestActivityTabSelectedListener(binding.testPager, this))
        // Reopens the saved question in both the pager and the tab strip.
        binding.testPager.currentItem = testClass.currentListNum
        binding.testTab.getTabAt(testClass.currentListNum)?.select()
        setIteratorText()
        setFloatButton()
        binding.testFloatButton.setOnClickListener { askFinish() }
    }

    //= Menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.test_menu, menu)
        testMenu = menu
        // A test without questions has no current question, so the favourite icon is left as
        // inflated.
        if (testClass.questions.isNotEmpty()) setMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                askLeave()
                true
            }

            R.id.action_favorite_test -> {
                val question = testClass.currentQuestion
                // The in-memory flag and the icon change only when setFavoriteQuestion reports
                // success.
                if (setFavoriteQuestion(!question.isFavorite, applicationContext, question.guid)) {
                    question.isFavorite = !question.isFavorite
                    setMenu()
                }
                true
            }

            R.id.action_font_test -> {
                val items: Array<CharSequence> = arrayOf(
                    getString(R.string.small_font), getString(R.string.medium_font), getString(R.string.large_font)
                )
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите размер")
                // FONT_PREF stores 1, 2 or 3: the position plus one. The pages apply it on the
                // broadcast.
                builder.setItems(items) { _, pos ->
                    setSharedPrefInt(getString(R.string.FONT_PREF), pos + 1, applicationContext)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateFragmentFont"))
                }
                dialog = builder.create()
                dialog?.show()
                true
            }

            R.id.action_help_test -> {
                // Extra taps before the screen resumes open no second HelpActivity; onResume
                // clears the block.
                if (blockClick) return true
                blockClick = true
                startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.TEST))
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    //= Life Cycle
    override fun onResume() {
        super.onResume()
        // Returning from HelpActivity or from the background unblocks clicks.
        blockClick = false
        if (testClass.testActive && testClass.questions.isNotEmpty()) {
            // Removing any pending tick before posting means repeated resumes never leave two
            // chains running, which would count two seconds per second.
            timerHandler.removeCallbacks(timerRunnable)
            timerHandler.postDelayed(timerRunnable, 1000)
        }
    }

    override fun onPause() {
        super.onPause()
        // Time does not count while the screen is not in the foreground.
        timerHandler.removeCallbacks(timerRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing is dismissed together with the screen.
        dialog?.dismiss()
        // Detaches the ad's listener and drops the reference before the screen goes away.
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
        if (testActivityReference === this) testActivityReference = null
    }
}
