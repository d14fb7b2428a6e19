/*
 * Shows the questions of the category that is saved as current, and lets the user filter them by
 * typed or spoken text, by theme and by a change flag. beginLoad hides the menu and the list, then
 * fetches the questions on a worker thread and passes them to BeginLoadAction on the main thread.
 * Every later filter goes through filterLoad, which sends the search text, themeId and
 * changeFilterEnable to the adapter together and updates the count and the panels. Picking another
 * category resets the filters and reloads. Local broadcasts trigger a full reload or a redraw, and
 * the filter state is saved and restored across recreation.
 */
package belvarel.vitaly.promtests.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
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

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.QuestionAdapter
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.databinding.ActivityQuestionBinding
import belvarel.vitaly.promtests.enums.FilterEnum
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.services.adsEnable
import belvarel.vitaly.promtests.services.getChoosenActualCategory
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getQuestionCountTextByNumber
import belvarel.vitaly.promtests.services.getQuestionsByCategoryGuid
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.getThemeById
import belvarel.vitaly.promtests.services.getThemesByCategory
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.updateSaveCategory
import belvarel.vitaly.promtests.widgets.CategoryFilterDialog

/**
 * The class-wide suppression covers the deprecated calls used below, such as the no-argument
 * Handler, startActivityForResult with onActivityResult, and the single-argument Html.fromHtml.
 */
@Suppress("DEPRECATION")
class QuestionActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view is touched; the receivers, onSaveInstanceState and
     * onDestroy all read it, so they rely on onCreate having run first.
     */
    internal lateinit var binding : ActivityQuestionBinding
    private var bannerAd: BannerAdView? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Kept so that destroyInterstitialAd can detach its event listener before the reference is
     * dropped.
     */
    internal var interstitialAd: InterstitialAd? = null

    /**
     * Null until something outside this class sets it. The text watcher checks it for null, but
     * filterLoad dereferences it with !!, so filterLoad must not run before it is set.
     */
    @ExperimentalUnsignedTypes
    internal var questionAdapter: QuestionAdapter? = null
    /**
     * Assigned at the end of onCreate from the list's layout manager; the scroll listener reads it
     * inside a try block.
     */
    private lateinit var recyclerViewLayoutManager : LinearLayoutManager

    /**
     * Holds only the most recently shown dialog, so that onResume and onDestroy can dismiss it;
     * each new dialog replaces the previous reference.
     */
    internal var dialog : AlertDialog? = null
    /**
     * Loaded in onCreate and reloaded after each successful updateSaveCategory; beginLoad,
     * setInfoText, enableMenu and the theme dialog all read it.
     */
    internal lateinit var currentCategory : CategoryClass

    /**
     * While true, openFilterCategory and updateWarningCategory return at once. Each clears it
     * again after BLOCK_DEFAULT_DELAY milliseconds, and onResume also clears it.
     */
    internal var blockClick = false
    /**
     * Null until onCreateOptionsMenu runs. disableMenu and enableMenu use a safe call, but
     * setSearchMenuOff and setSearchMenuOn use !!.
     */
    private var contentMenu: Menu? = null
    private var menuOff = false
    /**
     * Set only when onCreate restores an open search panel. enableMenu consumes it once: it shows
     * the panel, keeps the search item hidden and then resets the flag.
     */
    private var searchPanelOpen = false
    /**
     * Null means no theme filter. In the saved state bundle it is written as 0, and 0 is read back
     * as null.
     */
    private var themeId: Int? = null
    /**
     * Passed to the adapter on every filterLoad. The change-filter menu item sets it; the remove
     * button and a category switch clear it. It is kept in the saved state.
     */
    private var changeFilterEnable = false

    /**
     * Request code for the speech recognizer; onActivityResult handles only results that carry it.
     */
    private val speechRequestMode = 101

    /**
     * Registered in onCreate for the local "updateQuestionList" action and unregistered in
     * onDestroy; it restarts the whole load of the current category.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            beginLoad()
        }
    }

    /**
     * Registered for the local "updateFont" action. Besides notifying the adapter, it sets the
     * same adapter on the list again, which makes the list drop its current rows and bind them
     * afresh.
     */
    private val updateFontReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            questionAdapter?.notifyDataSetChanged()
            binding.questionList.adapter = questionAdapter
        }
    }


    //Загрузка вопросов текущей категории в фоновом потоке
    private fun beginLoad() {
        // Every menu item is hidden before the worker starts, so no filter can reach the adapter
        // while the new question set is being fetched; enableMenu puts the items back.
        disableMenu()

        // Only the progress bar stays visible during the fetch; filterLoad later decides between
        // the list and the empty message.
        binding.questionList.visibility = View.GONE
        binding.progressBarQuestion.visibility = View.VISIBLE
        binding.nothingQuestion.visibility = View.GONE

        // Anko holds the receiver through a weak reference, and uiThread runs the given action on
        // the main thread with it; the action is skipped if the receiver has been collected.
        binding.doAsync {
            // currentCategory is read on the worker thread when the block starts, not at the
            // moment beginLoad was called.
            val cc = currentCategory
            val questionArray = getQuestionsByCategoryGuid(cc.id, applicationContext)
            uiThread(BeginLoadAction(questionArray, binding, this@QuestionActivity))
        }
    }


    /**
     * The default argument makes a bare call take the lock; callers pass false to release it.
     */
    internal fun blockClickable(block: Boolean = true) {
        blockClick = block
    }


    //Удаление рекламы и освобождение памяти от неё
    private fun destroyInterstitialAd() {
        // The listener is detached first, so the ad object no longer calls back into this activity
        // after the reference is cleared.
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }


    //Отключение меню на время загрузки вопросов
    private fun disableMenu() {
        // Before onCreateOptionsMenu the menu is null and there is nothing to hide;
        // onCreateOptionsMenu calls enableMenu itself.
        contentMenu?.apply {
            findItem(R.id.action_search_question).isVisible = false
            findItem(R.id.action_filter_category).isVisible = false
            findItem(R.id.action_theme_question).isVisible = false
            findItem(R.id.action_goto_question).isVisible = false
            findItem(R.id.action_filter_change).isVisible = false
            findItem(R.id.action_font_question).isVisible = false
            findItem(R.id.action_help_question).isVisible = false
            findItem(R.id.action_show_bottom_panel).isVisible = false
        }

        // The search panel is hidden as well; enableMenu decides whether to show it again.
        binding.searchLayoutQuestion.visibility = View.GONE
    }


    //Включение меню после холодного запуска
    internal fun enableMenu() {
        contentMenu?.apply {
            findItem(R.id.action_filter_category).isVisible = true
            // Three cases: a restored open panel (the flag is consumed and the search item stays
            // hidden); text that is already typed and not blank (the panel stays shown and the
            // item stays hidden); otherwise the item is shown and the panel is hidden. For
            // example, text made only of spaces falls into the last case.
            when {
                searchPanelOpen -> {
                    searchPanelOpen = false
                    binding.searchLayoutQuestion.visibility = View.VISIBLE
                }
                binding.searchTextQuestion.text != null &&
                        !binding.searchTextQuestion.text.toString().isBlank() ->
                    binding.searchLayoutQuestion.visibility = View.VISIBLE

                else -> {
                    findItem(R.id.action_search_question).isVisible = true
                    binding.searchLayoutQuestion.visibility = View.GONE
                }
            }

            // The theme item appears only for categories that have themes; otherwise it stays
            // hidden from disableMenu.
            if ( currentCategory.isThemeExist )
               findItem(R.id.action_theme_question).isVisible = true

            findItem(R.id.action_goto_question).isVisible = true

            // The change-filter item is shown only when the CHANGE_QUESTION_PREF preference is
            // true.
            val p = getString(R.string.CHANGE_QUESTION_PREF)
            if ( getSharedPrefBoolean(p, applicationContext) )
                findItem(R.id.action_filter_change).isVisible = true

            findItem(R.id.action_font_question).isVisible = true
            findItem(R.id.action_help_question).isVisible = true
            findItem(R.id.action_show_bottom_panel).isVisible = true
        }
    }


    /**
     * Each call sends all three filter values together, the trimmed search text, themeId and
     * changeFilterEnable, so the filters combine; the type argument names the one that just
     * changed. Requires questionAdapter to be set.
     */
    internal fun filterLoad(type: FilterEnum) {
        questionAdapter!!.filterData(type,
            binding.searchTextQuestion.text.toString().trim(), themeId, changeFilterEnable)

        //показываем количество отфильтрованных
        setInfoText(questionAdapter!!.itemCount)

        // The progress bar is hidden in both branches; a count of zero shows the empty message
        // instead of the list.
        if ( questionAdapter!!.itemCount > 0 ) {
            binding.progressBarQuestion.visibility = View.GONE
            binding.nothingQuestion.visibility = View.GONE
            binding.questionList.visibility = View.VISIBLE
        }
        else {
            binding.progressBarQuestion.visibility = View.GONE
            binding.nothingQuestion.visibility = View.VISIBLE
            binding.questionList.visibility = View.GONE
        }

        if ( themeId == null ) {
            binding.themeFilterPanel.visibility = View.GONE
        }
        else {
            // The theme name from getThemeById is wrapped in guillemets before it is shown in the
            // theme panel.
            val themeName = "«${getThemeById(applicationContext, themeId!!)}»"
            binding.themeQuestionText.text = themeName
            binding.themeFilterPanel.visibility = View.VISIBLE
        }

        // The change panel mirrors the flag, so clearing the flag and calling filterLoad also
        // hides the panel.
        if ( changeFilterEnable ) {
            binding.changeFilterPanel.visibility = View.VISIBLE
        }
        else {
            binding.changeFilterPanel.visibility = View.GONE
        }
    }


    /**
     * Before layout the banner view reports a width of 0, so the full screen width is used
     * instead. Pixels are turned into dp: for example, 1080 px at density 2.75 gives 392.7, which
     * rounds to 393.
     */
    private fun getAdSize(): BannerAdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        var widthInPixels = binding.adViewQuestionYandex.width
        if ( widthInPixels == 0 )
            widthInPixels = resources.displayMetrics.widthPixels
        val density = resources.displayMetrics.density
        val width = (widthInPixels / density).roundToInt() // calculate ad's target width

        // Get the ad size with sticky height.
        return BannerAdSize.stickySize(this, width)
    }


    /**
     * Configures the banner view from the layout in place, setting its size, its unit id from
     * resources and an event listener, and returns that same view; onCreate stores it in bannerAd.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        val adView = binding.adViewQuestionYandex
        adView.setAdSize(adSize)
        adView.setAdUnitId(getString(R.string.main_yandex_banner))
        adView.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {}
            override fun onAdFailedToLoad(adRequestError: AdRequestError) {}
            override fun onAdClicked() {}
            override fun onLeftApplication() {}
            override fun onReturnedToApplication() {}
            override fun onImpression(impressionData: ImpressionData?) {}
        })

        // Create an ad request.
        AdRequest.Builder()
            .build()
        return adView
    }


    internal fun loadInterstitialAd() {}


    /**
     * Position 0 of the dialog means no theme and any other position maps to themesList[pos].id.
     * For example, tapping position 2 filters by themesList[2].id. Tapping position 0 while no
     * theme is set does nothing, so no needless refilter runs.
     */
    @ExperimentalUnsignedTypes
    private fun openChooseTheme() {
        val themesList = getThemesByCategory(applicationContext, currentCategory.id)

        val themeNames: Array<CharSequence> = themesList.map{it.name}.toTypedArray()

        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle("Фильтр тем")
        builder.setItems(themeNames) { _, pos ->
            if ( themeId == null && pos == 0 ) return@setItems
            else {
                themeId = if (pos == 0) null else themesList[pos].id
                filterLoad(FilterEnum.THEME)
            }
        }

        dialog = builder.create()
        dialog?.show()
    }


    /**
     * Guarded by blockClick against a double tap. Picking the category that is already current
     * does nothing. Otherwise the choice is saved first, and only on success is currentCategory
     * reloaded, the info text set to its loading state, the theme and change filters cleared and
     * the list reloaded; on failure a short message is shown.
     */
    @ExperimentalUnsignedTypes
    private fun openFilterCategory() {
        if ( blockClick ) return

        blockClickable()
        val filterDialog = CategoryFilterDialog.newDialog()
        filterDialog.show(supportFragmentManager, "FILTER_CATEGORY_TAG")
        // The listener is attached after show(); the dialog's fragment transaction is committed
        // asynchronously, so the listener is in place before any item can be tapped.
        filterDialog.setOnChooseCategoryClickListeners(object : OnCategoryClickListeners {
            override fun onClick(currentClick: CategoryClass) {
                if ( currentCategory.guid == currentClick.guid ) return

                if ( updateSaveCategory(applicationContext, currentClick.guid) ) {
                    currentCategory = getCurrentCategory(applicationContext)
                    setInfoText()

                    if ( binding.searchLayoutQuestion.visibility == View.VISIBLE ) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(binding.searchTextQuestion.windowToken, 0)
                    }

                    changeFilterEnable = false
                    binding.changeFilterPanel.visibility = View.GONE
                    themeId = null
                    binding.themeFilterPanel.visibility = View.GONE
                    // Overwrites the scroll position saved for the previous list with -1.
                    setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF),
                        -1, applicationContext)
                    beginLoad()
                } else {
                    Toast.makeText(this@QuestionActivity, "Ошибка загрузки категории",
                        Toast.LENGTH_SHORT).show()
                }
            }
        })

        //Блокировка от повторного нажатия
        Handler().postDelayed({ blockClickable(false) },
            resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }


    /**
     * With no count, a loading message is shown; otherwise the number is followed by the word from
     * getQuestionCountTextByNumber, for example 5 followed by that word. The warning button is
     * shown only when the category is not actual.
     */
    @ExperimentalUnsignedTypes
    internal fun setInfoText(count: Int? = null) {
        binding.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text =
            currentCategory.shortName

        binding.bottomIncludeLayout.questionsCountText.text = if ( count == null )
            "идёт загрузка вопросов..."
        else {
            val string = getQuestionCountTextByNumber(count!!)
            "$count $string"
        }

        binding.bottomIncludeLayout.categoryDateText.text =
            currentCategory.stringDate

        if ( currentCategory.isActual )
            binding.bottomIncludeLayout.warningButton.visibility = View.GONE
        else
            binding.bottomIncludeLayout.warningButton.visibility = View.VISIBLE
    }


    /**
     * Uses !!, so it may run only after onCreateOptionsMenu; onCreate checks contentMenu for null
     * before calling it.
     */
    private fun setSearchMenuOff() {
        contentMenu!!.findItem(R.id.action_search_question).isVisible = false
    }


    /**
     * Called from the clear button once the panel closes, which can only happen after the menu
     * exists.
     */
    private fun setSearchMenuOn() {
        contentMenu!!.findItem(R.id.action_search_question).isVisible = true
    }


    private fun showAd() {}


    /**
     * getChoosenActualCategory signals that no replacement exists by returning id 0. In that case
     * the dialog only states that the category is out of use and offers Cancel; otherwise it
     * offers an update that runs the same switch steps as openFilterCategory.
     */
    @ExperimentalUnsignedTypes
    private fun updateWarningCategory() {
        if ( blockClick ) return

        blockClickable()

        val actualCategory = getChoosenActualCategory(applicationContext, currentCategory.shortName)

        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle( if ( actualCategory.id != 0 )
            "Обновление категории"
        else
            "Категория не актуальна"
        )

        val s = if ( actualCategory.id != 0 ) {
            "<div>Категория <b>${currentCategory.shortName} "+
                    "${currentCategory.stringDate}</b> устарела</div>"+
                    " <div>Обновить на актуальную категорию <b>"+
                    "${actualCategory.shortName} ${actualCategory.stringDate}"+
                    "</b>?</div>"
        } else {
            "<div>Категория <b>${currentCategory.shortName} "+
                    "${currentCategory.stringDate}</b>"+
                    " больше не используется на тестировании</div> "
        }

        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the single-argument
        // form.
        builder.setMessage(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(s)
        )

        if ( actualCategory.id != 0 ) {
            builder.setPositiveButton("Обновить") { _, _ ->
                if ( currentCategory.guid == actualCategory.guid ) return@setPositiveButton

                if ( updateSaveCategory(applicationContext, actualCategory.guid) ) {
                    currentCategory = getCurrentCategory(applicationContext)
                    setInfoText()

                    if ( binding.searchLayoutQuestion.visibility == View.VISIBLE ) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(binding.searchTextQuestion.windowToken, 0)
                    }

                    changeFilterEnable = false
                    binding.changeFilterPanel.visibility = View.GONE
                    themeId = null
                    binding.themeFilterPanel.visibility = View.GONE
                    setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF),
                        -1, applicationContext)
                    beginLoad()
                } else {
                    Toast.makeText(this@QuestionActivity, "Ошибка загрузки категории",
                        Toast.LENGTH_SHORT).show()
                }
            }
        }

        builder.setNeutralButton("Отмена"){_, _ -> }

        dialog = builder.create()
        dialog?.show()

        //Блокировка от повторного нажатия
        Handler().postDelayed({ blockClickable(false) },
            resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
    }


    @SuppressLint("SetTextI18n")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful speech result is handled. The first recognized phrase becomes the
        // search text, and setText fires the text watcher, which refilters. A null intent or an
        // empty result list throws and ends in the error toast.
        if (requestCode == speechRequestMode && resultCode == RESULT_OK) {
            try {
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                val text = if ( result == null ) "" else result[0]
                if ( text != null )
                    binding.searchTextQuestion.setText(text)
            } catch (_: Exception) {
                val s = getString(R.string.speech_error)
                Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Order matters: the binding must be inflated and set as content before any view is used,
     * currentCategory must be loaded before setInfoText, and the layout manager must be set before
     * it is cast at the end. beginLoad runs last.
     */
    @SuppressLint("MissingSuperCall")
    @ExperimentalUnsignedTypes
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            //Оступы для Edge-To-Edge
            enableEdgeToEdge()
        }
        binding = ActivityQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            //Оступы для Edge-To-Edge
            ViewCompat.setOnApplyWindowInsetsListener(binding.questionCoordinatorLayout) {
                //View, который нужно подвинуть отступом
                    v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // добавляем отступ сверху, снизу, справа и слева
                val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = insets.top
                mlp.leftMargin = insets.left
                mlp.bottomMargin = insets.bottom
                mlp.rightMargin = insets.right

                v.layoutParams = mlp

                // возвращаем inset'ы
                WindowInsetsCompat.CONSUMED
            }
        }

        val callback = object : OnBackPressedCallback(
            true // default to enabled
        ) {
            // Back behaves the same as the toolbar home button: showAd, then finish.
            override fun handleOnBackPressed() {
                showAd()
                finish()
            }
        }

        onBackPressedDispatcher.addCallback(
            this, // LifecycleOwner
            callback)

        binding.adViewQuestionYandex.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself on its first call, so the banner is configured only
                // once, after layout has given the view a real width for getAdSize.
                override fun onGlobalLayout() {
                    binding.adViewQuestionYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    bannerAd = loadBannerAd(getAdSize())
                }
            })

        //Подготовка рекламы
        try {
            // When adsEnable is false no loader is created; any exception while setting up the
            // loader is swallowed so the screen still opens.
            if ( adsEnable() ) {
                val loader = InterstitialAdLoader(this)
                val listener = object : InterstitialAdLoadListener {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {}
                    override fun onAdFailedToLoad(error: AdRequestError) {}
                }
                interstitialAdLoader = loader

                loadInterstitialAd()
            }

        } catch(_: Exception) {}

        // The full-screen preference switches on the window's full-screen flag.
        if ( getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext) ) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        //Загрузка текущей категории
        currentCategory = getCurrentCategory(applicationContext)

        //Установка инфо-текста
        setInfoText()

        //Для вставки меню на панель
        setSupportActionBar(binding.toolBarQuestion)

        //Для включения кнопки "Назад" в фоне
        binding.toolBarQuestion.post {
            // Posted to the toolbar so that it runs after onCreate, when setSupportActionBar has
            // installed the toolbar and supportActionBar is not null.
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Вопросы"
        }

        //Перезагрузка списка вопросов по сигналу обновления
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
            IntentFilter("updateQuestionList"))

        //Перезагрузка списка вопросов после изменения размера шрифта
        LocalBroadcastManager.getInstance(this).registerReceiver(updateFontReceiver,
            IntentFilter("updateFont"))

        //Установка главного списка вопросов
        binding.questionList.setHasFixedSize(true)
        // This manager is the one cast back into recyclerViewLayoutManager at the end of onCreate.
        binding.questionList.layoutManager = LinearLayoutManager(applicationContext)

        // Three controls open the same category dialog; blockClick keeps two quick taps from
        // opening it twice.
        binding.changeCategoryLayout.setOnClickListener {
            openFilterCategory()
        }

        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener {
            openFilterCategory()
        }

        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener {
            openFilterCategory()
        }

        binding.searchTextQuestion.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {}

            // Every text change refilters, including programmatic setText from state restore or
            // speech; it is skipped while no adapter exists.
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                if ( questionAdapter == null ) return

                filterLoad(FilterEnum.TEXT)
            }
        })

        //Голосовой ввод
        binding.voiceButtonQuestion.setOnClickListener {
            try {
                // If no activity can handle the recognizer intent, the exception is caught and the
                // speech_text toast is shown.
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)

                startActivityForResult(intent, speechRequestMode)
            }
            catch (_: Exception) {
                val s = getString(R.string.speech_text)
                Toast.makeText(this@QuestionActivity, s, Toast.LENGTH_SHORT).show()
            }
        }

        //Очистка текущего текста с закрытием поисковой панели
        binding.clearButtonQuestion.setOnClickListener {
            // Two steps: the first press clears non-blank text, which refilters through the
            // watcher. A press on blank text closes the panel, hides the keyboard and shows the
            // search item again.
            if ( !binding.searchTextQuestion.text.toString().isBlank() )
                binding.searchTextQuestion.text.clear()
            else {
                binding.searchLayoutQuestion.visibility = View.GONE
                binding.searchTextQuestion.text.clear()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.searchTextQuestion.windowToken, 0)
                setSearchMenuOn()
            }
        }

        //Кнопка очистки фильтра по темам
        binding.removeThemeButton.setOnClickListener {
            // Clearing the theme and calling filterLoad also hides the theme panel.
            themeId = null
            filterLoad(FilterEnum.THEME)
        }

        //Кнопка очистки фильтра по изменениям
        binding.removeChangeFilterButton.setOnClickListener {
            // The same applies to the change flag and its panel.
            changeFilterEnable = false
            filterLoad(FilterEnum.CHANGE)
        }

        //Фильтр по темам
        binding.themeFilterPanel.setOnClickListener {
            openChooseTheme()
        }

        //Читаем сохранённое состояние
        var searhText : String? = null
        var searchEnable = false
        if ( savedInstanceState != null ) {
            // The search text is present only if the search panel was visible when the state was
            // saved.
            searhText = savedInstanceState.getString(getString(R.string.SEARCH_TEXT))

            searchEnable = savedInstanceState.getBoolean(getString(R.string.SEARCH_ENABLE), false)

            val tId = savedInstanceState.getInt(getString(R.string.THEME_ID), 0)
            // 0 in the bundle stands for no theme.
            themeId = if ( tId == 0 ) null else tId

            val c = savedInstanceState.getBoolean(getString(R.string.IS_CHANGE), false)
            changeFilterEnable = c
        }

        //Если меню поиска включено
        if ( ( searchEnable ) && ( searhText != null ) ) {
            menuOff = true
            if ( contentMenu != null )
                setSearchMenuOff()
            binding.searchTextQuestion.setText(searhText)
            binding.searchLayoutQuestion.visibility = View.VISIBLE
            searchPanelOpen = true
        }

        //Скрытие панели категории
        val bottomSheetOn = applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF)
        // This value is captured once and used by the scroll listener, so changing the preference
        // takes effect only after the activity is recreated.
        val bottomSheetOnBoolean = getSharedPrefBoolean(bottomSheetOn, applicationContext)

        if ( bottomSheetOnBoolean ) {
            val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        binding.bottomIncludeLayout.warningButton.setOnClickListener {
            updateWarningCategory()
        }

        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener {
            updateWarningCategory()
        }

        binding.questionList.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Scrolling up brings the sheet back as collapsed, or keeps it hidden if the hide
            // preference is set; scrolling down hides it. A call with dy of 0 leaves the sheet
            // unchanged but still saves the position.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)

                if (dy < 0) {
                    if ( bottomSheetOnBoolean ) {
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                    else {
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                } else if (dy > 0) {
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }

                val lastPosition = applicationContext.getString(R.string.SAVE_LAST_POSITION_PREF)
                val lastPositionBoolean =
                    getSharedPrefBooleanInvertDefault(lastPosition, applicationContext)

                if ( lastPositionBoolean ) {
                    // A position is stored only when no search text is entered, so positions
                    // within a text-filtered list are not saved.
                    if (binding.searchTextQuestion.text.isEmpty()) {
                        try {
                            val position =
                                recyclerViewLayoutManager.findFirstVisibleItemPosition()
                            if (position != RecyclerView.NO_POSITION) {
                                setSharedPrefInt(
                                    getString(R.string.LAST_QUESTION_POSITION_PREF),
                                    position, applicationContext
                                )
                            }
                        }catch (e:Exception){
                            Log.d("PNS", "Error save last question list position: $e")
                        }
                    }
                }
            }
        })

        // onScrolled is first called only after layout, which happens after onCreate returns, so
        // by then this field is initialized.
        recyclerViewLayoutManager = binding
            .questionList.layoutManager as LinearLayoutManager

        beginLoad()
    }


    /**
     * The menu is kept so that disableMenu and enableMenu can change it later; enableMenu runs
     * right away to apply the current category and search state.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.question_menu, menu)
        contentMenu = menu

        enableMenu()
        return true
    }


    /**
     * Receivers are unregistered and the open dialog dismissed so none of them outlives the
     * activity; the ad references are dropped last.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFontReceiver)
        dialog?.dismiss()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.searchTextQuestion.windowToken, 0)

        interstitialAdLoader = null
        destroyInterstitialAd()
    }


    @ExperimentalUnsignedTypes
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                showAd()
                finish()
                return true
            }

            R.id.action_font_question -> {
                // The three font choices are stored as 1, 2 and 3, followed by the same redraw as
                // updateFontReceiver.
                val items : Array<CharSequence>  = arrayOf(
                    getString(R.string.small_font), getString(R.string.medium_font),
                    getString(R.string.large_font))

                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите размер")
                builder.setItems(items) { _, pos ->
                    when (pos) {
                        0 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF), 1,
                                applicationContext)

                            questionAdapter?.notifyDataSetChanged()
                            binding.questionList.adapter = questionAdapter
                        }

                        1 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF), 2,
                                applicationContext)

                            questionAdapter?.notifyDataSetChanged()
                            binding.questionList.adapter = questionAdapter
                        }

                        2 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF), 3,
                                applicationContext)

                            questionAdapter?.notifyDataSetChanged()
                            binding.questionList.adapter = questionAdapter
                        }
                    }
                }

                dialog = builder.create()
                dialog?.show()

                return true
            }

            R.id.action_goto_question -> {
                // Counts the items currently shown, which is the filtered set, and requires the
                // list to have an adapter.
                val totalSize = binding.questionList.adapter!!.itemCount

                if ( totalSize == 0 ) {
                    Toast.makeText(this, "Вопросов нет", Toast.LENGTH_SHORT).show()
                    return true
                }

                // The entries are 1 and then every multiple of 50 up to the total. For example,
                // 130 items give 1, 50 and 100, and choosing 100 scrolls to index 99; 49 items
                // give only 1.
                val numberOfSteps = totalSize / 50

                val items = arrayListOf<String>()
                if ( totalSize > 0 ) {
                    items.add("1")

                    for ( i in 1..numberOfSteps ) {
                        items.add((50*i).toString())
                    }
                }

                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите позицию вопроса")
                builder.setItems(items.toTypedArray()) { _, pos ->
                    binding.questionList.scrollToPosition(items[pos].toInt() - 1)
                }

                dialog = builder.create()
                dialog?.show()

                return true
            }

            R.id.action_show_bottom_panel -> {
                val behavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                val bottomSheetOn = applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF)
                val bottomSheetOnBoolean = getSharedPrefBoolean(bottomSheetOn, applicationContext)

                // Toggles the sheet: any state other than expanded expands it, and an expanded
                // sheet goes back to hidden or collapsed according to the hide preference.
                if ( behavior.state != BottomSheetBehavior.STATE_EXPANDED )
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                else {
                    if ( bottomSheetOnBoolean )
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    else
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                return true
            }

            R.id.action_search_question -> {
                setSearchMenuOff()

                binding.searchLayoutQuestion.visibility = View.VISIBLE
                // The keyboard is requested only if the field actually took focus.
                if ( binding.searchTextQuestion.requestFocus() ) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(binding.searchTextQuestion, InputMethodManager.SHOW_IMPLICIT)
                }
                return true
            }

            R.id.action_filter_category -> {
                openFilterCategory()
                return true
            }

            R.id.action_theme_question -> {
                openChooseTheme()
                return true
            }

            R.id.action_filter_change -> {
                // A repeated tap while the filter is already on skips a needless refilter.
                if ( changeFilterEnable )
                    return true

                changeFilterEnable = true

                filterLoad(FilterEnum.CHANGE)
                return true
            }

            R.id.action_help_question -> {
                val helpIntent = Intent(applicationContext, HelpActivity::class.java)
                    .putExtra("HELP_EXTRA", HelpEnum.QUESTION)

                startActivity(helpIntent)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }


    /**
     * Any dialog still open when the user left, for example before opening help, is closed on
     * return, and the click lock is released.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.dismiss()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The search state is saved only while the panel is visible, and the text is saved
        // trimmed.
        if ( binding.searchLayoutQuestion.visibility == View.VISIBLE ) {
            outState.putBoolean(getString(R.string.SEARCH_ENABLE), true)

            val searchText = binding.searchTextQuestion.text.toString().trim()
            outState.putString(getString(R.string.SEARCH_TEXT), searchText)
        }

        // A null themeId is written as 0, matching the 0 to null mapping when the state is
        // restored in onCreate.
        outState.putInt(getString(R.string.THEME_ID), if ( themeId == null ) 0 else themeId!!)
        outState.putBoolean(getString(R.string.IS_CHANGE), changeFilterEnable)
    }
}
