/*
 * Shows the tickets of the current category, marks the ticket where a saved ticket test stopped,
 * and opens TestActivity with either that saved test or a newly built TestClass. onCreate reads
 * currentCategory, then setInfoText fills the bottom category panel and beginLoad rebuilds the
 * adapter. Choosing another category in the filter dialog or the warning dialog stores the new
 * guid, re-reads currentCategory, resets the last question position pref to -1 and runs beginLoad
 * again; a local "updateTicketList" broadcast also reruns beginLoad. The shared blockClick flag is
 * set by each handler that opens a dialog or a test, and is cleared after a delay or in onResume,
 * so fast repeated taps do not open two tests or dialogs.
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
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetBehavior.from
import com.google.gson.Gson
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import kotlin.math.roundToInt
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.TicketAdapter
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.classes.TicketClass
import belvarel.vitaly.promtests.databinding.ActivityTicketBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.listeners.OnTicketClickListeners
import belvarel.vitaly.promtests.services.adsEnable
import belvarel.vitaly.promtests.services.checkOldSaveTest
import belvarel.vitaly.promtests.services.deleteEducateByCategory
import belvarel.vitaly.promtests.services.getAllTicketByCategoryGuid
import belvarel.vitaly.promtests.services.getChoosenActualCategory
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getMaxQuestionCountByCategoryId
import belvarel.vitaly.promtests.services.getPercentSettings
import belvarel.vitaly.promtests.services.getQuestionCountTextByNumber
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.getTicketQuestions
import belvarel.vitaly.promtests.services.saveTestStateNull
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.updateSaveCategory
import belvarel.vitaly.promtests.widgets.CategoryFilterDialog

/**
 * The Yandex ad views and loader are held here only for the activity's lifetime; onDestroy drops
 * the interstitial references.
 */
class TicketActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setInfoText and beginLoad run, and replaced after a category
     * change succeeds; any read before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentCategory: CategoryClass
    /**
     * Public and mutable so that InterstitialEventListener can detach from the ad and clear this
     * reference after the ad is dismissed or fails to show.
     */
    var interstitialAd: InterstitialAd? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Inflated in onCreate; the rest of the class reads it with !!, so nothing here may run before
     * setContentView.
     */
    private var binding: ActivityTicketBinding? = null
    private var ticketAdapter: TicketAdapter? = null
    /**
     * Keeps only the most recently created AlertDialog, so onResume and onDestroy dismiss just
     * that one; creating a new dialog overwrites the older reference.
     */
    private var dialog: AlertDialog? = null
    private var bannerAd: BannerAdView? = null
    /**
     * While true, ticket clicks, the filter, the warning dialog and the reset menu item return
     * early.
     */
    private var blockClick = false

    /**
     * Registered for the "updateTicketList" action in onCreate and unregistered in onDestroy;
     * every such broadcast rebuilds the ticket list from storage.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            beginLoad()
        }
    }

    /**
     * Rebuilds the list from storage. It clears the old adapter, loads the category's tickets,
     * marks the saved ticket, installs a new adapter with the click handler and shows or hides the
     * outdated-category warning. currentCategory and binding must already be set.
     */
    private fun beginLoad() {
        ticketAdapter?.clear()

        val ticketList = getAllTicketByCategoryGuid(applicationContext, currentCategory.guid, currentCategory.id)

        // This runs before the saved JSON is read below, so any change it makes to the stored
        // ticket test is already seen by that read.
        checkOldSaveTest(applicationContext, TestType.TICKET)

        val saveTestString = getSharedPrefString(getString(R.string.JSON_TICKET_PREF), applicationContext)
        // A null string means there is no saved ticket test, so no ticket is marked.
        if (saveTestString != null) {
            val test = Gson().fromJson(saveTestString, TestClass::class.java)
            val testCategoryGuid = test.categoryGuid
            // A saved test from another category marks nothing. For example, a test saved under
            // guid A and a current category with guid B leave every isSaveExist flag as loaded.
            if (testCategoryGuid == currentCategory.guid) {
                // Marks only the ticket the saved test stopped on. If no ticket has that number,
                // nothing is marked.
                ticketList.firstOrNull { ticket -> ticket.num == test.currentStageNum }?.isSaveExist = true
            }
        }

        // A new adapter is built on every load. The previous one was cleared at the start of this
        // method, so stale rows are not left in it.
        ticketAdapter = TicketAdapter(
            ticketList, this, object : OnTicketClickListeners {
                override fun onClick(ticketClass: TicketClass) {
                    if (blockClick) {
                        return
                    }

                    // A ticket with a saved test asks the user whether to resume it; every other
                    // ticket starts a new test directly.
                    if (ticketClass.isSaveExist) {
                        val dialogBuilder = AlertDialog.Builder(
                            this@TicketActivity,
                            R.style.AppCompatAlertDialogStyle
                        )
                        dialogBuilder.setTitle("Возобновить сохраненный тест?")
                        dialogBuilder.setPositiveButton(
                            "Да"
                        ) { _, _ ->
                            if (blockClick) {
                                return@setPositiveButton
                            }

                            // The JSON is read again instead of reusing the copy read in
                            // beginLoad, so the test that resumes is the one stored now. If that
                            // value has become null, the dialog just closes and blockClick stays
                            // unchanged.
                            val testString = getSharedPrefString(getString(R.string.JSON_TICKET_PREF), applicationContext)

                            if(testString == null) {
                                return@setPositiveButton
                            }

                            // Set only after the saved JSON is known to exist. It is cleared in
                            // onResume when the user comes back from TestActivity.
                            blockClickable()

                            val test = Gson().fromJson(testString, TestClass::class.java)

                            // Favorite flags in the saved questions are overwritten with the
                            // current favorites. For example, if question guid Q was added to
                            // favorites after the save, its isFavorite becomes true before the
                            // test resumes.
                            val favoriteList = getFavoriteQuestionsGuid(applicationContext)
                            for (question in test.questions) {
                                question.isFavorite = favoriteList.contains(question.guid)
                            }

                            // Records where the test was entered from; startNewTest adds a
                            // different tag for new tests.
                            test.placesList.add("placeTicketContinueTest")
                            val intent = Intent(applicationContext, TestActivity::class.java)
                                .putExtra("TEST_EXTRA", test)
                            startActivity(intent)
                        }
                        // "No" discards the choice to resume and builds a fresh test for the same
                        // ticket; startNewTest does its own blockClick check.
                        dialogBuilder.setNegativeButton(
                            "Нет"
                        ) { _, _ ->
                            startNewTest(ticketClass)
                        }
                        // Stored in the field so that onResume and onDestroy can dismiss it.
                        dialog = dialogBuilder.create()
                        dialog?.show()
                    } else {
                        startNewTest(ticketClass)
                    }
                }
            }
        )
        binding!!.ticketList.adapter = ticketAdapter
        // The warning panel shows only for a category that is not actual; setInfoText toggles the
        // warning button by the same rule.
        if(currentCategory.isActual)
        {
            binding!!.bottomIncludeLayout.updateWarningPanel.visibility = View.GONE
        }
        else
        {
            binding!!.bottomIncludeLayout.updateWarningPanel.visibility = View.VISIBLE
        }
    }

    /**
     * Called with no argument to block clicks; pass false to unblock.
     */
    private fun blockClickable(flag: Boolean = true)
    {
        blockClick = flag
    }

    /**
     * Detaches the event listener before dropping the reference, so the ad no longer calls back
     * into this activity.
     */
    private fun destroyInterstitialAd(){
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    /**
     * Sizes the sticky banner in dp from the banner view's measured width, or from the screen
     * width while the view is not yet laid out (width 0). For example, 1080 px at density 2.75
     * gives 392.7, which rounds to 393 dp.
     */
    private fun getAdSize(): BannerAdSize {
        val yandexAd = binding!!.adViewTicketYandex
        val adWidthPixels = when {
            yandexAd.width != 0 ->
                yandexAd.width
            else ->
                resources.displayMetrics.widthPixels
        }
        val adWidth = (adWidthPixels / resources.displayMetrics.density).roundToInt()
        return BannerAdSize.stickySize(this, adWidth)
    }

    /**
     * Sets the size, the ad unit id from resources and an event listener on the layout's banner
     * view, then returns that same view.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        val yandexAd = binding!!.adViewTicketYandex

        yandexAd.setAdSize(adSize)
        yandexAd.setAdUnitId(getString(R.string.main_yandex_banner))

        yandexAd.setBannerAdEventListener(object: BannerAdEventListener{

            override fun onAdLoaded() {

            }

            override fun onAdFailedToLoad(error: AdRequestError) {

            }

            override fun onReturnedToApplication() {

            }

            override fun onLeftApplication() {

            }

            override fun onAdClicked() {

            }

            override fun onImpression(impressionData: ImpressionData?) {

            }
        })

        AdRequest.Builder().build()

        return yandexAd
    }

    internal fun loadInterstitialAd(){

    }

    /**
     * Opens the category filter dialog while clicks are blocked, then unblocks them after
     * BLOCK_DEFAULT_DELAY ms, whether or not the dialog is still open.
     */
    private fun openFilterCategory() {
        if (blockClick) {
            return
        }

        blockClickable()

        // This local value shadows the dialog field, so onResume and onDestroy do not dismiss this
        // fragment dialog.
        val dialog = CategoryFilterDialog.newDialog()
        dialog.show(supportFragmentManager, "TICKET_CATEGORY_TAG")
        dialog.setOnChooseCategoryClickListeners(object: OnCategoryClickListeners {
            override fun onClick(category: CategoryClass) {
                // Choosing the category that is already current does nothing, so no reload happens
                // and the last question position is not reset.
                if (currentCategory.guid == category.guid)
                {
                    return
                }

                // On success, currentCategory is read back from storage rather than taken from the
                // tapped item, so the activity uses what was actually saved.
                if (updateSaveCategory(applicationContext, category.guid)) {

                    currentCategory = getCurrentCategory(applicationContext)

                    // Resets the stored last question position to -1 for the new category.
                    setSharedPrefInt(
                        getString(R.string.LAST_QUESTION_POSITION_PREF),
                        -1,
                        applicationContext
                    )

                    // beginLoad and setInfoText both read currentCategory, so they must run after
                    // the reassignment above.
                    beginLoad()

                    setInfoText()
                }
                else {
                    Toast.makeText(
                        this@TicketActivity,
                        "Ошибка загрузки категории",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })

        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    /**
     * Fills the bottom panel with the category's name, short name, question total, date and the
     * outdated warning button.
     */
    private fun setInfoText()
    {
        binding!!.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding!!.bottomIncludeLayout.changeCategoryButton.text = currentCategory.shortName

        val categoryId = currentCategory.id

        // The question total drives the label. For example, a maxValue of 250 gives "250 "
        // followed by the word that getQuestionCountTextByNumber returns for 250.
        val maxValue = getMaxQuestionCountByCategoryId(categoryId, applicationContext)

        val questionCountText = maxValue.toString().plus(" ")
            .plus(getQuestionCountTextByNumber(maxValue))
        binding!!.bottomIncludeLayout.questionsCountText.text = questionCountText
        binding!!.bottomIncludeLayout.categoryDateText.text = currentCategory.stringDate

        // The warning button shows only for a category that is not actual, matching the warning
        // panel in beginLoad.
        if(!currentCategory.isActual)
        {
            binding!!.bottomIncludeLayout.warningButton.visibility = View.VISIBLE
        }
        else
        {
            binding!!.bottomIncludeLayout.warningButton.visibility = View.GONE
        }
    }

    private fun showAd()
    {

    }

    /**
     * Builds a new ticket test from the ticket and the current category and opens TestActivity. No
     * delayed unblock follows here, so blockClick stays set until onResume.
     */
    private fun startNewTest(ticket: TicketClass) {
        if (blockClick) {
            return
        }

        blockClickable()

        val test = TestClass()
        test.testType = TestType.TICKET
        // The ticket number is stored as currentStageNum. beginLoad compares this same field to
        // decide which ticket gets the saved-test mark.
        test.currentStageNum = ticket.num
        test.categoryId = currentCategory.id
        test.categoryGuid = currentCategory.guid
        test.categoryText = currentCategory.shortName
        test.isThemeExist = currentCategory.isThemeExist

        // Questions are chosen by category id, ticket number, the theme flag and the ticket's own
        // question count.
        test.questions = getTicketQuestions(
            test.categoryId,
            test.currentStageNum,
            test.isThemeExist,
            ticket.questionCount,
            applicationContext
        )

        // The pass percentage is read from settings now and fixed in the test object.
        test.percentAccept = getPercentSettings(applicationContext)

        test.placesList.add("placeTicketStartNewTest")
        val intent = Intent(applicationContext, TestActivity::class.java)
            .putExtra("TEST_EXTRA", test)
        startActivity(intent)
    }

    /**
     * Explains the outdated category and, when a current replacement exists, offers to switch to
     * it. It looks the replacement up by the current category's short name.
     */
    private fun updateWarningCategory(){
        if (blockClick) {
            return
        }

        blockClickable()

        val actualCategory = getChoosenActualCategory(applicationContext, currentCategory.shortName)

        val dialogBuilder =
            AlertDialog.Builder(
                this@TicketActivity,
                R.style.AppCompatAlertDialogStyle
            )

        // An id of 0 is taken to mean no replacement was found. That case gets an information-only
        // title and message, and no update button.
        dialogBuilder.setTitle(if(actualCategory.id != 0) "Обновление категории" else "Категория не актуальна")

        // The message is built as HTML so that category names and dates appear in bold.
        val message = if(actualCategory.id != 0) {
            "<div>Категория <b>".plus(currentCategory.shortName)
                .plus(" ").plus(currentCategory.stringDate)
                .plus("</b> устарела").plus("</div> ")
                .plus("<div>Обновить на актуальную категорию <b>")
                .plus(actualCategory.shortName).plus(" ")
                .plus(actualCategory.stringDate).plus("</b>?</div>")
        }
        else {
            "<div>Категория <b>".plus(currentCategory.shortName)
                .plus(" ").plus(currentCategory.stringDate)
                .plus("</b> больше не используется на тестировании</div> ")
        }

        // API 24 and higher take the two-argument fromHtml with legacy mode; older releases use
        // the one-argument form.
        dialogBuilder.setMessage(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(message)
            }
        )

        // The update button is added only when a replacement was found.
        if(actualCategory.id != 0) {
            dialogBuilder.setPositiveButton(
                "Обновить"
            ) { _, _ ->
                if (currentCategory.guid == actualCategory.guid) {
                    return@setPositiveButton
                }

                // Unlike the filter path, setInfoText runs here before the position reset and
                // beginLoad; both orders read the already updated currentCategory.
                if (updateSaveCategory(applicationContext, actualCategory.guid)) {
                    currentCategory = getCurrentCategory(applicationContext)

                    setInfoText()

                    setSharedPrefInt(
                        getString(R.string.LAST_QUESTION_POSITION_PREF),
                        -1,
                        applicationContext
                    )

                    beginLoad()
                }
                else {
                    Toast.makeText(
                        this@TicketActivity,
                        "Ошибка загрузки категории",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // The neutral button only closes the dialog.
        dialogBuilder.setNeutralButton("Отмена"
        ) { _, _ ->

        }
        dialog = dialogBuilder.create()
        dialog?.show()

        // Clicks unblock after BLOCK_DEFAULT_DELAY ms even while this dialog is still open.
        Handler().postDelayed({
            blockClickable(false)
        }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge and the inset handling below apply only on API 35 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }

        binding = ActivityTicketBinding.inflate(layoutInflater)

        setContentView(binding!!.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Turns system bar insets into margins on the coordinator layout and consumes them, so
            // child views get no further insets.
            ViewCompat.setOnApplyWindowInsetsListener(binding!!.ticketCoordinatorLayout) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val topParams = view.layoutParams as MarginLayoutParams
                topParams.topMargin = systemBars.top
                topParams.leftMargin = systemBars.left
                topParams.bottomMargin = systemBars.bottom
                topParams.rightMargin = systemBars.right
                view.layoutParams = topParams
                WindowInsetsCompat.CONSUMED
            }
        }

        // Back press runs showAd and then finishes the activity, the same as the toolbar home
        // button.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    showAd()

                    finish()
                }
            }
        )

        // Настройка адаптивного банера
        val adaptiveAdViewYandex = binding!!.adViewTicketYandex

        // Waits for the first layout so that getAdSize can read a real banner width. The listener
        // removes itself, so the banner is set up only once.
        adaptiveAdViewYandex.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                adaptiveAdViewYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)

                bannerAd = loadBannerAd(getAdSize())
            }
        })

        try{
            // The interstitial loader is created only when adsEnable() returns true; any exception
            // in this block is caught and onCreate goes on.
            if(adsEnable()) {
                interstitialAdLoader = InterstitialAdLoader(this)
                val adLoadListener = object : InterstitialAdLoadListener {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {

                    }

                    override fun onAdFailedToLoad(error: AdRequestError) {

                    }
                }

                loadInterstitialAd()

            }
        }
        catch (ex: Exception){

        }

        // Если включен полноэкранный режим, активность на весь экран

        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // Fullscreen mode comes from a stored preference and is set here once, when the
            // activity is created.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Must be assigned before the receiver registration, setInfoText and beginLoad below,
        // since each of them reads currentCategory.
        currentCategory = getCurrentCategory(applicationContext)
        setSupportActionBar(binding!!.toolBarTicket)
        // Posted to the toolbar's queue so that the action bar setup runs after
        // setSupportActionBar has taken effect.
        binding!!.toolBarTicket.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Билеты"
        }

        val intentFilter = IntentFilter("updateTicketList")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateReceiver, intentFilter)
        // The layout manager is set once here; beginLoad only replaces the adapter.
        binding!!.ticketList.layoutManager = LinearLayoutManager(applicationContext)

        // Нижняя панель с информацией о категории
        binding!!.changeCategoryLayout.setOnClickListener {
            openFilterCategory()
        }
        binding!!.bottomIncludeLayout.changeCategoryButton.setOnClickListener {
            openFilterCategory()
        }
        binding!!.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener {
            openFilterCategory()
        }
        binding!!.bottomIncludeLayout.warningButton.setOnClickListener {
            updateWarningCategory()
        }
        binding!!.bottomIncludeLayout.warningHelpButton.setOnClickListener {
            updateWarningCategory()
        }

        // Read once here. The scroll listener keeps this captured value, while the bottom-panel
        // menu item reads the preference again each time.
        val flagHideCategoryPanel = getSharedPrefBoolean(getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)

        if(flagHideCategoryPanel) {
            val bottomSheetBehavior = from(binding!!.bottomIncludeLayout.bottomSheet)
            bottomSheetBehavior.state = STATE_HIDDEN
        }

        binding!!.ticketList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val bottomSheetBehavior = from(binding!!.bottomIncludeLayout.bottomSheet)

                    // Scrolling up shows the panel, collapsed, unless the hide preference is on;
                    // scrolling down hides it; dy of 0 leaves the panel as it is.
                    if (dy < 0) {
                        if(flagHideCategoryPanel) {
                            bottomSheetBehavior.state = STATE_HIDDEN
                        }
                        else {
                            bottomSheetBehavior.state = STATE_COLLAPSED
                        }
                    } else if (dy > 0) {
                        bottomSheetBehavior.state = STATE_HIDDEN
                    }
                }
            }
        )

        setInfoText()
        beginLoad()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.ticket_menu, menu)

        return true
    }

    /**
     * Unregisters the receiver, dismisses the stored dialog and drops the interstitial loader and
     * ad.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(updateReceiver)

        dialog?.dismiss()

        interstitialAdLoader = null

        destroyInterstitialAd()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter_ticket -> {
                openFilterCategory()

                true
            }

            R.id.action_random_ticket -> {
                // The adapter is non-null here because onCreate has already run beginLoad.
                val ticket = ticketAdapter!!.getRandom()
                startNewTest(ticket)
                true
            }

            // Toggles the bottom panel. Any state other than expanded expands it; an expanded
            // panel goes back to hidden or collapsed, according to the preference read now.
            R.id.action_show_bottom_panel -> {
                val bottomSheetBehavior = from(binding!!.bottomIncludeLayout.bottomSheet)
                val hideCategoryPanel = getSharedPrefBoolean(getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)

                if(bottomSheetBehavior.state != STATE_EXPANDED) {
                    bottomSheetBehavior.state = STATE_EXPANDED
                }
                else{

                    if(hideCategoryPanel) {
                        bottomSheetBehavior.state = STATE_HIDDEN
                    }
                    else {
                        bottomSheetBehavior.state = STATE_COLLAPSED
                    }
                }

                true
            }

            R.id.action_help_ticket -> {
                val intent = Intent(applicationContext, HelpActivity::class.java)
                    .putExtra("HELP_EXTRA", HelpEnum.TICKET)
                startActivity(intent)

                true
            }

            R.id.action_delete_ticket -> {
                // This action only checks the flag; it does not set it.
                if (blockClick) {
                    return true
                }

                val dialogBuilder = AlertDialog.Builder(
                    this@TicketActivity,
                    R.style.AppCompatAlertDialogStyle
                )
                dialogBuilder.setTitle("Сбросить статистику билетов категории?")
                dialogBuilder.setPositiveButton(
                    "Да"
                ) { _, _ ->
                    if (deleteEducateByCategory(applicationContext, currentCategory.guid)) {

                        val saveTestString = getSharedPrefString(getString(R.string.JSON_TICKET_PREF), applicationContext)
                        if (saveTestString != null) {
                            val test = Gson().fromJson(saveTestString, TestClass::class.java)
                            val testCategoryGuid = test.categoryGuid
                            if (testCategoryGuid == currentCategory.guid) {
                                saveTestStateNull(TestType.TICKET, applicationContext)
                            }
                        }

                        beginLoad()
                        Toast.makeText(
                            this,
                            "Прогресс сброшен",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else {
                        Toast.makeText(
                            this@TicketActivity,
                            "Ошибка сброса прогресса обучения",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // A null listener means "No" just closes the dialog.
                dialogBuilder.setNegativeButton("Нет", null)
                dialog = dialogBuilder.create()
                dialog?.show()

                true
            }

            // The toolbar home button behaves like back: showAd, then finish.
            android.R.id.home -> {
                showAd()
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Coming back, for example from TestActivity, unblocks clicks that startNewTest or the resume
     * button left blocked, and closes any stored dialog still showing.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)

        dialog?.dismiss()
    }
}
