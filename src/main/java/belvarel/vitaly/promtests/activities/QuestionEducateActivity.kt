/*
 * Shows one study stage of the current category as a scrollable list of questions, where a tap
 * opens a question dialog and a star toggles the question's favorite state. onCreate sets up
 * edge-to-edge insets, back handling, the banner and interstitial ads, the toolbar, the hide
 * switch and the header text. It then calls beginLoad, which builds the adapter that the font
 * menu, the switch and the dialogs later refresh. A shared blockClick flag is raised by a tap and
 * lowered after a configured delay or on resume, so rapid taps cannot open several dialogs. The
 * stage number arrives through the STAGE_EXTRA intent extra, and the category comes from
 * getCurrentCategory.
 */
package belvarel.vitaly.promtests.activities

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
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

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.QuestionEducateAdapter
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.databinding.ActivityQuestionEducateBinding
import belvarel.vitaly.promtests.listeners.OnBooleanListeners
import belvarel.vitaly.promtests.listeners.OnFavoriteClickListeners
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener
import belvarel.vitaly.promtests.services.getAllEducateThemesByCategoryIdAndStage
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getEducateQuestionsByCategoryId
import belvarel.vitaly.promtests.services.setFavoriteQuestion
import belvarel.vitaly.promtests.services.adsEnable
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.setSharedPrefBoolean
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.setTextViewHTML
import belvarel.vitaly.promtests.widgets.QuestionDialog

/**
 * Single screen activity; the adapter and the click lock are the state its callbacks share.
 */
class QuestionEducateActivity : AppCompatActivity() {

    /**
     * Cleared by AdEventListener and by destroyInterstitialAd, which each detach its event
     * listener before dropping the reference.
     */
    internal var interstitialAd: InterstitialAd? = null
    private var dialog: AlertDialog? = null
    private var bannerAd: BannerAdView? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Created in beginLoad and null until then, which is why the switch and font callbacks use
     * safe calls.
     */
    internal var questionAdapter: QuestionEducateAdapter? = null
    /**
     * Assigned in onCreate before setInfoText and beginLoad read it, so both calls must stay after
     * that assignment.
     */
    private lateinit var currentCategory: CategoryClass
    private var stageNum: Int = 0
    /**
     * True while a tap is being handled; question taps and the font menu item return early while
     * it is set.
     */
    private var blockClick: Boolean = false
    private lateinit var binding: ActivityQuestionEducateBinding

    @SuppressLint("DefaultLocale", "NonConstantResourceId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }

        binding = ActivityQuestionEducateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Margins rather than padding move the whole layout inside the system bars; for example, a
        // 48 px status bar gives a top margin of 48. Returning CONSUMED stops the insets from
        // being applied again to child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Для того чтобы работал EdgeToEdge

            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, insets ->

                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = systemBars.top
                mlp.leftMargin = systemBars.left
                mlp.bottomMargin = systemBars.bottom
                mlp.rightMargin = systemBars.right
                v.layoutParams = mlp
                WindowInsetsCompat.CONSUMED
            }
        }

        // Enabled from the start, so it replaces the default back behaviour for the whole life of
        // the screen. Like the toolbar up arrow, it goes through showAd before closing.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Обработка системной кнопки "Назад"

                showAd()
                finish()
            }
        }

        onBackPressedDispatcher.addCallback(this, callback)


        // The banner size depends on the view's width, which is 0 before the first layout pass.
        // The listener removes itself at once so the banner is configured a single time.
        binding.adViewQuestionEducateYandex.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.adViewQuestionEducateYandex.viewTreeObserver.removeOnGlobalLayoutListener(this)
                bannerAd = loadBannerAd(getAdSize())
            }
        })


        // Any exception from the interstitial setup is swallowed, so the screen still opens
        // without it.
        try {
            if (adsEnable()) {
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    // Слушатель создаётся, но загрузчику не назначается
                    object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {
                        }
                    }
                }
                loadInterstitialAd()
            }
        } catch (_: Exception) {

        }

        //Проверка на полный экран
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        currentCategory = getCurrentCategory(applicationContext)
        // A missing extra gives stage 0.
        stageNum = intent.getIntExtra(STAGE_EXTRA, 0)

        // Тулбар
        setSupportActionBar(binding.toolBarQuestionEducate)
        // Posted to the main thread's queue so it runs after onCreate returns; the !! relies on
        // setSupportActionBar above having installed the toolbar as the action bar.
        binding.toolBarQuestionEducate.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Список вопросов"
        }


        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip relayout of the list itself.
        binding.questionEducateList.setHasFixedSize(true)
        binding.questionEducateList.layoutManager = LinearLayoutManager(applicationContext)

        // Свитч
        val isSwitch = getSharedPrefBoolean(getString(R.string.HIDE_EDUCATE_PREF), applicationContext)
        // The stored value is applied before the listener is attached, so restoring it neither
        // writes the preference back nor touches the adapter.
        binding.emptyAcceptSwitch.isChecked = isSwitch
        binding.emptyAcceptSwitch.setOnCheckedChangeListener { _, isChecked ->

            setSharedPrefBoolean(
                getString(R.string.HIDE_EDUCATE_PREF),
                isChecked,
                applicationContext
            )
            // Uses a safe call because the adapter is only created by beginLoad at the end of
            // onCreate.
            questionAdapter?.swapAccept()
        }

        setInfoText()
        beginLoad()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.question_educate_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAdLoader = null
        // Detaching the interstitial listener keeps ad callbacks from reaching a destroyed
        // activity.
        destroyInterstitialAd()
    }

    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showAd()
                finish()
                true
            }
            R.id.action_question_educate_font -> {
                // Returning true while locked consumes the click without opening a second size
                // dialog.
                if (blockClick)
                    return true
                blockClickable()
                val items = arrayOf<CharSequence>(
                    getString(R.string.small_font),
                    getString(R.string.medium_font),
                    getString(R.string.large_font)
                )

                val builder = AlertDialog.Builder(
                    this@QuestionEducateActivity,
                    R.style.AppCompatAlertDialogStyle
                )
                builder.setTitle("Выберите размер")
                // Positions map to stored font levels: small gives 1, medium gives 2, large gives
                // 3. After saving, notifying the adapter and assigning it again rebinds the
                // visible rows.
                builder.setItems(items) { dialog, item ->
                    when (item) {
                        0 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 1, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            binding.questionEducateList.adapter = questionAdapter
                        }
                        1 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 2, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            binding.questionEducateList.adapter = questionAdapter
                        }
                        2 -> {
                            setSharedPrefInt(getString(R.string.FONT_PREF), 3, applicationContext)
                            questionAdapter?.notifyDataSetChanged()
                            binding.questionEducateList.adapter = questionAdapter
                        }
                    }
                }
                // Kept in a field so onResume can dismiss it.
                dialog = builder.create()
                dialog?.show()
                // The lock is lifted after BLOCK_DEFAULT_DELAY milliseconds, whether or not the
                // dialog is still open.
                Handler().postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds an HTML header with the category name and stage number in bold; stage 2 yields the
     * name followed by ", этап обучения <b>№2</b>", rendered by setTextViewHTML.
     */
    private fun setInfoText() {

        val text =
            "<b>" + currentCategory.name + "</b>, этап обучения <b>№" + stageNum + "</b>"

        setTextViewHTML(binding.topQuestionEducateText, text)
    }

    /**
     * Returning to the screen clears the click lock and closes any font dialog left open, so taps
     * stay usable even if a delayed unlock never ran.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.dismiss()
    }

    /**
     * Clears any previous adapter and reads the stage's questions, using the themes found for this
     * category and stage and the category's isThemeExist flag. It then installs a new adapter with
     * tap and favorite handlers attached.
     */
    private fun beginLoad() {

        questionAdapter?.clear()

        // Загрузка списка вопросов
        val questions = getEducateQuestionsByCategoryId(
            currentCategory.id,
            stageNum, getAllEducateThemesByCategoryIdAndStage(
                applicationContext,
                currentCategory.id,
                stageNum
            ), currentCategory.isThemeExist, applicationContext, true
        )

        val onQuestionClickListener = object : OnQuestionClickListener {
            override fun onClick(quest: QuestionClass) {

                if (blockClick)
                    return

                blockClickable()

                // The note listener stores whether the question now has a note and redraws the
                // list so the row reflects it.
                val dialog = QuestionDialog.newDialog(quest)
                dialog.show(supportFragmentManager, "FAVORITE_DIALOG_TAG")
                dialog.setOnNoteListeners(object : OnBooleanListeners {
                    override fun onBooleanEvent(output: Boolean) {
                        quest.isNoteExist = output
                        questionAdapter!!.notifyDataSetChanged()
                    }
                })

                // По истечении задержки снимаем блокировку
                Handler().postDelayed({
                    // Same delayed unlock as the font menu, so one tap per delay window opens a
                    // dialog.
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())

            }
        }

        questionAdapter = QuestionEducateAdapter(questions, applicationContext, onQuestionClickListener)
        // setFavoriteQuestion is asked for the opposite of the current state, and a true result is
        // treated as success. For example, if currentIsFav is true, false is requested. On a true
        // result the "removed" toast shows and isFavorite becomes false. On a false result the
        // state stays unchanged and an error toast shows.
        questionAdapter!!.setOnFavoriteClickListener(object : OnFavoriteClickListeners {
            override fun onClick(quest: QuestionClass, currentIsFav: Boolean) {
                // Проверка избранного
                val isFav =
                    setFavoriteQuestion(!currentIsFav, applicationContext, quest.guid)
                if (isFav) {
                    // Вопрос добавлен в избранное или же убран из избранного
                    if (currentIsFav)
                        Toast.makeText(
                            this@QuestionEducateActivity,
                            "Вопрос убран из избранного",
                            Toast.LENGTH_SHORT
                        ).show()
                    else
                        Toast.makeText(
                            this@QuestionEducateActivity,
                            "Вопрос добавлен в избранное",
                            Toast.LENGTH_SHORT
                        ).show()
                    quest.isFavorite = !currentIsFav
                    questionAdapter!!.notifyDataSetChanged()
                } else {
                    Toast.makeText(
                        this@QuestionEducateActivity,
                        "Возникла ошибка при сохранении",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        binding.questionEducateList.adapter = questionAdapter
    }

    /**
     * The default argument raises the lock; callers pass false to lower it.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }


    /**
     * Converts the available width to dp for a sticky banner; for example, 1080 px at density 2.75
     * is 392.7, rounded to 393 dp.
     */
    private fun getAdSize(): BannerAdSize {

        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        var adWidthPixels = binding.adViewQuestionEducateYandex.width
        if (adWidthPixels == 0) {
            adWidthPixels = resources.displayMetrics.widthPixels
        }

        val adWidth = (adWidthPixels / resources.displayMetrics.density).roundToInt()

        return BannerAdSize.stickySize(this, adWidth)
    }

    /**
     * Configures the layout's own banner view with the given size, the unit id from resources and
     * a listener whose callbacks do nothing, then returns that same view.
     */
    private fun loadBannerAd(adSize: BannerAdSize): BannerAdView {

        val adView = binding.adViewQuestionEducateYandex.apply {
            setAdSize(adSize)
            setAdUnitId(getString(R.string.main_yandex_banner))
            setBannerAdEventListener(object : BannerAdEventListener {
                override fun onAdLoaded() {
                }

                override fun onAdFailedToLoad(error: AdRequestError) {
                }

                override fun onAdClicked() {
                }

                override fun onLeftApplication() {
                }

                override fun onReturnedToApplication() {
                }

                override fun onImpression(impressionData: ImpressionData?) {
                }

            })
        }

        AdRequest.Builder()
            .build()

        return adView
    }

    private fun loadInterstitialAd() {
    }

    private fun showAd() {
    }

    /**
     * When an ad fails to show or is dismissed, it detaches itself from the activity's current ad,
     * clears that reference and calls loadInterstitialAd. Its other callbacks do nothing.
     */
    private class AdEventListener(private val activity: QuestionEducateActivity) : InterstitialAdEventListener {
        override fun onAdShown() {
            // Called when ad is shown.
        }

        override fun onAdFailedToShow(adError: AdError) {
            // Called when an InterstitialAd failed to show.
            activity.interstitialAd?.setAdEventListener(null)
            activity.interstitialAd = null
            activity.loadInterstitialAd()
        }

        override fun onAdDismissed() {
            // Called when ad is dismissed.
            activity.interstitialAd?.setAdEventListener(null)
            activity.interstitialAd = null
            activity.loadInterstitialAd()
        }

        override fun onAdClicked() {
            // Called when a click is recorded for an ad.

        }

        override fun onAdImpression(impressionData: ImpressionData?) {
            // Called when an impression is recorded for an ad.
        }
    }

    companion object {
        /**
         * Intent extra key for the stage number that onCreate reads.
         */
        const val STAGE_EXTRA = "STAGE_EXTRA"
    }
}
