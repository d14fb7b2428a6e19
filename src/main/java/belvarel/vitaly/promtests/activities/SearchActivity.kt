/*
 * Runs the search screen: the user types or dictates a query and picks a scope in a spinner, then
 * beginSearch runs getSearchResult off the main thread and binds the rows to a SearchAdapter. The
 * adapter's two click callbacks open either a QuestionDialog for the row's question or an
 * AlertDialog that lists its categories. Both callbacks share the blockClick gate, which is
 * released after a delay or in onResume. While a search runs, setMenuOff hides the font item and
 * disables the spinner, and setMenuOn restores them when results arrive. Font changes, whether
 * chosen here or received as the local "updateFont" broadcast, rebind the current adapter. The
 * query, scope and a flag are saved in onSaveInstanceState and replayed at the end of onCreate.
 */
package belvarel.vitaly.promtests.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

import kotlin.math.roundToInt

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.SearchAdapter
import belvarel.vitaly.promtests.classes.SearchClass
import belvarel.vitaly.promtests.databinding.ActivitySearchBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.QuestionDialogEnum
import belvarel.vitaly.promtests.listeners.OnSearchClickListeners
import belvarel.vitaly.promtests.services.adsEnable
import belvarel.vitaly.promtests.services.getCategoriesStringByQuestionId
import belvarel.vitaly.promtests.services.getQuestionByGuid
import belvarel.vitaly.promtests.services.getQuestionGuidByAnswerId
import belvarel.vitaly.promtests.services.getQuestionIdByAnswerId
import belvarel.vitaly.promtests.services.getSearchResult
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.widgets.QuestionDialog

/** Класс для работы с экраном Поиска. */
class SearchActivity : AppCompatActivity() {

    /**
     * Holds the view returned by loadBannerAd, which is the layout's own ad view; it is assigned
     * once, after the first global layout pass.
     */
    private var bannerAd: BannerAdView? = null

    /**
     * Cleared, with its event listener detached, by destroyInterstitialAd and by
     * InterstitialEventListener after the ad fails to show or is dismissed.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Assigned in onCreate only when adsEnable() returns true, and set back to null in onDestroy.
     */
    private var interstitialAdLoader: InterstitialAdLoader? = null

    private lateinit var binding: ActivitySearchBinding
    /**
     * When true, onCreateOptionsMenu calls setMenuOff right after inflating, so the font item
     * starts hidden and the spinner starts disabled.
     */
    private var menuOff = false
    /**
     * Index into dataSpinner (0 to 2), passed as the scope to getSearchResult. It is restored from
     * saved state, and the spinner listener compares against it so that only a real change of
     * scope starts a new search.
     */
    private var spinnerPosition = 0
    /**
     * Gate for both list click callbacks. When true, clicks return at once; it is set by
     * blockClickable() and cleared after BLOCK_DEFAULT_DELAY or in onResume.
     */
    private var blockClick = false

    /**
     * Three spinner labels; the position chosen among them becomes spinnerPosition, so their order
     * fixes the scope numbers 0, 1 and 2.
     */
    private var dataSpinner: Array<String> = arrayOf(
        "\u041e\u0431\u0449\u0438\u0439 \u043f\u043e\u0438\u0441\u043a",
        "\u041f\u043e\u0438\u0441\u043a \u0432 \u0432\u043e\u043f\u0440\u043e\u0441\u0430\u0445",
        "\u041f\u043e\u0438\u0441\u043a \u0432 \u043e\u0442\u0432\u0435\u0442\u0430\u0445"
    )

    /**
     * Most recent AlertDialog, either the font chooser or the categories dialog. Each new dialog
     * replaces the reference, so onResume and onDestroy can dismiss only the latest one.
     */
    private var dialog: AlertDialog? = null

    // адаптер для RecyclerView
    private var searchAdapter: SearchAdapter? = null

    /**
     * Null until onCreateOptionsMenu runs. Until then setMenuOff and setMenuOn skip the menu item
     * through safe calls but still toggle the spinner.
     */
    private var contentMenu: Menu? = null

    /**
     * Order matters: the binding is inflated before any view is touched, and saved state is
     * replayed last, after every listener is attached, so the restored beginSearch call uses the
     * restored spinnerPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // адаптирование приложения под новые версии Android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Only applied on API 35 and above, together with the insets listener below, which
            // then keeps the content clear of the system bars.
            enableEdgeToEdge()
        }

        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // изменение представления приложения
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Turns the system bar insets into margins on mainLayout. Returning CONSUMED stops
            // child views from applying the same insets a second time.
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { view, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

                view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        topMargin = insets.top
                        leftMargin = insets.left
                        bottomMargin = insets.bottom
                        rightMargin = insets.right
                    }

                WindowInsetsCompat.CONSUMED
            }
        }

        // переопределение для кнопки «Назад» встроенной навигации
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Same sequence as the toolbar home button: showAd, then finish.
            override fun handleOnBackPressed() {
                showAd()
                finish()
            }
        })

        // получение размера баннера
        binding.adViewSearchYandex.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Removes itself first, so the banner is configured only once. By this point the
                // view has been measured, so getAdSize can read a real width.
                override fun onGlobalLayout() {
                    binding.adViewSearchYandex.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)

                    bannerAd = loadBannerAd(getAdSize())
                }
            })

        // Any exception while creating the interstitial loader is swallowed, so the screen still
        // opens without ads.
        try {
            // загрузка полноэкранной рекламы
            if (adsEnable()) {
                val interstitialAdLoader = InterstitialAdLoader(this)
                val adLoadListener = object : InterstitialAdLoadListener {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // ничего не делать
                    }

                    override fun onAdFailedToLoad(error: AdRequestError) {
                        // ничего не делать
                    }
                }
                // Stores the local loader in the field, which onDestroy later clears.
                this.interstitialAdLoader = interstitialAdLoader

                loadInterstitialAd()
            }
        } catch (e: Exception) {
            // ничего не делать
        }

        // определение полноэкранного режима
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // Applies the full-screen preference by setting FLAG_FULLSCREEN on the window after
            // the content view is set.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // заголовок и кнопка «Назад» на Toolbar
        setSupportActionBar(binding.toolBarSearch)
        // Action bar setup is posted until the toolbar has been attached. The !! calls rely on
        // setSupportActionBar having run just above.
        binding.toolBarSearch.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = ""
        }

        // регистрируем локальный широковещательный ресивер
        LocalBroadcastManager.getInstance(this).registerReceiver(
            updateFontReceiver, IntentFilter("updateFont")
        )

        // адаптер для Spinner
        val adapterSpinner = ArrayAdapter(this, R.layout.spinner_text, dataSpinner)
        // The spinner shows its closed state with R.layout.spinner_text and its dropdown rows with
        // the platform's standard dropdown item.
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerSearch.adapter = adapterSpinner

        // обработка выбора значения в Spinner
        binding.spinnerSearch.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                // Hides the keyboard on every selection, including the callback the spinner fires
                // for its initial position.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.editSearch.windowToken, 0)

                // Initially both the selection and spinnerPosition are 0, so the first callback
                // only shows the keyboard. For example, with the text "pump" and the scope changed
                // from 0 to 1, spinnerPosition becomes 1 and beginSearch runs; with blank text,
                // the keyboard is shown instead.
                if (spinnerPosition != position) {
                    spinnerPosition = position

                    if (binding.editSearch.text != null
                        && !binding.editSearch.text.toString().isBlank()
                    ) {
                        beginSearch()
                    } else {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager
                        imm.showSoftInput(binding.editSearch, InputMethodManager.SHOW_IMPLICIT)
                    }
                } else {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(binding.editSearch, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // установка адаптера для RecyclerView
        binding.searchList.setHasFixedSize(true)
        // The layout manager gets the application context, and setHasFixedSize tells RecyclerView
        // that adapter changes do not resize the list itself.
        binding.searchList.layoutManager = LinearLayoutManager(this.applicationContext)

        // обработчик нажатия на крестик очистки поискового запроса из EditText
        binding.closeViewBtn.setOnClickListener {
            // Returns the screen to its empty state. Nulling searchAdapter means that later font
            // changes no longer rebind the old results.
            binding.editSearch.text.clear()
            binding.searchList.visibility = View.GONE
            binding.searchProgressBar.visibility = View.GONE
            binding.nothingSearch.visibility = View.VISIBLE
            searchAdapter = null
            binding.searchSmallText.visibility = View.GONE
            binding.searchSmallText.text = ""

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.editSearch, InputMethodManager.SHOW_IMPLICIT)
        }

        // обработчик нажатия на кнопку голосового ввода
        binding.voiceViewBtn.setOnClickListener {
            // Starts the platform speech recognizer in free-form mode. Any exception, such as no
            // activity being able to handle the intent, shows a toast instead.
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                    putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                    )
                }
                // The result arrives in onActivityResult under SPEECH_REQUEST_MODE.
                startActivityForResult(intent, SPEECH_REQUEST_MODE)
            } catch (ex: Exception) {
                Toast.makeText(this, getString(R.string.speech_text), Toast.LENGTH_SHORT).show()
            }
        }

        // обработчик нажатия на кнопку поиска
        binding.searchViewBtn.setOnClickListener {
            beginSearch()
        }

        // обработка нажатия на кнопку поиска на виртуальной клавиатуре
        binding.editSearch.setOnEditorActionListener { _, i, _ ->
            return@setOnEditorActionListener if (binding.editSearch.text.toString().isBlank()) {
                // Blank text ignores the action. Both branches return false, so default editor
                // handling still happens after beginSearch.
                false
            } else {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    beginSearch()
                }
                false
            }
        }

        // восстановление состояния экрана
        var restore = false
        var savedText: String? = null
        // Reads the same string-resource keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            savedText = savedInstanceState.getString(getString(R.string.SEARCH_TEXT))
            restore = savedInstanceState.getBoolean(getString(R.string.SEARCH_ENABLE), false)
            spinnerPosition = savedInstanceState.getInt(getString(R.string.SEARCH_POSITION), 0)
        }

        // The flag is written only for a non-blank query, so a blank field saves nothing and
        // nothing is replayed.
        if (restore && savedText != null) {
            binding.editSearch.setText(savedText)
            beginSearch()
        }
    }

    /** Метод для настройки баннера. */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        // Configures the layout's existing ad view with the computed size, the unit id from
        // resources and a listener whose callbacks do nothing, then returns that same view.
        binding.adViewSearchYandex.setAdSize(adSize)
        binding.adViewSearchYandex.setAdUnitId(getString(R.string.main_yandex_banner))
        binding.adViewSearchYandex.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() {
                // ничего не делать
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                // ничего не делать
            }

            override fun onAdClicked() {
                // ничего не делать
            }

            override fun onLeftApplication() {
                // ничего не делать
            }

            override fun onReturnedToApplication() {
                // ничего не делать
            }

            override fun onImpression(data: ImpressionData?) {
                // ничего не делать
            }
        })
        val adRequest = AdRequest.Builder().build()
        return binding.adViewSearchYandex
    }

    /** Метод для вычисления размера баннера. */
    private fun getAdSize(): BannerAdSize {
        // Width is 0 before layout, so the screen width is used instead. For example, 1080 px at
        // density 2.75 gives 392.7, rounded to 393 dp for the sticky size.
        val adWidthPixels = binding.adViewSearchYandex.width
        val adWidth =
            if (adWidthPixels == 0) resources.displayMetrics.widthPixels else adWidthPixels
        val adWidthDp = (adWidth / resources.displayMetrics.density).roundToInt()
        return BannerAdSize.stickySize(this, adWidthDp)
    }

    private fun loadInterstitialAd() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Keeps the menu so that setMenuOff and setMenuOn can find action_search_font later.
        menuInflater.inflate(R.menu.search_menu, menu)
        contentMenu = menu

        // если меню должно быть отключено, отключить опции меню
        if (menuOff) {
            setMenuOff()
        }

        return true
    }

    /**
     * Home finishes the screen like the back button, the font item opens a size chooser, and the
     * help item opens HelpActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // обработка нажатий на Toolbar
        return when (item.itemId) {
            android.R.id.home -> {
                showAd()
                finish()
                true
            }
            R.id.action_search_font -> {
                val dialogList = arrayOf(
                    getString(R.string.small_font),
                    getString(R.string.medium_font),
                    getString(R.string.large_font)
                )

                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0440\u0430\u0437\u043c\u0435\u0440")
                // List index 0, 1 or 2 is stored as FONT_PREF 1, 2 or 3. Calling
                // notifyDataSetChanged and reassigning the adapter makes the rows rebind with the
                // new size; before any search, searchAdapter is null and the list adapter is set
                // to null.
                builder.setItems(dialogList) { _, which ->
                    when (which) {
                        0 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext)
                            searchAdapter?.notifyDataSetChanged()
                            binding.searchList.adapter = searchAdapter
                        }
                        1 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext)
                            searchAdapter?.notifyDataSetChanged()
                            binding.searchList.adapter = searchAdapter
                        }
                        2 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext)
                            searchAdapter?.notifyDataSetChanged()
                            binding.searchList.adapter = searchAdapter
                        }
                    }
                }
                dialog = builder.create()
                dialog?.show()
                true
            }
            R.id.action_help_search -> {
                // HelpActivity receives HelpEnum.SEARCH under "HELP_EXTRA" to choose which help to
                // show.
                val i = Intent(applicationContext, HelpActivity::class.java)
                    .putExtra("HELP_EXTRA", HelpEnum.SEARCH)
                startActivity(i)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful speech result is handled; every other request or result code goes
        // straight to super.
        if (requestCode == SPEECH_REQUEST_MODE && resultCode == RESULT_OK) {
            try {
                // Null data throws here and is caught, which shows the error toast; an empty list
                // fails the same way at matches[0]. A null list gives "", and beginSearch ignores
                // blank text.
                val matches = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                val spokenText: String? = if (matches == null) "" else matches[0]

                // отобразить результат в поле ввода и начать поиск
                if (spokenText != null) {
                    binding.editSearch.setText(spokenText)
                    beginSearch()
                }
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.speech_error), Toast.LENGTH_SHORT).show()
            }
        }
        // Called in every case, after any speech handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves only a non-blank query, trimmed, together with the current scope; "  pump " is
        // stored as "pump".
        if (binding.editSearch.text != null && !binding.editSearch.text.toString().isBlank()) {
            outState.putBoolean(getString(R.string.SEARCH_ENABLE), true)
            outState.putInt(getString(R.string.SEARCH_POSITION), spinnerPosition)
            val text = binding.editSearch.text.toString().trim()
            outState.putString(getString(R.string.SEARCH_TEXT), text)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismisses the last dialog so it does not outlive the activity's window.
        dialog?.dismiss()

        // дерегистрируем локальный широковещательный ресивер
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFontReceiver)

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.editSearch.windowToken, 0)

        // Drops the loader, then detaches and clears any interstitial ad.
        interstitialAdLoader = null
        destroyInterstitialAd()
    }

    override fun onResume() {
        // Clears a click gate that may still be set, for example after returning from HelpActivity
        // before the delayed release ran.
        super.onResume()

        // снятие запрета нажатия на recyclerView
        blockClickable(false)

        // закрыть диалог, если он был открыт
        dialog?.dismiss()
    }

    /** Метод для поиска введенного пользователем слова. */
    fun beginSearch() {
        // если поле для ввода не пустое, запускаем поиск
        if (binding.editSearch.text != null
            && !binding.editSearch.text.toString().isBlank()
        ) {
            // Disables the scope spinner and the font item for the duration of the search;
            // setMenuOn re-enables them in the UI callback below.
            setMenuOff()

            // скрыть виртуальную клавиатуру
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.editSearch.windowToken, 0)

            binding.searchList.visibility = View.GONE
            binding.searchProgressBar.visibility = View.VISIBLE
            binding.nothingSearch.visibility = View.GONE

            // The query is trimmed and lowercased, so "  Pump " becomes "pump" both for
            // getSearchResult and for the adapter.
            val enter = binding.editSearch.text.toString().trim()
            val searchText = enter.lowercase()

            binding.doAsync {
                // Runs on a background thread; only the uiThread block below touches views.
                val searchResult = getSearchResult(applicationContext, searchText, spinnerPosition)

                uiThread {
                    // Empty results detach the list adapter and show the nothing-found view.
                    if (searchResult.isEmpty()) {
                        binding.searchList.adapter = null
                        binding.searchList.visibility = View.GONE
                        binding.searchProgressBar.visibility = View.GONE
                        binding.nothingSearch.visibility = View.VISIBLE
                    } else {
                        // устанавливаем для RecyclerView адаптер
                        searchAdapter = SearchAdapter(
                            searchResult, searchText, applicationContext,
                            object : OnSearchClickListeners {
                                override fun onClick(searchClass: SearchClass) {
                                    // запрет повторного нажатия
                                    if (blockClick) {
                                        return
                                    }
                                    blockClickable()

                                    // A blank guid marks an answer row, so the question guid is
                                    // looked up from the answer id; otherwise the row already
                                    // carries it.
                                    val guid = if (searchClass.guid.isBlank()) {
                                        getQuestionGuidByAnswerId(applicationContext, searchClass.id)
                                    } else {
                                        searchClass.guid
                                    }
                                    val question = getQuestionByGuid(applicationContext, guid)

                                    // вызов диалога с окном для ввода заметки к вопросу
                                    QuestionDialog.newDialog(question, QuestionDialogEnum.NOTE, searchText)
                                        .show(
                                            supportFragmentManager,
                                            "SEARCH_QUESTION_DIALOG_TAG"
                                        )

                                    // снять блокировку нажатий после задержки
                                    Handler().postDelayed(
                                        { blockClickable(false) },
                                        resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong()
                                    )
                                }
                            }
                        )

                        // обработчик нажатия на кнопку информации о категориях
                        searchAdapter?.setOnInfoClickListener(object : OnSearchClickListeners {
                            override fun onClick(searchClass: SearchClass) {
                                // запрет повторного нажатия
                                if (blockClick) {
                                    return
                                }
                                blockClickable()

                                // Mirrors the rule above: a non-blank guid means the row id is
                                // already a question id; otherwise the question id is resolved
                                // from the answer id.
                                val questionId = if (searchClass.guid.isNotBlank()) {
                                    searchClass.id
                                } else {
                                    getQuestionIdByAnswerId(applicationContext, searchClass.id)
                                }

                                // получение строки с названиями категорий, в которых используется вопрос
                                val categoriesName =
                                    getCategoriesStringByQuestionId(
                                        applicationContext, questionId
                                    )

                                val builder = AlertDialog.Builder(
                                    this@SearchActivity, R.style.AppCompatAlertDialogStyle
                                )
                                builder.setTitle("\u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0435\u0442\u0441\u044f \u0432 \u043a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044f\u0445:")
                                builder.setMessage(categoriesName)
                                builder.setPositiveButton("\u0417\u0430\u043a\u0440\u044b\u0442\u044c", null)

                                dialog = builder.create()
                                dialog?.show()

                                // после задержки дать снова доступ к нажатию на кнопки в recyclerView
                                Handler().postDelayed(
                                    { blockClickable(false) },
                                    resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong()
                                )
                            }
                        })

                        binding.searchList.adapter = searchAdapter
                        binding.searchProgressBar.visibility = View.GONE
                        binding.nothingSearch.visibility = View.GONE
                        binding.searchList.visibility = View.VISIBLE
                    }

                    // Shows the field's current, untrimmed text in guillemets, read when the
                    // results arrive rather than when the search started.
                    val searchTextEdit = "«${binding.editSearch.text}»"
                    binding.searchSmallText.text = searchTextEdit
                    binding.searchSmallText.visibility = View.VISIBLE
                    // Runs in both branches, so the spinner and font item come back whether or not
                    // anything was found.
                    setMenuOn()
                }
            }
        }
    }

    /** Метод для блокировки повторного нажатия на RecyclerView. */
    internal fun blockClickable(block: Boolean = true) {
        // With no argument it sets the gate, and blockClickable(false) releases it.
        blockClick = block
    }

    /** Метод для отключения меню. */
    private fun setMenuOff() {
        // The menu item is hidden only if the menu already exists, while the spinner is disabled
        // in every case.
        val menu = contentMenu
        val menuItem = menu?.findItem(R.id.action_search_font)
        menuItem?.isVisible = false
        binding.spinnerSearch.isEnabled = false
    }

    /** Метод для включения меню. */
    internal fun setMenuOn() {
        // Exact inverse of setMenuOff.
        val menu = contentMenu
        val menuItem = menu?.findItem(R.id.action_search_font)
        menuItem?.isVisible = true
        binding.spinnerSearch.isEnabled = true
    }

    /** Широковещательный ресивер для изменения размера шрифта. */
    private val updateFontReceiver = object : BroadcastReceiver() {
        // Does the same rebind as the font chooser, so a size change made elsewhere is applied to
        // the current results.
        override fun onReceive(context: Context, intent: Intent) {
            searchAdapter?.notifyDataSetChanged()
            binding.searchList.adapter = searchAdapter
        }
    }

    /** Метод для уничтожения полноэкранной рекламы. */
    private fun destroyInterstitialAd() {
        // Detaches the listener before dropping the reference, so the ad can no longer call back
        // into this activity.
        interstitialAd?.apply {
            setAdEventListener(null)
        }
        interstitialAd = null
    }

    /** Внутренний класс для прослушивания событий Interstitial. */
    private inner class InterstitialEventListener : InterstitialAdEventListener {
        override fun onAdShown() {
            // ничего не делать
        }

        /**
         * After a failed show or a dismissal, the listener is detached, the ad is cleared, and
         * loadInterstitialAd is called again.
         */
        override fun onAdFailedToShow(adError: AdError) {
            interstitialAd?.setAdEventListener(null)
            interstitialAd = null
            loadInterstitialAd()
        }

        override fun onAdDismissed() {
            interstitialAd?.setAdEventListener(null)
            interstitialAd = null
            loadInterstitialAd()
        }

        override fun onAdClicked() {
            // ничего не делать
        }

        override fun onAdImpression(data: ImpressionData?) {
            // ничего не делать
        }
    }

    private fun showAd() {
    }

    companion object {
        /**
         * Request code matched in onActivityResult to recognise the speech recognizer's result.
         */
        const val SPEECH_REQUEST_MODE = 101
    }

}
