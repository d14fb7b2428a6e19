/*
 * Shows the notes stored for the currently selected category in a RecyclerView and lets the user
 * open, add, delete, search and resize them, or switch or update the category. onCreate wires the
 * views, reads the current category and then calls beginLoad, which builds a fresh NotesAdapter
 * from getAllNotes; later changes go through updateAdapter or another beginLoad. The options menu
 * is created after onCreate, so contentMenu can be null while disableMenu and enableMenu run, and
 * enableMenu from onCreateOptionsMenu sets the final item visibility. A shared blockClick flag is
 * raised by each dialog-opening action and cleared after BLOCK_DEFAULT_DELAY, so rapid taps do not
 * stack dialogs. Search text and panel state survive recreation through onSaveInstanceState and
 * the searchPanelOpen flag.
 */
package belvarel.vitaly.promtests.activities

import android.app.Activity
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
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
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

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.NotesAdapter
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.FloatingActionButtonBehavior
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.databinding.ActivityNotesBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.NoteTypeEnum
import belvarel.vitaly.promtests.enums.QuestionDialogEnum
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.listeners.OnNotesClickListeners
import belvarel.vitaly.promtests.services.adsEnable
import belvarel.vitaly.promtests.services.deleteNote
import belvarel.vitaly.promtests.services.deleteNotesByCategory
import belvarel.vitaly.promtests.services.getAllNotes
import belvarel.vitaly.promtests.services.getChoosenActualCategory
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getMaxQuestionCountByCategoryId
import belvarel.vitaly.promtests.services.getQuestionByGuidAndCategoryId
import belvarel.vitaly.promtests.services.getQuestionCountTextByNumber
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.updateSaveCategory
import belvarel.vitaly.promtests.widgets.CategoryFilterDialog
import belvarel.vitaly.promtests.widgets.NoteDialog
import belvarel.vitaly.promtests.widgets.QuestionDialog

class NotesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNotesBinding
    /**
     * Menu received in onCreateOptionsMenu; it stays null until then, so code touching menu items
     * either checks it or relies on the caller having checked.
     */
    private var contentMenu : Menu? = null
    /**
     * Holds only the most recently created AlertDialog (delete, delete-all, font or category
     * update); onResume and onDestroy dismiss whichever one it holds.
     */
    private var dialog: AlertDialog? = null
    /**
     * Debounce flag: actions return early while it is true, and each one posts a delayed reset to
     * false.
     */
    private var blockClick = false
    private var menuOff = false
    /**
     * Set in onCreate when a restored search was open; enableMenu reads it once to keep the search
     * layout visible with the search icon hidden, then resets it to false.
     */
    private var searchPanelOpen = false
    /**
     * Request code passed to startActivityForResult for speech input and matched again in
     * onActivityResult.
     */
    private val speechRequestMode = 101
    /**
     * Handles the local "updateFont" broadcast by redrawing every row and reassigning the adapter
     * so rows rebind. The isInitialized check skips the work if beginLoad has not yet assigned the
     * adapter.
     */
    private val updateFontReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { if (this@NotesActivity::adapter.isInitialized) { adapter.notifyDataSetChanged();  binding.notesList.adapter = adapter } }    }
    private lateinit var adapter: NotesAdapter
    private lateinit var currentCategory: CategoryClass
    private lateinit var bannerAd: BannerAdView
    /**
     * Cleared together with its event listener by destroyInterstitialAd in onDestroy.
     */
    internal var interstitialAd: InterstitialAd? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null

    /**
     * Hides the menu while loading, builds a new adapter over all notes of currentCategory with
     * open and delete handlers, installs it, toggles the empty panel and restores the menu. The
     * new adapter is unfiltered, so callers that have active search text must reapply the filter
     * afterwards, as the category-switch paths do.
     */
    private fun beginLoad() {
        disableMenu()
        val notesList = getAllNotes(applicationContext, currentCategory.id)
        adapter = NotesAdapter(object : OnNotesClickListeners {
            override fun onItemClick(item: NoteClass) {
                if (blockClick) return
                blockClickable()
                // QUESTION items open NoteDialog for that note, with listeners for adding and
                // updating; HEAD items look up the question by guid within the current category
                // and open it in QuestionDialog's NOTE mode.
                if (item.type == NoteTypeEnum.QUESTION) {
                    val currentDialog = NoteDialog.newDialog(item)
                    currentDialog.show(supportFragmentManager, "NOTE_DIALOG_TAG")
                    currentDialog.setOnNoteAddListeners(NotesActivityNoteAddListener(this@NotesActivity))
                    currentDialog.setOnNoteUpdateListeners(NotesActivityNoteUpdateListener(this@NotesActivity))
                } else if (item.type == NoteTypeEnum.HEAD) {
                    val question = getQuestionByGuidAndCategoryId(applicationContext, item.guid, currentCategory.id)
                    val currentDialog = QuestionDialog.newDialog(question, QuestionDialogEnum.NOTE)
                    currentDialog.show(supportFragmentManager, "QUESTION_NOTE_DIALOG_TAG")
                    currentDialog.setOnNoteListeners(NotesActivityQuestionNoteListener(this@NotesActivity))
                    currentDialog.setOnAddNoteListeners(NotesActivityQuestionAddNoteListener(this@NotesActivity))
                }
                // Handler() without a looper argument binds to the current thread's looper, which
                // is the main thread for a click callback, so the reset runs on the UI thread.
                Handler().postDelayed({ blockClickable(false)  }, (resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY)).toLong())
            }
        }, applicationContext, notesList)

        // Delete asks for confirmation first; on success updateAdapter reloads from storage while
        // keeping any active search filter, and on failure only a toast is shown.
        adapter.setOnDeleteClickListener(object: OnNotesClickListeners {
            override fun onItemClick(item: NoteClass) {
                if (blockClick) return
                blockClickable()

                val alert = AlertDialog.Builder(this@NotesActivity, R.style.AppCompatAlertDialogStyle)
                alert.setTitle("Удалить заметку?")
                alert.setPositiveButton("Да") { dialog, whichButton ->
                    if (deleteNote(applicationContext, item.id)) {
                        updateAdapter()
                        Toast.makeText(this@NotesActivity, "Заметка удалена", Toast.LENGTH_SHORT).show()
                    }
                    else Toast.makeText(this@NotesActivity, "Ошибка при удалении заметки!", Toast.LENGTH_SHORT).show() }
                alert.setNegativeButton("Нет", null)
                // Stored in the shared field so onResume and onDestroy can dismiss it.
                dialog = alert.create()
                if (dialog != null) dialog!!.show()
                Handler().postDelayed({ blockClickable(false)  }, (resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY)).toLong())
            } })

        binding.notesList.adapter = adapter
        // The adapter was assigned just above, so the not-null assertion holds here.
        checkInterface(binding.notesList.adapter!!.itemCount, binding.notesList, binding.nothingNotes)
        enableMenu()

        // The update warning panel is shown only when the current category is not actual.
        if (currentCategory.isActual) binding.bottomIncludeLayout.updateWarningPanel.visibility = View.GONE
        else binding.bottomIncludeLayout.updateWarningPanel.visibility = View.VISIBLE
    }

    private fun blockClickable(block: Boolean = true) { blockClick = block }

    /**
     * The list is visible only when count is greater than 1: with count 0 or 1 the list is hidden
     * and nothingPanel shown. The add button is brought back whenever it was left INVISIBLE.
     */
    private fun checkInterface(count: Int, recycler: RecyclerView, nothingPanel: ScrollView) {
        if (count > 1) { recycler.visibility = View.VISIBLE; nothingPanel.visibility = View.GONE } else { recycler.visibility = View.GONE;nothingPanel.visibility = View.VISIBLE }
        if (binding.addFloatButton.visibility == View.INVISIBLE) binding.addFloatButton.show()
    }

    /**
     * Detaches the event listener before dropping the reference.
     */
    private fun destroyInterstitialAd() { interstitialAd?.setAdEventListener(null); interstitialAd = null }

    /**
     * Hides all six menu items and the search layout; when the menu does not exist yet, only the
     * search layout is hidden.
     */
    private fun disableMenu() {
        val menu = contentMenu
        if (menu != null) {
            menu.findItem(R.id.action_filter_notes).isVisible = false
            menu.findItem(R.id.action_search_notes).isVisible = false
            menu.findItem(R.id.action_delete_notes).isVisible = false
            menu.findItem(R.id.action_font_notes).isVisible = false
            menu.findItem(R.id.action_help_notes).isVisible = false
            menu.findItem(R.id.action_show_bottom_panel).isVisible = false }
        binding.searchLayoutNotes.visibility = View.GONE
    }

    /**
     * Filter, delete, font, help and bottom-panel items are always shown. The search icon
     * reappears only when no search is pending: a restored open panel or non-blank search text
     * keeps the layout visible and leaves the icon as disableMenu set it.
     */
    private fun enableMenu() {
        val menu = contentMenu
        if (menu != null) {
            menu.findItem(R.id.action_filter_notes).isVisible = true
            if (searchPanelOpen) { searchPanelOpen = false;  binding.searchLayoutNotes.visibility = View.VISIBLE }
            else {
                if (binding.searchTextNotes.text != null && !binding.searchTextNotes.text.toString().isBlank()) binding.searchLayoutNotes.visibility = View.VISIBLE
                else { menu.findItem(R.id.action_search_notes).isVisible = true; binding.searchLayoutNotes.visibility = View.GONE } }
            menu.findItem(R.id.action_delete_notes).isVisible = true
            menu.findItem(R.id.action_font_notes).isVisible = true
            menu.findItem(R.id.action_help_notes).isVisible = true
            menu.findItem(R.id.action_show_bottom_panel).isVisible = true }
    }

    /**
     * Banner width in dp, the banner's measured width divided by density. Example: before layout,
     * width 0 falls back to a 1080 px screen; at density 2.75 that gives 392.7, rounded to 393.
     */
    private fun getAdSize(): BannerAdSize {
        val density = resources.displayMetrics.density
        var adWidthPixels = binding.adViewNotesYandex.width
        if (adWidthPixels == 0) { adWidthPixels = resources.displayMetrics.widthPixels }
        val adWidth = (adWidthPixels / density).roundToInt()
        return BannerAdSize.stickySize(this, adWidth)
    }

    /**
     * Sets the sticky size and the ad unit id from resources on the layout's banner view and
     * attaches a listener whose callbacks do nothing; returns that same view.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {
        val banner = binding.adViewNotesYandex
        banner.setAdSize(adSize)
        banner.setAdUnitId(getString(R.string.advanced_yandex_banner))
        banner.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() { }
            override fun onAdFailedToLoad(adRequestError: AdRequestError) { }
            override fun onAdClicked() { }
            override fun onLeftApplication() { }
            override fun onReturnedToApplication() { }
            override fun onImpression(impressionData: ImpressionData?) { } })
        AdRequest.Builder().build()
        return banner
    }

    internal fun loadInterstitialAd() { }

    /**
     * Opens CategoryFilterDialog. A different choice is persisted with updateSaveCategory,
     * currentCategory is re-read, the bottom panel refreshed, LAST_QUESTION_POSITION_PREF reset to
     * -1 and the list rebuilt.
     */
    private fun openFilterCategory() {
        if (blockClick) return
        blockClickable()
        val currentDialog = CategoryFilterDialog.newDialog()
        currentDialog.show(supportFragmentManager, "FILTER_CATEGORY_TAG")
        currentDialog.setOnChooseCategoryClickListeners(object: OnCategoryClickListeners {
            override fun onClick(categoryClass: CategoryClass) {
                // Picking the category already shown does nothing, so there is no reload and the
                // last question position is not reset.
                if (currentCategory.guid == categoryClass.guid) return
                if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                    currentCategory = getCurrentCategory(applicationContext)
                    setInfoText()
                    setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
                    beginLoad()
                    // beginLoad installed an unfiltered adapter, so non-blank search text is
                    // reapplied here and the empty panel checked again against the filtered count.
                    if (!binding.searchTextNotes.text.toString().isBlank()) { // если поиск по тексту был открыт
                        adapter.filterData(binding.searchTextNotes.text.toString().trim())
                        checkInterface(binding.notesList.adapter!!.itemCount, binding.notesList, binding.nothingNotes) }
                    if (binding.addFloatButton.visibility == View.INVISIBLE) binding.addFloatButton.show() }
                else { Toast.makeText(this@NotesActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show() } } })
        Handler().postDelayed({ blockClickable(false)  }, (resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY)).toLong())
    }

    /**
     * Attaches FloatingActionButtonBehavior to the add button's CoordinatorLayout params;
     * requestLayout makes the new behavior take effect.
     */
    private fun setBehavior() {
        val params = binding.addFloatButton.layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = FloatingActionButtonBehavior(applicationContext, null)
        binding.addFloatButton.requestLayout()  }

    /**
     * Fills the bottom panel from currentCategory: name, short name, date, and the question count
     * followed by the word from getQuestionCountTextByNumber for that number. The warning button
     * is shown only for a category that is not actual.
     */
    private fun setInfoText() {
        binding.bottomIncludeLayout.fullCategoryText.text = currentCategory.name
        binding.bottomIncludeLayout.changeCategoryButton.text = currentCategory.shortName
        var questionCount = getMaxQuestionCountByCategoryId(currentCategory.id, applicationContext)

        var question = "$questionCount ${getQuestionCountTextByNumber(questionCount)}"
        binding.bottomIncludeLayout.questionsCountText.text = question

        binding.bottomIncludeLayout.categoryDateText.text = currentCategory.stringDate
        if (!currentCategory.isActual) { binding.bottomIncludeLayout.warningButton.visibility = View.VISIBLE } else { binding.bottomIncludeLayout.warningButton.visibility = View.GONE }
    }

    /**
     * Dereferences contentMenu without a check; onCreate calls it only after checking, and the
     * menu-item handler runs only once the menu exists.
     */
    private fun setSearchMenuOff() { contentMenu!!.findItem(R.id.action_search_notes).isVisible = false   }

    private fun setSearchMenuOn() { contentMenu!!.findItem(R.id.action_search_notes).isVisible = true }

    private fun showAd() { }

    /**
     * Reloads notes from storage. Blank search text swaps in the full list; otherwise swapFilter
     * receives the trimmed query, so the visible result stays filtered. The empty panel is then
     * re-evaluated.
     */
    fun updateAdapter() { if (binding.searchTextNotes.text.toString().isBlank()) adapter.swap(getAllNotes(applicationContext, currentCategory.id))
        else adapter.swapFilter(getAllNotes(applicationContext, currentCategory.id), binding.searchTextNotes.text.toString().trim())
        checkInterface(adapter.itemCount, binding.notesList, binding.nothingNotes) }

    /**
     * Looks up a newer category by the current short name. A non-zero id means a replacement
     * exists, so the dialog offers to switch; id 0 gives a notice-only dialog with just the cancel
     * button.
     */
    private fun updateWarningCategory() {
        if (blockClick) return
        blockClickable()
        val actualCategory = getChoosenActualCategory(applicationContext, currentCategory.shortName)
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(if (actualCategory.id != 0) "Обновление категории" else "Категория не актуальна")

        var testText = if (actualCategory.id != 0) "<div>Категория <b>${currentCategory.shortName} ${currentCategory.stringDate}</b> устарела</div> " +
                "<div>Обновить на актуальную категорию <b>${actualCategory.shortName} ${actualCategory.stringDate}</b>?</div>"
        else "<div>Категория <b>${currentCategory.shortName} ${currentCategory.stringDate}</b> больше не используется на тестировании</div> "

        // The message is HTML; from API 24 the flagged fromHtml overload is used, and older
        // versions use the single-argument form.
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(testText, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(testText)
        builder.setMessage(message)

        // Switching repeats the steps of a category pick in openFilterCategory: persist, re-read,
        // refresh the panel, reset the last position, rebuild and reapply any search filter.
        if (actualCategory.id != 0) {
            builder.setPositiveButton("Обновить") { dialog, whichButton ->
                if (currentCategory.guid == actualCategory.guid) return@setPositiveButton
                if (updateSaveCategory(applicationContext, actualCategory.guid)) {
                    currentCategory = getCurrentCategory(applicationContext)
                    setInfoText()
                    setSharedPrefInt(getString(R.string.LAST_QUESTION_POSITION_PREF), -1, applicationContext)
                    beginLoad()
                    if (!binding.searchTextNotes.text.toString().isBlank()) { // если поиск по тексту был открыт
                        adapter.filterData(binding.searchTextNotes.text.toString().trim())
                        checkInterface(binding.notesList.adapter!!.itemCount, binding.notesList, binding.nothingNotes) }
                    if (binding.addFloatButton.visibility == View.INVISIBLE) binding.addFloatButton.show() }
                else { Toast.makeText(this@NotesActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show() }   } }

        builder.setNeutralButton("Отмена") { dialog, whichButton -> }
        dialog = builder.create()
        if (dialog != null) dialog!!.show()
        Handler().postDelayed({ blockClickable(false)  }, (resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY)).toLong())
    }

     @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful speech result is used: its first entry becomes the search text, and
        // the text watcher then filters the list. A null result list yields empty text; any
        // exception, such as an empty list, shows a toast instead.
        if (requestCode == speechRequestMode && resultCode == Activity.RESULT_OK) {
            try {
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                val spokenText: String? = if (result == null) "" else result[0]

                // Set the text into text view.
                if (spokenText != null) binding.searchTextNotes.setText( spokenText ) }
            catch (ex: Exception) { Toast.makeText(this@NotesActivity, getString(R.string.speech_error), Toast.LENGTH_SHORT).show() } }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is enabled only on API 35 and above, where system-bar insets are applied as
        // margins on notesContent and then consumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) enableEdgeToEdge()
        binding = ActivityNotesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.notesContent) { v: View, windowInsets: WindowInsetsCompat ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = insets.top
                mlp.leftMargin = insets.left
                mlp.bottomMargin = insets.bottom
                mlp.rightMargin = insets.right
                v.layoutParams = mlp
                WindowInsetsCompat.CONSUMED } }

        // Back and the toolbar Up button follow the same path: showAd, then finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { showAd(); finish() } })

        // The banner size needs the view's measured width, so loading waits for the first global
        // layout; the listener removes itself so the banner is set up only once.
        binding.adViewNotesYandex.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.adViewNotesYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)
                bannerAd = loadBannerAd(getAdSize()) } })

        // The interstitial loader is created only when adsEnable() is true; any exception in this
        // block is caught so it does not propagate out of onCreate.
        try { if (adsEnable()) {
                val loader = InterstitialAdLoader(this)
                val listener = object : InterstitialAdLoadListener {
                    override fun onAdLoaded(interstitialAdBanner: InterstitialAd) { }
                    override fun onAdFailedToLoad(adRequestError: AdRequestError) { } }
                interstitialAdLoader = loader
                loadInterstitialAd() } } catch (ex: Exception) { }

        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)  }

        // currentCategory must be set before setInfoText and beginLoad, which both read it.
        currentCategory = getCurrentCategory(applicationContext)
        setInfoText()

        setSupportActionBar(binding.toolBarNotes)
        // Posted to the toolbar so the action bar calls run after setSupportActionBar has taken
        // effect and the toolbar is attached.
        binding.toolBarNotes.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Мои заметки" }

        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateFontReceiver, IntentFilter("updateFont"))
        binding.notesList.setHasFixedSize(true)
        binding.notesList.layoutManager = LinearLayoutManager(applicationContext)
        binding.changeCategoryLayout.setOnClickListener { openFilterCategory() }
        binding.bottomIncludeLayout.changeCategoryButton.setOnClickListener { openFilterCategory() }
        binding.bottomIncludeLayout.warningButton.setOnClickListener { updateWarningCategory() }
        binding.bottomIncludeLayout.warningHelpButton.setOnClickListener { updateWarningCategory() }
        binding.bottomIncludeLayout.changeCategoryHelpButton.setOnClickListener { openFilterCategory() }
        // With the hide preference on, the category panel starts hidden. Scrolling up (dy < 0)
        // shows it collapsed, or keeps it hidden if the preference is set; scrolling down hides
        // it; dy 0 leaves it unchanged.
        val isCategoryPanelHide: Boolean = getSharedPrefBoolean(applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)
        if (isCategoryPanelHide) BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet).state = BottomSheetBehavior.STATE_HIDDEN
        binding.notesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                if (dy < 0) {if (isCategoryPanelHide) bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN else bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED}
                else if (dy > 0) {bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN } }  })

        // Must run before the text watcher is added and before restored text is set below, because
        // setText fires onTextChanged, which uses the adapter.
        beginLoad()

        binding.searchTextNotes.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every text change filters by the trimmed text and re-evaluates the empty panel
            // against the filtered count.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter.filterData(s.trim().toString())
                checkInterface(adapter.itemCount, binding.notesList, binding.nothingNotes) } })

        // If no activity can handle the speech intent, the exception is caught and a toast is
        // shown.
        binding.voiceButtonNotes.setOnClickListener {
            try {
                // Start speech recognition; the result arrives in onActivityResult
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM )
                this@NotesActivity.startActivityForResult(intent, speechRequestMode) }
            catch (ex: Exception) { Toast.makeText(this@NotesActivity, getString(R.string.speech_text), Toast.LENGTH_SHORT).show() } }

        // A first tap with text clears it, and the watcher then restores the full list. A tap on
        // empty text closes the panel, hides the keyboard and shows the search icon again.
        binding.clearButtonNotes.setOnClickListener {
            if (!binding.searchTextNotes.text.toString().isBlank()) binding.searchTextNotes.text.clear()
            else {
                binding.searchLayoutNotes.visibility = View.GONE
                binding.searchTextNotes.text.clear()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.searchTextNotes.windowToken, 0)
                setSearchMenuOn() } }

        setBehavior()
        // Passing null to NoteDialog opens it for a new note; it uses the same debounce as the
        // other dialogs.
        binding.addFloatButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable()
            val currentDialog = NoteDialog.newDialog(null)
            currentDialog.show(supportFragmentManager, "ADD_NOTE_DIALOG_TAG")
            currentDialog.setOnNoteAddListeners(NotesActivityCreateListener(this))
            Handler().postDelayed({ blockClickable(false) }, (resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY)).toLong())}

        // Restores search only when the saved state has both the enable flag and the text.
        // onSaveInstanceState writes them together, only while the panel is visible.
        var searchFieldText: String? = null
        var searchEnable = false
        if (savedInstanceState != null) {
            searchFieldText = savedInstanceState.getString(getString(R.string.SEARCH_TEXT))
            searchEnable = savedInstanceState.getBoolean(getString(R.string.SEARCH_ENABLE), false) }
        if (searchEnable && searchFieldText != null) {
            menuOff = true
            // The menu normally does not exist yet at this point, so searchPanelOpen lets
            // enableMenu keep the icon hidden once onCreateOptionsMenu runs.
            if (contentMenu != null) setSearchMenuOff()
            binding.searchTextNotes.setText(searchFieldText)
            binding.searchLayoutNotes.visibility = View.VISIBLE
            searchPanelOpen = true }
    }

    /**
     * Inflates the menu, keeps a reference for later visibility changes and applies the current
     * state through enableMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.notes_menu, menu)
        contentMenu = menu
        enableMenu()
        return true }

    /**
     * Unregisters the font receiver, dismisses the tracked dialog, hides the keyboard and releases
     * the interstitial references.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFontReceiver)
        if (dialog != null) dialog!!.dismiss()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.searchTextNotes.windowToken, 0)
        if (interstitialAdLoader != null) { }
        interstitialAdLoader = null
        destroyInterstitialAd()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {// This ID represents the Home or Up button
                showAd();    finish();    return true }
            R.id.action_delete_notes -> {
                // When getOriginalItemCount reports 0, only a toast is shown and no confirmation
                // dialog opens.
                if (adapter.getOriginalItemCount() == 0) {
                    Toast.makeText(this@NotesActivity, "Заметок нет", Toast.LENGTH_SHORT).show();    return true}

                val alert = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                alert.setTitle("Удалить все заметки?")
                alert.setPositiveButton("Да") { dialog, whichButton ->
                    if (deleteNotesByCategory(applicationContext, adapter.getNoteGuids().joinToString("','"))) {
                        updateAdapter()
                        Toast.makeText(this@NotesActivity, "Заметки удалены", Toast.LENGTH_SHORT).show()   }
                    else { Toast.makeText(this@NotesActivity, "Ошибка при удалении заметок!", Toast.LENGTH_SHORT).show()   }  }

                alert.setNegativeButton("Нет", null)
                dialog = alert.create()
                if (dialog != null) dialog!!.show()
                return true  }
            R.id.action_filter_notes -> { openFilterCategory();    return true }
            R.id.action_font_notes -> {
                val fontSizes = arrayOf(getString(R.string.small_font), getString(R.string.medium_font), getString(R.string.large_font))
                val alert = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                alert.setTitle("Выберите размер")
                // List positions 0, 1 and 2 are stored in FONT_PREF as 1, 2 and 3; reassigning the
                // adapter makes every row rebind with the new size.
                alert.setItems(fontSizes) { dialog, which ->
                    when (which) {
                        0 -> { setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext);adapter.notifyDataSetChanged(); binding.notesList.adapter = adapter }
                        1 -> { setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext); adapter.notifyDataSetChanged(); binding.notesList.adapter = adapter }
                        2 -> { setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext); adapter.notifyDataSetChanged(); binding.notesList.adapter = adapter } } }
                dialog = alert.create()
                if (dialog != null) dialog!!.show()
                return true }
            // Opens HelpActivity with HelpEnum.NOTE passed as HELP_EXTRA.
            R.id.action_help_notes -> { startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.NOTE)); return true }
            // Hides the search icon and shows the search layout; the keyboard is requested only if
            // the field actually takes focus.
            R.id.action_search_notes -> {
                setSearchMenuOff()
                binding.searchLayoutNotes.visibility = View.VISIBLE
                if (binding.searchTextNotes.requestFocus()) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(binding.searchTextNotes, InputMethodManager.SHOW_IMPLICIT)}
                return true }

            // Toggles the category panel: any state other than expanded becomes expanded, and
            // expanded goes back to hidden or collapsed according to the hide preference.
            R.id.action_show_bottom_panel -> {
                val bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomIncludeLayout.bottomSheet)
                val isCategoryPanelHide: Boolean = getSharedPrefBoolean(applicationContext.getString(R.string.HIDE_CATEGORY_PANEL_PREF), applicationContext)
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                else { if (isCategoryPanelHide) bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                     else bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED }
                return true }

            else ->  return super.onOptionsItemSelected(item) } }

    /**
     * Clears the debounce flag, which may still be set if a delayed reset was pending when the
     * activity paused, and dismisses any tracked dialog.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        if (dialog != null) dialog!!.dismiss()
    }

    /**
     * Search state is saved only while the search layout is visible, with the text trimmed; a
     * closed panel saves nothing, so it is not restored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (binding.searchLayoutNotes.visibility == View.VISIBLE) {
            outState.putBoolean(getString(R.string.SEARCH_ENABLE), true)
            outState.putString(getString(R.string.SEARCH_TEXT), binding.searchTextNotes.text.toString().trim()) } }
}
