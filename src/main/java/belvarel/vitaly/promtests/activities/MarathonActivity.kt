/*
 * Runs the marathon screen: it shows the current category in a bottom sheet, lets the user change
 * the category and the question count, and starts TestActivity with either a resumed saved test or
 * a newly built one. checkSaveTest reads the saved marathon JSON from shared preferences, fills
 * the summary card and sets saveTestExist, and the start button branches on that flag. A local
 * broadcast named "updateMarathonList" reruns checkSaveTest so the card stays current. The
 * blockClick flag is set by each action and cleared after a resource delay or in onResume, so
 * rapid taps do not open two dialogs or start two tests.
 */
package belvarel.vitaly.promtests.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import kotlin.math.roundToInt
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.databinding.ActivityMarathonBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.NumberType
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.listeners.OnIntListener
import belvarel.vitaly.promtests.services.*
import belvarel.vitaly.promtests.widgets.CategoryFilterDialog
import belvarel.vitaly.promtests.widgets.NumberChooseDialog

class MarathonActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before setInfoText and setCountText run; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentCategory: CategoryClass
    private lateinit var binding: ActivityMarathonBinding
    /**
     * Stays -1 until setCountText runs in onCreate. After that it holds the clamped question
     * count, which startNewTest passes to getMarathonQuestionsByCategoryId and the number dialog
     * uses as its starting value.
     */
    private var resultCount: Int = -1
    /**
     * Holds only the most recently created AlertDialog, so onResume and onDestroy can dismiss it.
     * Showing another dialog replaces the reference.
     */
    private var dialog: AlertDialog? = null
    /**
     * While true, every click entry point returns at once. It is cleared by a delayed Handler post
     * or by onResume.
     */
    private var blockClick: Boolean = false

    /**
     * Set only by checkSaveTest. The start button reads it to decide between offering to resume
     * and starting fresh.
     */
    private var saveTestExist: Boolean = false

    /**
     * Registered in onCreate and unregistered in onDestroy on the same LocalBroadcastManager. Any
     * matching intent reruns checkSaveTest, and its extras are ignored.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkSaveTest()
        }
    }


    /**
     * The default argument means a bare call locks clicks; a call with false unlocks them.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }


    /**
     * checkOldSaveTest runs before the preference read, for the marathon test type. A null string
     * hides the saved-test card; otherwise the JSON is parsed with Gson, and malformed JSON would
     * throw from fromJson.
     */
    private fun checkSaveTest() {
        val context: Context = applicationContext
        checkOldSaveTest(context, TestType.MARATHON)
        val testStr: String? = getSharedPrefString(
            context.getString(R.string.JSON_MARATHON_REMASTER_PREF),
            context
        )
        if (testStr != null) {
            val testClass: TestClass = Gson().fromJson(testStr, TestClass::class.java)
            binding.saveMarathonImage.visibility = View.VISIBLE
            binding.currentMarathonText.visibility = View.VISIBLE
            binding.currentMarathonCard.visibility = View.VISIBLE
            // This method reruns on every broadcast, so the old rows are cleared first; without
            // this, each refresh would append another four rows.
            binding.statisticLinearMarathon.removeAllViews()

            // Each of the four summary rows is built the same way: a new TextView is styled by
            // setParams and filled with HTML by setTextViewHTML, so the bold tags render.
            val marathonQuestionsTV = TextView(context)
            setParams(marathonQuestionsTV, this)
            setTextViewHTML(marathonQuestionsTV, "Всего вопросов: <b>${testClass.questionsCount}</b>")
            binding.statisticLinearMarathon.addView(marathonQuestionsTV)

            val marathonAnswersTV = TextView(context)
            setParams(marathonAnswersTV, this)
            setTextViewHTML(marathonAnswersTV, "Дано ответов: <b>${testClass.questionsCompleteCount} (${round(testClass.percentComplete, 2)})</b>")
            binding.statisticLinearMarathon.addView(marathonAnswersTV)

            val marathonEmptyTV = TextView(context)
            setParams(marathonEmptyTV, this)
            setTextViewHTML(marathonEmptyTV, "Осталось вопросов: <b>${testClass.emptyCount} (${round(testClass.percentEmpty, 2)})</b>")
            binding.statisticLinearMarathon.addView(marathonEmptyTV)

            val categoryTV = TextView(context)
            setParams(categoryTV, this)
            setTextViewHTML(categoryTV, "Категория: <b>${testClass.categoryText}</b>")
            binding.statisticLinearMarathon.addView(categoryTV)

            // The label is forced to "0%" when nothing has been answered and to "100%" when
            // everything has; only the cases in between go through setPercentText. The bar gets
            // the rounded value, so 33.6 becomes 34.
            val percent: Double = testClass.percentComplete
            binding.progressMarathonText.text =
                when {
                    testClass.questionsCompleteCount == 0 -> "0%"
                    testClass.questionsCompleteCount == testClass.questionsCount -> "100%"
                    else -> setPercentText(percent)
                }
            binding.marathonProgress.progress = percent.roundToInt()

            saveTestExist = true
        } else {
            binding.saveMarathonImage.visibility = View.GONE
            binding.currentMarathonText.visibility = View.GONE
            binding.currentMarathonCard.visibility = View.GONE
            saveTestExist = false
        }
    }


    /**
     * Locks clicks and shows the category filter. Picking a category with a different guid saves
     * it through updateSaveCategory, reloads it, resets the last question position to -1 and
     * refreshes both labels. If the save fails, a toast is shown instead.
     */
    private fun openFilterCategory() {
        if (blockClick) return
        blockClickable()
        val dialog: CategoryFilterDialog = CategoryFilterDialog.newDialog()
        dialog.show(supportFragmentManager, "FILTER_CATEGORY_TAG")
        dialog.setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
            override fun onClick(categoryClass: CategoryClass) {
                // Choosing the category that is already current changes nothing, so the stored
                // position and the count are kept.
                if (currentCategory.guid == categoryClass.guid) return
                val context: Context = applicationContext
                val result = updateSaveCategory(context, categoryClass.guid)
                if (result) {
                    // The category is reread from storage instead of using categoryClass, so the
                    // screen shows what was actually saved.
                    currentCategory = getCurrentCategory(context)
                    setSharedPrefInt(
                        getString(R.string.LAST_QUESTION_POSITION_PREF),
                        -1,
                        context
                    )
                    setInfoText()
                    // isMax makes the count the full size of the new category. The stored count
                    // preference itself is not changed.
                    setCountText(isMax = true)
                } else {
                    Toast.makeText(this@MarathonActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Clicks unlock after BLOCK_DEFAULT_DELAY milliseconds, whether or not the dialog is still
        // open.
        Handler().postDelayed(
            { blockClickable(false) },
            resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong()
        )
    }

    /**
     * Clamps the stored count to the category size. With max 300: a stored 0 gives 300, 120 gives
     * 120, 450 gives 300, and isMax gives 300. The preference is never rewritten here. It also
     * toggles the update warning panel from isActual.
     */
    @SuppressLint("SetTextI18n")
    private fun setCountText(isMax: Boolean = false) {
        val categoryId: Int = currentCategory.id
        val max: Int = getMaxQuestionCountByCategoryId(
            categoryId,
            applicationContext
        )
        var number: Int = getSharedPrefInt(
            getString(R.string.MARATHON_COUNT_PREF),
            applicationContext
        )
        resultCount = if (isMax || number < 1 || number > max) max else number
        setTextViewHTML(binding.questionMarathonCount,
            "Количество вопросов: <b>${resultCount}</b>"
        )
        if (currentCategory.isActual) {
            binding.bottomIncludeLayout.updateWarningPanel.visibility = View.GONE
        } else {
            binding.bottomIncludeLayout.updateWarningPanel.visibility = View.VISIBLE
        }

    }


    /**
     * Fills the bottom sheet from currentCategory. The count is followed by the word form from
     * getQuestionCountTextByNumber, and the warning button is shown only for a category whose
     * isActual is false.
     */
    @SuppressLint("SetTextI18n")
    private fun setInfoText() {
        binding.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text = currentCategory.shortName
        val max: Int = getMaxQuestionCountByCategoryId(currentCategory.id, applicationContext)
        binding.bottomIncludeLayout.questionsCountText.text =
            "$max ${getQuestionCountTextByNumber(max)}"
        binding.bottomIncludeLayout.categoryDateText.text = currentCategory.stringDate
        if (!currentCategory.isActual) {
            binding.bottomIncludeLayout.warningButton.visibility = View.VISIBLE
        } else {
            binding.bottomIncludeLayout.warningButton.visibility = View.GONE
        }

    }


    /**
     * Builds a marathon TestClass from currentCategory with resultCount questions and the pass
     * percentage from settings, then opens TestActivity. Clicks stay locked here until onResume
     * clears them when the user returns.
     */
    private fun startNewTest() {
        if (blockClick) return
        blockClickable()
        binding.viewPic.visibility = View.GONE
        // Swaps the picture for the progress indicator while questions load; onResume swaps them
        // back.
        binding.marathonEmptyProgress.visibility = View.VISIBLE
        val test: TestClass = TestClass()
        test.testType = TestType.MARATHON
        test.categoryId = currentCategory.id
        test.categoryGuid = currentCategory.guid
        test.categoryText = currentCategory.shortName
        test.isThemeExist = currentCategory.isThemeExist
        val context: Context = applicationContext
        test.questions =
            getMarathonQuestionsByCategoryId(
                test.categoryId,
                resultCount,
                test.isThemeExist,
                context
            )
        test.percentAccept = getPercentSettings(context)
        test.placesList.add("placeMarathonStartNewTest")

        // Above 500 questions, the full test is stored as JSON under JSON_MARATHON_BIG_PREF, and
        // the extra carries only a stub with the same guid and a fixed categoryGuid value. A test
        // of exactly 500 questions still travels in the intent.
        if (test.questions.size > 500) {
            val tmpTest: TestClass = TestClass()
            tmpTest.guid = test.guid
            tmpTest.categoryGuid = "-453-wef2"
            val jsonStr: String = Gson().toJson(test)
            setSharedPrefString(
                context.getString(R.string.JSON_MARATHON_BIG_PREF),
                jsonStr,
                context
            )
            startActivity(
                Intent(context, TestActivity::class.java).putExtra(
                    "TEST_EXTRA",
                    tmpTest
                )
            )
        } else {
            startActivity(
                Intent(context, TestActivity::class.java).putExtra(
                    "TEST_EXTRA",
                    test
                )
            )
        }
    }


    /**
     * Looks up the current version of the category by its shortName, where an id of 0 means none
     * was found. The title and message depend on that result. The update button is added only when
     * a version exists, and it follows the same save and refresh flow as the category filter.
     */
    private fun updateWarningCategory() {
        if (blockClick) return
        blockClickable()
        val context: Context = applicationContext
        val actualCategory: CategoryClass =
            getChoosenActualCategory(context, currentCategory.shortName)

        val dialog: AlertDialog.Builder =
            AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        dialog.setTitle(if (actualCategory.id != 0) "Обновление категории" else "Категория не актуальна")
        val message: String =
            if (actualCategory.id != 0) {
                "<div>Категория " + "<b>${currentCategory.shortName} ${currentCategory.stringDate}</b> устарела</div>" + " <div>Обновить на актуальную категорию <b>${actualCategory.shortName} ${actualCategory.stringDate}</b>?</div>"
            } else {
                "<div>Категория " + "<b>${currentCategory.shortName} ${currentCategory.stringDate}</b> больше не используется на тестировании</div> "
            }
        // From API 24 on, the overload that takes flags is used; older versions fall back to the
        // single-argument fromHtml.
        dialog.setMessage(if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(
            message,
            Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(message))


        if (actualCategory.id != 0) {
            dialog.setPositiveButton("Обновить") { _, _ ->
                if (currentCategory.guid == actualCategory.guid) return@setPositiveButton
                val result = updateSaveCategory(context, actualCategory.guid)
                if (result) {
                    currentCategory = getCurrentCategory(context)
                    setSharedPrefInt(
                        getString(R.string.LAST_QUESTION_POSITION_PREF),
                        -1,
                        context
                    )
                    setInfoText()
                    // Passing true resets the count to the full size of the newly chosen category.
                    setCountText(true)
                } else {
                    Toast.makeText(this, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // The cancel button only closes the dialog.
        dialog.setNeutralButton("Отмена") { _, _ ->

        }
        // The dialog is kept in the field so the lifecycle callbacks can dismiss it.
        this.dialog = dialog.create()
        this.dialog?.show()
        Handler().postDelayed(
            { blockClickable(false) },
            resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong()
        )
    }


    /**
     * Order matters here: the binding must be inflated before any view access, and currentCategory
     * must be set before setInfoText and setCountText. The listeners are wired before setCountText
     * and checkSaveTest fill in the initial state.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) enableEdgeToEdge()
        binding = ActivityMarathonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // On API 35 and above, edge-to-edge is enabled and the root gets margins equal to the
            // system bar insets. Returning CONSUMED stops children from applying the same insets
            // again.
            ViewCompat.setOnApplyWindowInsetsListener(binding.marathonCoordinatorLayout) { v, windowInsets ->
                val insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                )
                val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = insets.top
                mlp.leftMargin = insets.left
                mlp.bottomMargin = insets.bottom
                mlp.rightMargin = insets.right
                v.layoutParams = mlp
                WindowInsetsCompat.CONSUMED
            }
        }
        // When the full-screen preference is set, the status bar is hidden through
        // FLAG_FULLSCREEN.
        if (getSharedPrefBoolean(
                getString(R.string.FULL_SCREEN_PREF),
                applicationContext
            )
        ) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        currentCategory = getCurrentCategory(applicationContext)
        setInfoText()
        setSupportActionBar(binding.toolBarMarathon)
        // This runs after setSupportActionBar has attached the toolbar, and the !! relies on that.
        binding.toolBarMarathon.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Марафон"
        }
        // The matching unregisterReceiver call is in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateReceiver, IntentFilter("updateMarathonList"))
        val progressColor: Int =
            ContextCompat.getColor(applicationContext, R.color.greenMainColor)
        // Tints the progress drawable green, with SRC_IN keeping the drawable's shape.
        binding.marathonProgress.progressDrawable.setColorFilter(
            progressColor,
            PorterDuff.Mode.SRC_IN
        )
        val chooseCategory: View.OnClickListener =
            View.OnClickListener { this@MarathonActivity.openFilterCategory() }
        binding.changeCategoryLayout.setOnClickListener(chooseCategory)
        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener(chooseCategory)
        binding.bottomIncludeLayout.warningButton.setOnClickListener { updateWarningCategory() }
        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener { updateWarningCategory() }
        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener {
            openFilterCategory()
        }
        // Read once here. The scroll lambda captures this value, so a change to the preference
        // while the screen is open is not seen by it; the menu toggle rereads the preference.
        val isCategoryPanelHide: Boolean = getSharedPrefBoolean(
            getString(R.string.HIDE_CATEGORY_PANEL_PREF),
            applicationContext
        )
        if (isCategoryPanelHide) {
            val bottomSheetBehavior =
                BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        // A positive distance means the content scrolled back toward the top, which brings the
        // sheet back to collapsed, or keeps it hidden if the preference says so. Scrolling down
        // hides the sheet, and a distance of 0 leaves its state alone.
        binding.marathonScroll.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            val bottomSheetBehavior =
                BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
            val distance: Int = oldScrollY - scrollY
            if (distance > 0) {
                if (isCategoryPanelHide) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                } else {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            } else if (distance < 0) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
        // Sets resultCount before any click on the number dialog can read it.
        setCountText()
        checkSaveTest()
        // Opens a number picker bounded by the category size. The chosen value is stored in
        // MARATHON_COUNT_PREF, and setCountText then clamps it again before showing it.
        binding.chooseMarathonLayout.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            val numberDialog: NumberChooseDialog = NumberChooseDialog.newDialog(
                NumberType.MARATHON,
                resultCount,
                getMaxQuestionCountByCategoryId(currentCategory.id, applicationContext)
            )
            numberDialog.show(supportFragmentManager, "NUMBER_DIALOG_TAG")
            numberDialog.setOnIntegerValueListener(object : OnIntListener {
                @SuppressLint("SetTextI18n")
                override fun onIntEvent(output: Int) {
                    setSharedPrefInt(
                        getString(R.string.MARATHON_COUNT_PREF), output,
                        applicationContext
                    )
                    setCountText()
                    Toast.makeText(
                        this@MarathonActivity,
                        "Количество вопросов установлено",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })
            Handler().postDelayed(
                { blockClickable(false) },
                resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong()
            )
        }

        binding.startMarathonLayout.setOnClickListener {
            // With a saved test, the user is asked whether to resume; choosing no builds a new
            // test. Without one, a new test starts at once.
            if (saveTestExist) {
                // Clicks are checked here but only locked on the resume path, once the saved JSON
                // is found.
                if (blockClick) return@setOnClickListener
                val context: Context = applicationContext
                val dialog: AlertDialog.Builder =
                    AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                dialog.setTitle("Возобновить сохраненный тест?")
                dialog.setPositiveButton("Да") { _, _ ->
                    if (blockClick) return@setPositiveButton
                    binding.viewPic.visibility = View.GONE
                    binding.marathonEmptyProgress.visibility = View.VISIBLE
                    // The preference is read again instead of reusing the copy from checkSaveTest,
                    // because a broadcast may have changed it since.
                    val testStr: String? = getSharedPrefString(
                        context.getString(R.string.JSON_MARATHON_REMASTER_PREF),
                        context
                    )
                    if (testStr != null) {
                        blockClickable()
                        val test: TestClass = Gson().fromJson(testStr, TestClass::class.java)
                        // Favorite flags come from the current favorites list, not from the saved
                        // JSON, so favorites changed since the test was saved are shown correctly.
                        val favList: List<String> = getFavoriteQuestionsGuid(context)
                        for (q: QuestionClass in test.questions) {
                            q.isFavorite = favList.contains(q.guid)
                        }
                        test.placesList.add("placeMarathonContinueTest")
                        // Questions saved with an empty name get their text reloaded by guid.
                        // Those without answers get a fresh answer list by question id; otherwise
                        // each answer's name is reloaded by its id.
                        for (q: QuestionClass in test.questions) {
                            if (q.name == "") {
                                q.name = getQuestionText(context, q.guid)
                                if (q.answers == null || q.answers.isEmpty()) {
                                    q.answers = getAllEmptyAnswersByQuestionId(context, q.id)
                                } else {
                                    for (ans: AnswerClass in q.answers) {
                                        ans.name = getAnswerText(context, ans.id)
                                    }
                                    continue
                                }

                            }
                        }
                        //ОЧИСТКА ТЕСТА ДЛЯ СОХРАНЕНИЯ
                        if (test.questions.size > 250) {
                            // Only tests above 250 questions are affected: with 300, every
                            // answer's searchName is emptied, while with 250 nothing is touched.
                            for (q: QuestionClass in test.questions) {
                                for (ans: AnswerClass in q.answers) {
                                    ans.searchName = ""
                                }
                            }
                        }
                        // Uses the same 500-question split as startNewTest: the full JSON goes to
                        // the preference and a guid-only stub goes in the intent.
                        if (test.questions.size > 500) {
                            val tmpTest: TestClass = TestClass()
                            tmpTest.guid = test.guid
                            tmpTest.categoryGuid = "-453-wef2"
                            val jsonStr: String = Gson().toJson(test)
                            setSharedPrefString(
                                context.getString(R.string.JSON_MARATHON_BIG_PREF),
                                jsonStr,
                                context
                            )
                            startActivity(
                                Intent(context, TestActivity::class.java).putExtra(
                                    "TEST_EXTRA",
                                    tmpTest
                                )
                            )
                        } else {
                            startActivity(
                                Intent(context, TestActivity::class.java).putExtra(
                                    "TEST_EXTRA",
                                    test
                                )
                            )
                        }
                    }
                }
                // startNewTest applies its own click lock.
                dialog.setNegativeButton("Нет") { _, _ ->
                    startNewTest()
                }
                this.dialog = dialog.create()
                this.dialog?.show()
            } else {
                startNewTest()
            }
        }

    } // ЗАВЕРШЕНИЕ ---> onCreate


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.marathon_menu, menu)
        return true
    }


    /**
     * Unregisters the receiver and dismisses any open dialog, so the destroyed activity does not
     * leak its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        dialog?.dismiss()
    }


    /**
     * Home closes the screen. The help item opens HelpActivity with the marathon topic. The filter
     * item shares openFilterCategory with the buttons, and any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.action_marathon_help -> {
                startActivity(
                    Intent(applicationContext, HelpActivity::class.java).putExtra(
                        "HELP_EXTRA",
                        HelpEnum.MARATHON
                    )
                )
                return true
            }

            // Toggles the sheet: any state other than expanded becomes expanded. An expanded sheet
            // goes back to hidden or collapsed, depending on the preference, which is reread on
            // each tap.
            R.id.action_show_bottom_panel -> {
                val bottomSheetBehavior =
                    BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                val isCategoryPanelHide: Boolean = getSharedPrefBoolean(
                    getString(R.string.HIDE_CATEGORY_PANEL_PREF),
                    applicationContext
                )
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    if (isCategoryPanelHide) {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    } else {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
                return true
            }

            R.id.action_filter_category -> {
                openFilterCategory()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs when the user comes back, for example from TestActivity. It unlocks clicks, closes a
     * leftover dialog and restores the picture that the start paths replaced with the progress
     * indicator.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.dismiss()
        binding.viewPic.visibility = View.VISIBLE
        binding.marathonEmptyProgress.visibility = View.GONE
    }

}
