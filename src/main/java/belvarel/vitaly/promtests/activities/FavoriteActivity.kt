/*
 * Shows the favourite questions of the saved category in a list, with a bottom sheet that
 * summarises the category and starts a test built from those questions. onCreate wires the views,
 * registers two local broadcast receivers and calls beginLoad, which rebuilds the FavoriteAdapter
 * from storage and attaches its row callbacks. Picking a category in the filter dialog or in the
 * outdated-category warning saves it, re-reads currentCategory and calls beginLoad again. A shared
 * blockClick flag, set by blockClickable and cleared after a delay or in onResume, stops fast
 * repeated taps from opening several dialogs or activities. The last AlertDialog shown is kept in
 * dialog so that onResume and onDestroy can dismiss it.
 */
package belvarel.vitaly.promtests.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.FavoriteAdapter
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.databinding.ActivityFavoriteBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnBooleanListeners
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.listeners.OnFavoriteClickListeners
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener
import belvarel.vitaly.promtests.services.clearCategoryFavorite
import belvarel.vitaly.promtests.services.getChoosenActualCategory
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getFavoriteQuestionByCategoryGuid
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.setFavoriteQuestion
import belvarel.vitaly.promtests.services.updateSaveCategory
import belvarel.vitaly.promtests.services.getPercentSettings
import belvarel.vitaly.promtests.services.getQuestionCountTextByNumber
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.widgets.CategoryFilterDialog
import belvarel.vitaly.promtests.widgets.QuestionDialog
import kotlin.math.roundToInt

class FavoriteActivity : AppCompatActivity() {

    /**
     * Debounce flag. Each guarded entry point returns at once while it is true. It is set before a
     * dialog or activity opens, then cleared by a postDelayed of BLOCK_DEFAULT_DELAY milliseconds
     * or by onResume.
     */
    private var blockClick = false
    /**
     * Holds only the most recent AlertDialog (info, font, delete, resume or warning). Each new one
     * overwrites the reference, so earlier dialogs are no longer tracked for dismissal.
     */
    private var dialog: AlertDialog? = null
    /**
     * Assigned once the ad view has been laid out. loadBannerAd returns the binding's own view, so
     * this points at the view in the layout.
     */
    private var bannerAd: BannerAdView? = null
    /**
     * Stays null until beginLoad finds at least one favourite. When a later load comes back empty,
     * the old instance is kept but cleared, which is why callers check both null and itemCount.
     */
    var questionAdapter: FavoriteAdapter? = null
    private lateinit var binding: ActivityFavoriteBinding
    /**
     * Set in onCreate before the first beginLoad and re-read after every successful
     * updateSaveCategory. Reading it earlier would throw, because it is lateinit.
     */
    private lateinit var currentCategory: CategoryClass
    /**
     * Reloads the whole list whenever a local "updateFavoriteList" broadcast arrives, so favourite
     * changes made on other screens appear here.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            beginLoad()
        }
    }
    /**
     * On an "updateFont" broadcast, notifies the adapter and then sets the same adapter again,
     * which makes the list rebind its rows from scratch so the new font size is applied.
     */
    private val updateFontReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            questionAdapter?.notifyDataSetChanged()
            binding.favoriteList.adapter = questionAdapter
        }
    }

    /**
     * Clears the current adapter and fetches the favourites for currentCategory.id, passing the
     * theme flag through. An empty result shows the placeholder with a count of 0. Otherwise it
     * builds a new adapter with three callbacks and attaches it. In both cases it ends by toggling
     * the outdated-category panel.
     */
    private fun beginLoad() {
        // Clearing first means that, if the new result is empty, the adapter still attached holds
        // no rows while the list is hidden.
        questionAdapter?.clear()
        val questionsList = getFavoriteQuestionByCategoryGuid(currentCategory.id, applicationContext, currentCategory.isThemeExist)
        if (questionsList.isEmpty()) {
            binding.favoriteList.visibility = View.GONE
            binding.nothingFavorite.visibility = View.VISIBLE
            setInfoText(0)
        } else {
            binding.nothingFavorite.visibility = View.GONE
            // Every load creates a new adapter instance, so the listeners set below belong only to
            // this instance. A row tap opens a QuestionDialog for that question.
            questionAdapter = FavoriteAdapter(questionsList, this@FavoriteActivity, object : OnQuestionClickListener {
                override fun onClick(questionClass: QuestionClass) {
                    if (blockClick) return
                    blockClickable()
                    val questionDialog = QuestionDialog.newDialog(questionClass)
                    questionDialog.show(supportFragmentManager, "FAVORITE_DIALOG_TAG")

                    // Copies the dialog's boolean result into the question's isNoteExist in place,
                    // then refreshes the list so the row's note state is redrawn.
                    questionDialog.setOnNoteListeners(object : OnBooleanListeners {
                        override fun onBooleanEvent(output: Boolean) {
                            questionClass.isNoteExist = output
                            questionAdapter!!.notifyDataSetChanged()
                        }
                    })
                    // Re-enables taps after BLOCK_DEFAULT_DELAY milliseconds. Handler() binds to
                    // the looper of the calling thread, which is the main thread here.
                    Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                }
            })
            // Acts only when the tapped row is currently a favourite, so on this screen a star tap
            // can only unmark it. The inverted value is written first. Only on success is the
            // in-memory question changed and swapFavorite called. itemCount then drives the count
            // text, and the placeholder appears once the count reaches 0.
            questionAdapter!!.setOnFavoriteClickListener(object : OnFavoriteClickListeners {
                override fun onClick(questionClass: QuestionClass, isFavorite: Boolean) {
                    if (!isFavorite) return

                    // setFavoriteQuestion reports whether the save succeeded. On false nothing in
                    // memory changes and only an error toast is shown.
                    if (setFavoriteQuestion(!isFavorite, applicationContext, questionClass.guid)) {
                        if (isFavorite) {
                            Toast.makeText(this@FavoriteActivity, "Вопрос убран из избранного", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@FavoriteActivity, "Вопрос добавлен в избранное", Toast.LENGTH_SHORT).show()
                        }
                        questionClass.isFavorite = !isFavorite
                        questionAdapter!!.swapFavorite(questionClass.guid)
                        setInfoText(questionAdapter!!.itemCount)
                        if (questionAdapter!!.itemCount == 0) {
                            binding.favoriteList.visibility = View.GONE
                            binding.nothingFavorite.visibility = View.VISIBLE
                        }
                    } else {
                        Toast.makeText(this@FavoriteActivity, "Возникла ошибка при сохранении", Toast.LENGTH_SHORT).show()
                    }
                }
            })
            // Shows the question's data text in a plain alert titled with its number. Null data
            // gives an empty message. removePrefix strips a single leading "~" only, so "~~note"
            // becomes "~note" and "note" stays unchanged.
            questionAdapter!!.setOnInfoClickListener(object : OnQuestionClickListener {
                override fun onClick(questionClass: QuestionClass) {
                    if (blockClick) return

                    blockClickable()
                    val resultText = (questionClass.data ?: "").removePrefix("~")
                    val alertBuilder = AlertDialog.Builder(this@FavoriteActivity, R.style.AppCompatAlertDialogStyle)
                    alertBuilder.setTitle("Важная информация к вопросу № " + questionClass.num)
                    alertBuilder.setMessage(resultText)
                    // The empty lambda only gives the dialog a button; AlertDialog closes itself
                    // after any button click.
                    alertBuilder.setPositiveButton("Хорошо") { arg0, arg1 -> }
                    dialog = alertBuilder.create()
                    dialog?.show()
                    Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                }
            })
            // The list is made visible only after this load has a non-empty adapter to attach.
            binding.favoriteList.visibility = View.VISIBLE
            binding.favoriteList.adapter = questionAdapter
            setInfoText(questionAdapter!!.itemCount)
        }

        // Runs for both the empty and the non-empty branch, so the warning panel always matches
        // the reloaded category's isActual.
        if (currentCategory.isActual) binding.bottomIncludeLayout.updateWarningPanel.visibility = View.GONE else binding.bottomIncludeLayout.updateWarningPanel.visibility = View.VISIBLE
    }

    /**
     * The parameter defaults to true, so a bare call blocks taps and blockClickable(false)
     * releases them.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is enabled only on API 35 and later. The insets listener below runs under
        // the same condition, so both take effect together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) enableEdgeToEdge()
        binding = ActivityFavoriteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Gives the coordinator layout margins equal to the system bar insets on every side.
            // For example, a 63 px status bar gives a top margin of 63 px. Returning CONSUMED
            // stops the insets from reaching child views, so they are not padded twice.
            ViewCompat.setOnApplyWindowInsetsListener(binding.favoriteCoordinatorLayout) { view, windowInsets ->
                val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = insets.top
                mlp.leftMargin = insets.left
                mlp.bottomMargin = insets.bottom
                mlp.rightMargin = insets.right
                view.layoutParams = mlp
                WindowInsetsCompat.CONSUMED
            }
        }

        // Waits for the first layout pass so that adSize can read a real view width. The listener
        // removes itself first, so the banner is configured only once.
        binding.adViewFavoriteYandex.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.adViewFavoriteYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)
                bannerAd = loadBannerAd(adSize)
            }
        })

        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Must run before the bottom sheet setup and beginLoad, because both read currentCategory.
        currentCategory = getCurrentCategory(applicationContext)
        setSupportActionBar(binding.toolBarFavorite)
        // Runs on a later main-thread pass, after setSupportActionBar has installed the toolbar,
        // so supportActionBar is non-null here.
        binding.toolBarFavorite.post(Runnable {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Избранное"

        })

        // Both receivers are registered here and removed only in onDestroy, so broadcasts that
        // arrive while the activity is in the background still reload the list.
        LocalBroadcastManager.getInstance(this@FavoriteActivity).registerReceiver(updateReceiver, IntentFilter("updateFavoriteList"))
        LocalBroadcastManager.getInstance(this@FavoriteActivity).registerReceiver(updateFontReceiver, IntentFilter("updateFont"))
        // Adapter changes never resize the RecyclerView itself, so item updates do not trigger a
        // relayout of the whole list.
        binding.favoriteList.setHasFixedSize(true)
        binding.favoriteList.layoutManager = LinearLayoutManager(applicationContext)
        // Three controls open the category filter and two open the outdated-category warning, so
        // each action has the same guard whichever control is used.
        binding.changeCategoryLayout.setOnClickListener { openFilterCategory() }
        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener { openFilterCategory() }
        binding.bottomIncludeLayout.warningButton.setOnClickListener { updateWarningCategory() }
        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener { updateWarningCategory() }
        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener { openFilterCategory() }
        // Read once here and captured by the scroll listener. The menu's panel toggle re-reads the
        // preference each time it is used.
        val isCategoryPanelHide = getSharedPrefBoolean(getApplicationContext().getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)
        if (isCategoryPanelHide) {
            BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet).state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Scrolling down (dy > 0) hides the sheet. Scrolling up brings it back to collapsed, or
        // keeps it hidden when the hide preference is on. A dy of 0 changes nothing.
        binding.favoriteList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                if (dy < 0) {
                    if (isCategoryPanelHide) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                } else if (dy > 0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        })

        // Puts the gold star drawable at the start of the count text. The null arguments leave the
        // other three sides empty.
        binding.bottomIncludeLayout.questionsCountText.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(resources, R.drawable.svg_small_star_gold, null), null, null, null)
        binding.bottomIncludeLayout.favoriteTestPanel.setOnClickListener { startFavoriteTest() }
        binding.bottomIncludeLayout.favoriteTestPanel.visibility = View.VISIBLE
        // The first load runs last, after the receivers, the list layout manager and the bottom
        // sheet are ready.
        beginLoad()
    }

    /**
     * Converts the ad view width from pixels to dp and falls back to the screen width while the
     * view is still unmeasured. For example, 1080 px at density 2.75 gives 392.7, which rounds to
     * 393 dp, and that width is passed to stickySize.
     */
    private val adSize: BannerAdSize
        get() {
            var adWidthPixels = binding.adViewFavoriteYandex.width
            if (adWidthPixels == 0) { adWidthPixels = resources.displayMetrics.widthPixels }
            val adWidth = (adWidthPixels / resources.displayMetrics.density).roundToInt()
            return BannerAdSize.stickySize(this, adWidth)
        }

    /**
     * Numbers the adapter's questions 1..n in list order by writing ids on those objects, then
     * returns the same list. The adapter must be non-null; startNewTest checks this before reading
     * it.
     */
    private val question: MutableList<QuestionClass>
        get() {
            val questions = questionAdapter!!.getQuestions()
            var j = 1
            for (qc in questions) qc.ids = j++
            return questions
        }

    /**
     * Configures the layout's banner view with the computed size, the unit id from resources and a
     * listener whose callbacks are all empty, then returns that same view.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        val newAdView = binding.adViewFavoriteYandex
        newAdView.setAdSize(adSize)
        newAdView.setAdUnitId(getString(R.string.advanced_yandex_banner))
        newAdView.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() { }
            override fun onAdFailedToLoad(adRequestError: AdRequestError) {  }
            override fun onAdClicked() {  }
            override fun onLeftApplication() {  }
            override fun onReturnedToApplication() {  }
            override fun onImpression(impressionData: ImpressionData?) {  }
        })
        // The request is built, but the banner is not loaded with it
        AdRequest.Builder().build()
        return newAdView
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.favorite_menu, menu)
        return true
    }

    /**
     * Guarded by blockClick. Choosing the category that is already current does nothing. Any other
     * choice is saved. On success the category is re-read, LAST_QUESTION_POSITION_PREF is reset to
     * -1 and the list reloads. On failure only a toast appears. Taps are released after the delay
     * whether or not anything was chosen.
     */
    private fun openFilterCategory() {
        if (blockClick)  return

        blockClickable()
        val dialog = CategoryFilterDialog.newDialog()
        dialog.show(supportFragmentManager, "FAVORITE_CATEGORY_TAG")
        dialog.setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
            override fun onClick(categoryClass: CategoryClass) {
                if (currentCategory.guid == categoryClass.guid) return

                if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                    currentCategory = getCurrentCategory(applicationContext)
                    setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
                    beginLoad()
                } else {
                    Toast.makeText(this@FavoriteActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
                }
            }
        })
        Handler().postDelayed(Runnable { blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * Fills the bottom sheet from currentCategory. A null count shows the loading text. Otherwise
     * the count is followed by the word form from getQuestionCountTextByNumber. The save icon
     * appears only when a saved test JSON exists under JSON_FAVORITE_REMASTER_PREF, the same key
     * startFavoriteTest checks before offering to resume.
     */
    private fun setInfoText(count: Int? = null) {
        binding.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text = currentCategory.shortName
        binding.bottomIncludeLayout.questionsCountText.text = if (count == null) "идёт загрузка вопросов..." else (count.toString() + " " + getQuestionCountTextByNumber(count) + " в избранном")
        binding.bottomIncludeLayout.categoryDateText.text = currentCategory.stringDate

        if (!currentCategory.isActual) {
            binding.bottomIncludeLayout.warningButton.visibility = View.VISIBLE
        } else {
            binding.bottomIncludeLayout.warningButton.visibility = View.GONE
        }

        val jsonTestString = getSharedPrefString(getApplicationContext().getString(R.string.JSON_FAVORITE_REMASTER_PREF), applicationContext)
        if (jsonTestString != null) {
            binding.bottomIncludeLayout.saveFavoriteImage.visibility = View.VISIBLE
        } else {
            binding.bottomIncludeLayout.saveFavoriteImage.visibility = View.GONE
        }
    }

    /**
     * Every handled item returns true. Ids that are not matched fall through to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.getItemId()) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.action_filter_favorite -> {
                openFilterCategory()
                return true
            }

            R.id.action_font_favorite -> {
                val items = arrayOf<CharSequence>(getString(R.string.small_font), getString(R.string.medium_font), getString(R.string.large_font))
                val fontAlertDialog = AlertDialog.Builder(this@FavoriteActivity, R.style.AppCompatAlertDialogStyle)
                fontAlertDialog.setTitle("Выберите размер")
                // List positions 0, 1 and 2 store FONT_PREF values 1, 2 and 3; choosing the third
                // item stores 3. Each then rebinds the rows the same way updateFontReceiver does.
                fontAlertDialog.setItems(items) { dialog, position ->
                    when (position) {
                        0 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            binding.favoriteList.adapter = questionAdapter
                        }
                        1 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            binding.favoriteList.adapter = questionAdapter
                        }
                        2 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            binding.favoriteList.adapter = questionAdapter
                        }
                    }
                }
                dialog = fontAlertDialog.create()
                dialog?.show()
                return true
            }

            R.id.action_show_bottom_panel -> {
                // Expands the sheet from any other state. From expanded it returns to hidden or
                // collapsed, depending on the hide preference as read at this moment.
                val bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                val isCategoryPanelHide = getSharedPrefBoolean(getApplicationContext().getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                } else {
                    if (isCategoryPanelHide) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                }
                return true
            }

            R.id.action_test_favorite -> {
                startFavoriteTest()
                return true
            }

            R.id.action_help_favorite -> {
                startActivity(
                    Intent(applicationContext, HelpActivity::class.java)
                        .putExtra("HELP_EXTRA", HelpEnum.FAVORITE)
                )
                return true
            }

            R.id.action_delete_favorite -> {
                if (blockClick) return true

                // Also covers a null adapter: null == 0 is false, so the second check shows the
                // empty toast.
                if (questionAdapter?.itemCount == 0 || questionAdapter == null) {
                    Toast.makeText(this@FavoriteActivity, "Список пуст", Toast.LENGTH_SHORT).show()
                    return true
                }
                blockClickable()
                val alertDialogBuilder = AlertDialog.Builder(this@FavoriteActivity, R.style.AppCompatAlertDialogStyle)
                alertDialogBuilder.setTitle("Очистить избранное категории?")
                alertDialogBuilder.setPositiveButton("Да") { arg0, arg1 ->
                    if (clearCategoryFavorite(applicationContext, questionAdapter!!.getGuids().joinToString("','"))) {
                        questionAdapter!!.clear()
                        binding.favoriteList.visibility = View.GONE
                        binding.nothingFavorite.visibility = View.VISIBLE
                        setInfoText(questionAdapter!!.itemCount)
                        Toast.makeText(this@FavoriteActivity, "Избранное очищено", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@FavoriteActivity, "Ошибка очищения избранного", Toast.LENGTH_SHORT).show()
                    }
                }
                alertDialogBuilder.setNegativeButton("Нет", null)
                dialog = alertDialogBuilder.create()
                dialog?.show()
                // Taps are released after the delay even while the confirmation dialog is still
                // open.
                Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Builds a FAVORITE test from the current category: the questions come from the question
     * getter, so they are numbered 1..n, and the pass percent comes from settings. It also records
     * the "placeFavoriteStartNewTest" place tag. A null or empty adapter only shows a toast.
     */
    private fun startNewTest() {
        if (blockClick) return
        if (questionAdapter != null && questionAdapter!!.itemCount != 0) {
            blockClickable()
            val testCategoryClass = TestClass()
            testCategoryClass.testType = TestType.FAVORITE
            testCategoryClass.categoryId = currentCategory.id
            testCategoryClass.categoryGuid = currentCategory.guid
            testCategoryClass.categoryText = currentCategory.shortName
            testCategoryClass.isThemeExist = currentCategory.isThemeExist
            testCategoryClass.questions = question
            testCategoryClass.percentAccept = getPercentSettings(applicationContext)
            testCategoryClass.placesList.add("placeFavoriteStartNewTest")
            startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", testCategoryClass))
        } else {
            Toast.makeText(this, "Список избранного пуст", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * When a saved test JSON exists, asks whether to resume it. "Yes" restores the test, and "No"
     * starts a new one. Without saved JSON it goes straight to startNewTest. Showing this dialog
     * does not set blockClick; taps are blocked only once a restored test is about to launch.
     */
    fun startFavoriteTest() {
        if (blockClick) return
        val jsonTestString = getSharedPrefString(
            getApplicationContext().getString(R.string.JSON_FAVORITE_REMASTER_PREF),
            applicationContext)
        if (jsonTestString != null) {
            val alertDialogBuilder = AlertDialog.Builder(this@FavoriteActivity, R.style.AppCompatAlertDialogStyle)
            alertDialogBuilder.setTitle("Возобновить сохраненный тест?")
            alertDialogBuilder.setPositiveButton("Да") { arg0, arg1 ->
                if (blockClick) return@setPositiveButton

                // If Gson yields null, the positive button does nothing further and the dialog
                // simply closes.
                val localTestClass: TestClass? = Gson().fromJson(jsonTestString, TestClass::class.java)
                if (localTestClass != null) {
                    blockClickable()
                    val favoriteQuestionsGuid = getFavoriteQuestionsGuid(applicationContext)
                    // Refreshes each restored question's isFavorite against the current favourite
                    // guids, since the favourites may have changed after the test was saved.
                    for (qc in localTestClass.questions) { qc.isFavorite = favoriteQuestionsGuid.contains(qc.guid) }
                    localTestClass.placesList.add("placeFavoriteContinueSaveTest")

                    startActivity(Intent(applicationContext, TestActivity::class.java)
                        .putExtra("TEST_EXTRA", localTestClass)
                    )
                }
            }
            alertDialogBuilder.setNegativeButton("Нет") { arg0, arg1 -> startNewTest() }
            dialog = alertDialogBuilder.create()
            dialog?.show()
        } else {
            startNewTest()
        }
    }

    /**
     * Looks up a current replacement category by shortName. A non-zero id means one was found, and
     * that choice sets the title, the HTML message and whether an update button is offered.
     * Without a replacement the dialog only informs and offers cancel.
     */
    private fun updateWarningCategory() {
        if (blockClick) return

        blockClickable()
        val newCategory = getChoosenActualCategory(applicationContext, currentCategory.shortName)

        val alertBuilder = AlertDialog.Builder(this@FavoriteActivity, R.style.AppCompatAlertDialogStyle)
        alertBuilder.setTitle(if (newCategory.id != 0) "Обновление категории" else "Категория не актуальна")
        val resultText = if (newCategory.id != 0) "<div>Категория <b>" + currentCategory.shortName + " " + currentCategory.stringDate + "</b> устарела</div>" +
                " <div>Обновить на актуальную категорию <b>" + newCategory.shortName + " " + newCategory.stringDate + "</b>?</div>"
        else "<div>Категория <b>" + currentCategory.shortName + " " + currentCategory.stringDate + "</b> больше не используется на тестировании</div> "
        // From API 24 the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used, because the
        // single-argument form is deprecated there.
        alertBuilder.setMessage(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(resultText, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(resultText))
        if (newCategory.id != 0) {
            // Saving the same guid again is skipped. On success, setInfoText(null) shows the
            // loading text until beginLoad writes the real count.
            alertBuilder.setPositiveButton("Обновить") { arg0, arg1 ->
                if (currentCategory.guid == newCategory.guid) return@setPositiveButton

                if (updateSaveCategory(applicationContext, newCategory.guid)) {
                    currentCategory = getCurrentCategory(applicationContext)
                    setInfoText(null)
                    setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
                    beginLoad()
                } else {
                    Toast.makeText(this@FavoriteActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
                }
            }
        }
        alertBuilder.setNeutralButton("Отмена") { arg0, arg1 -> }
        dialog = alertBuilder.create()
        dialog?.show()
        Handler().postDelayed({ blockClickable(false) }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * Removes both receivers registered in onCreate and dismisses the tracked dialog so its window
     * is not leaked by the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this@FavoriteActivity).unregisterReceiver(updateReceiver)
        LocalBroadcastManager.getInstance(this@FavoriteActivity).unregisterReceiver(updateFontReceiver)
        dialog?.dismiss()
    }

    /**
     * Coming back from another activity releases any leftover tap block and closes the last
     * tracked dialog. On the first resume dialog is still null, so nothing is dismissed.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.dismiss()
    }
}
