/*
 * Shows the user's stored wrong answers as a list and lets them retake those questions as a test.
 * checkErrorList reads the error set from shared preferences, loads the matching questions on a
 * background thread and drops entries that are now correct or have no clean answer match. It then
 * binds the rest to an ErrorAdapter on the UI thread and removes the dropped entries from storage
 * afterwards. The blockClick flag debounces taps across list rows, dialogs and test launch, and is
 * cleared after a resource delay or in onResume. Local broadcasts reload or redraw the list, and a
 * saved in-progress error test can be resumed from the start card.
 */
package belvarel.vitaly.promtests.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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

import com.google.gson.Gson
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.ErrorAdapter
import belvarel.vitaly.promtests.classes.ErrorJsonSet
import belvarel.vitaly.promtests.classes.ErrorQuestionClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.databinding.ActivityErrorBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.QuestionDialogEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnBooleanListeners
import belvarel.vitaly.promtests.listeners.OnFavoriteClickListeners
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener
import belvarel.vitaly.promtests.widgets.QuestionDialog
import belvarel.vitaly.promtests.services.adsEnable
import belvarel.vitaly.promtests.services.getErrorTextByNumber
import belvarel.vitaly.promtests.services.getLastTextByNumber
import belvarel.vitaly.promtests.services.getPercentSettings
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.setSharedPrefString
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getQuestionsByGuid
import belvarel.vitaly.promtests.services.setFavoriteQuestion

class ErrorActivity : AppCompatActivity() {

    private lateinit var binding: ActivityErrorBinding

    /**
     * Shared debounce flag. Every tap handler returns early while it is true. It is set when an
     * action starts and cleared either by a delayed Handler post or by onResume.
     */
    var blockClick = false

    /**
     * Holds the same question objects the adapter shows, but in its own list. Because the objects
     * are shared, renumbering them in getQuestions also changes what the adapter displays.
     */
    private val originalQuestionList = ArrayList<QuestionClass>()

    /**
     * Stays null until the first non-empty load finishes on the UI thread. Code that uses it must
     * either null-check it or run only after binding.
     */
    var questionAdapter: ErrorAdapter? = null

    /**
     * Set by checkSaveTest. It decides whether the start card offers to resume a saved test or
     * starts a new one straight away.
     */
    private var isSaveTestExist = false

    /**
     * Keeps only the most recently created dialog, so onResume and onDestroy can dismiss it.
     */
    var dialog: AlertDialog? = null

    var interstitialAd: InterstitialAd? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null

    fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    private fun startLoadInterface() {
        binding.errorProgressBar.visibility = View.VISIBLE
        binding.lastErrorText.visibility = View.GONE
        binding.nothingError.visibility = View.GONE
        binding.errorList.visibility = View.GONE
    }

    /**
     * Puts the screen into its loading state and rebuilds the list from stored errors. It can be
     * called again at any time, from the receiver or after clearing, because it empties both lists
     * first.
     */
    private fun checkErrorList() {
        startLoadInterface()
        originalQuestionList.clear()
        questionAdapter?.clear()
        val ers: ErrorJsonSet
        val errorPref = getSharedPrefString(getString(R.string.JSON_ERROR_SET), applicationContext)
        // A missing preference is treated as an empty error set, so the empty-state branch handles
        // it.
        ers = if (errorPref == null) {
            ErrorJsonSet()
        } else {
            Gson().fromJson(errorPref, ErrorJsonSet::class.java)
        }
        // With no stored errors, the loading state is replaced by the "nothing" message and no
        // adapter is created. Any existing adapter was already cleared above.
        if (ers.list.size == 0) {
            binding.errorProgressBar.visibility = View.GONE
            binding.lastErrorText.text = "Последние ошибки:"
            binding.errorList.visibility = View.GONE
            binding.nothingError.visibility = View.VISIBLE
            binding.lastErrorText.visibility = View.VISIBLE
        } else {
            // Question loading and filtering run off the main thread. Only the uiThread block
            // below touches views.
            binding.doAsync {
                // получение вопросов
                val questions =
                    getQuestionsByGuid(applicationContext, ers.list.joinToString("','") { i -> i.guid})
                // удаление правильных ошибок
                val overList = ArrayList<ErrorQuestionClass>()
                // Each stored entry is checked against its question. An entry whose guid returns
                // no question is skipped without being added to overList, so it stays in storage.
                ers.list.forEach { eq ->
                    val question = questions.firstOrNull { q -> q.guid == eq.guid } ?: return@forEach
                    // Exactly one answer must carry the stored userAnswerId. Zero matches or
                    // several matches send the entry to overList, and its question is removed from
                    // the display.
                    if (question.answers.filter { a -> a.id == eq.userAnswerId }.size == 1) {
                        question.answers.first { a -> a.id == eq.userAnswerId }.apply {
                            // A correct answer to a single-answer question means the error no
                            // longer counts. A wrong answer, or any answer to a multiple-answer
                            // question, stays listed.
                            if (this.isTrue && !question.isMultipleAnswerQuestion) {
                                //вопрос полностью верный
                                overList.add(eq)
                                questions.remove(question)
                            } else {
                                //отметка ответа пользователя
                                this.isUserChoose = true
                                // Records the entry's position in the stored list as a sort key.
                                // indexOf uses equality, so two equal entries both get the index
                                // of the first one.
                                question.ids = ers.list.indexOf(eq)
                            }
                        }
                    } else {
                        overList.add(eq)
                        questions.remove(question)
                    }
                }
                // Orders the remaining questions the same way as their entries in the stored list.
                questions.sortBy { it.ids }
                // нумерация в обратном порядке
                questions.size.apply {
                    // apply returns the Int itself, so the following also receives the count as
                    // size. Numbering counts down: with 3 questions, the first item gets num 3,
                    // then 2, then 1.
                    questions.forEachIndexed{ i, q -> q.num = this - i}
                }.also{ size->
                    // привязка
                    uiThread {
                        originalQuestionList.clear()
                        originalQuestionList.addAll(questions)
                        // The header combines two word forms chosen by count with the number
                        // itself. For example, size 3 gives the two forms for 3 around " 3 ".
                        binding.lastErrorText.text = getLastTextByNumber(size) + " " + size + " " + getErrorTextByNumber(size) + ":"
                        binding.lastErrorText.visibility = View.VISIBLE
                        binding.nothingError.visibility = View.GONE
                        binding.errorProgressBar.visibility = View.GONE
                        // The adapter receives the questions list itself, while
                        // originalQuestionList holds a separate copy of the references.
                        questionAdapter = ErrorAdapter(questions, this@ErrorActivity, object :
                            OnQuestionClickListener {
                            override fun onClick(questionClass: QuestionClass) {
                                // Ignores taps during the debounce window, so a double tap cannot
                                // open two question dialogs.
                                if (blockClick) return
                                blockClickable()
                                val frag =
                                    QuestionDialog.newDialog(questionClass, QuestionDialogEnum.ERROR)
                                frag.show(
                                    supportFragmentManager,
                                    "QUESTION_ERROR_DIALOG_TAG"
                                )
                                // When the dialog reports a note change, the flag on the shared
                                // question object is updated and the list is redrawn to match.
                                frag.setOnNoteListeners(object : OnBooleanListeners {
                                    override fun onBooleanEvent(output: Boolean) {
                                        questionClass.isNoteExist = output
                                        questionAdapter!!.notifyDataSetChanged()
                                    }
                                })
                                // Re-enables taps after the configured delay. The flag is not tied
                                // to the dialog closing.
                                val handler = Handler()
                                handler.postDelayed({
                                    blockClickable(false)
                                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                            }
                        })
                        questionAdapter!!.setOnFavoriteClickListener(object : OnFavoriteClickListeners {
                            override fun onClick(questionClass: QuestionClass, isFavorite: Boolean) {
                                // Asks to store the opposite of the current state. The returned
                                // boolean tells whether saving worked, and only then is the
                                // in-memory flag flipped.
                                val b = setFavoriteQuestion(
                                    !isFavorite,
                                    applicationContext,
                                    questionClass.guid
                                )
                                if (b) {
                                    if (isFavorite) {
                                        Toast.makeText(
                                            this@ErrorActivity,
                                            "Вопрос убран из избранного",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@ErrorActivity,
                                            "Вопрос добавлен в избранное",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    // Updates the model only after storage succeeds, so the star
                                    // shown keeps matching the stored favorites.
                                    questionClass.isFavorite = !isFavorite
                                    questionAdapter!!.notifyDataSetChanged()
                                } else {
                                    Toast.makeText(
                                        this@ErrorActivity,
                                        "Возникла ошибка при сохранении",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        })
                        questionAdapter!!.setOnInfoClickListener(object : OnQuestionClickListener {
                            override fun onClick(questionClass: QuestionClass) {
                                if (blockClick) return
                                blockClickable()

                                // Extra question info may be null, which becomes an empty message.
                                // A single leading "~" is stripped before it is shown.
                                val message = (questionClass.data ?: "").removePrefix("~")

                                val builder =
                                    AlertDialog.Builder(
                                        this@ErrorActivity,
                                        R.style.AppCompatAlertDialogStyle
                                    )
                                builder.setTitle("Важная информация к вопросу № ${questionClass.num}")
                                builder.setMessage(message)
                                builder.setPositiveButton("Хорошо") { _, _ -> }
                                dialog = builder.create()
                                dialog?.show()
                                val handler = Handler()
                                handler.postDelayed({
                                    blockClickable(false)
                                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                            }
                        })
                        binding.errorList.adapter = questionAdapter
                        binding.errorList.visibility = View.VISIBLE
                        // Dropped entries are pruned only after the list is shown. Storage is
                        // changed in a separate background task.
                        if (overList.size > 0) {
                            doAsync {
                                val ers0: ErrorJsonSet
                                // Reads the preference again instead of reusing ers, so the
                                // removal applies to whatever is stored now.
                                val errorPref0 = getSharedPrefString(getString(R.string.JSON_ERROR_SET), applicationContext)
                                ers0 = if (errorPref0 == null) {
                                    ErrorJsonSet()
                                } else {
                                    Gson().fromJson(errorPref0, ErrorJsonSet::class.java)
                                }
                                if (ers0.list.size > 0) {
                                    overList.forEach { eq ->
                                        if (ers0.guidExist(eq.guid)) {
                                            // Removes every stored entry with this guid, including
                                            // duplicates, not only the entry that was checked.
                                            ers0.list.removeAll(ers0.getAllItem(eq.guid))
                                        }
                                    }
                                    val json = Gson().toJson(ers0)
                                    // The set is written back only when the stored list was
                                    // non-empty.
                                    applicationContext?.apply {
                                        setSharedPrefString(
                                            getString(R.string.JSON_ERROR_SET),
                                            json,
                                            applicationContext
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the "updateErrorList" local broadcast. It refreshes both the saved-test marker and
     * the whole list, in the same order as onCreate.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkSaveTest()
            checkErrorList()
        }
    }

    /**
     * Handles the "updateFont" local broadcast. It notifies the adapter and sets it again, so the
     * rows already shown are rebound. The adapter may still be null here.
     */
    private val updateFontReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            questionAdapter?.notifyDataSetChanged()
            binding.errorList.adapter = questionAdapter
        }
    }

    /**
     * Prepares the questions for a fresh test. It numbers them 1..n in list order, makes ids equal
     * to num and clears every user choice. It returns the backing list itself, not a copy.
     */
    private fun getQuestions(): MutableList<QuestionClass> {
        var count = 1
        originalQuestionList.forEach { q ->
            q.num = count++
            q.ids = q.num
            q.answers.forEach { a -> a.isUserChoose = false }
        }
        return originalQuestionList
    }

    /**
     * Starts a new error test from the loaded list. It needs an adapter with at least one item.
     * blockClick stays set after launch until onResume clears it.
     */
    private fun startTest() {
        if (blockClick) return
        if (questionAdapter != null) {
            if (questionAdapter!!.itemCount != 0) {
                blockClickable()
                val test = TestClass()
                test.testType = TestType.ERROR
                // Renumbering changes the shared objects, so the list shown here switches from
                // descending to ascending numbers.
                test.questions = getQuestions()
                test.percentAccept = getPercentSettings(applicationContext)
                test.placesList.add("placeErrorStartNewTest")
                startActivity(
                    Intent(applicationContext, TestActivity::class.java)
                        .putExtra("TEST_EXTRA", test)
                )
            } else {
                Toast.makeText(this, "Список ошибок пуст", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Список ошибок пуст", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The marker depends only on whether a saved error test string exists; its content is not
     * checked.
     */
    private fun checkSaveTest() {
        val saveErrorTest = getSharedPrefString(
            applicationContext.getString(R.string.JSON_ERROR_REMASTER_PREF),
            applicationContext
        )
        if (saveErrorTest != null) {
            isSaveTestExist = true
            binding.saveErrorImage.visibility = View.VISIBLE
        } else {
            isSaveTestExist = false
            binding.saveErrorImage.visibility = View.GONE
        }
    }

    private fun loadInterstitialAd() {
    }

    /**
     * Detaches the listener before dropping the reference, so the old ad object cannot call back
     * into this activity.
     */
    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    private fun showAd() {
    }

    private inner class AdEventListener : InterstitialAdEventListener {
        override fun onAdShown() {
        }

        /**
         * Failing to show and being dismissed are handled the same way: the current ad is released
         * and a load is requested.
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
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge layout is enabled only on API 35 and higher, and the insets listener below
        // is added under the same check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
            enableEdgeToEdge()
        binding = ActivityErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
            // System bar insets are applied as margins on the main layout and then consumed, so
            // child views receive no further insets.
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

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Back navigation runs showAd before finishing, the same as the toolbar home
                // button.
                override fun handleOnBackPressed() {
                    showAd()
                    finish()
                }
            }
        )

        // Ads
        try {
            // Any exception during ad setup is swallowed, so the screen still opens without ads.
            if (adsEnable()) {
                // Создание объекта рекламы
                interstitialAdLoader = InterstitialAdLoader(this).apply {
                    // слушатель создаётся, но загрузчику не назначается
                    val adLoadListener = object : InterstitialAdLoadListener {
                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        }

                        override fun onAdFailedToLoad(error: AdRequestError) {
                        }
                    }
                }
                loadInterstitialAd()
            }
        } catch (_: Exception){}
        // fullScreen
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
        // toolbar
        setSupportActionBar(binding.toolBarError)
        // The action bar is configured in a post on the toolbar, so the code runs after the
        // current main-thread work.
        binding.toolBarError.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Мои ошибки"
        }
        // Both receivers are registered here and unregistered in onDestroy, so broadcasts arrive
        // only while the activity exists.
        LocalBroadcastManager.getInstance(this@ErrorActivity).registerReceiver(
            updateReceiver,
            IntentFilter("updateErrorList")
        )
        LocalBroadcastManager.getInstance(this@ErrorActivity).registerReceiver(
            updateFontReceiver,
            IntentFilter("updateFont")
        )
        // Sets up the list before the first load so the adapter can be attached as soon as it is
        // ready.
        binding.errorList.setHasFixedSize(true)
        binding.errorList.layoutManager = LinearLayoutManager(applicationContext)
        // The marker is checked before the list loads, so the start card knows which path to
        // offer.
        checkSaveTest()
        checkErrorList()
        binding.startErrorCard.setOnClickListener {
            // When a saved test exists, a dialog lets the user choose to resume it or start a new
            // test from the current errors.
            if (isSaveTestExist) {
                if (blockClick) return@setOnClickListener
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Возобновить сохраненный тест?")
                builder.setPositiveButton("Да") { _, _ ->
                    if (blockClick) return@setPositiveButton
                    getSharedPrefString(
                        applicationContext.getString(R.string.JSON_ERROR_REMASTER_PREF),
                        applicationContext
                    )?.apply {
                        // Taps are blocked only once the saved string has been found. If the
                        // preference vanished, nothing happens and taps stay enabled.
                        blockClickable()
                        val save = Gson().fromJson(
                            this,
                            TestClass::class.java
                        )
                        // Favorite flags are taken from current storage instead of the saved JSON,
                        // so changes made after saving are shown.
                        val favoriteList =
                            getFavoriteQuestionsGuid(applicationContext)
                        save.questions.forEach { q ->
                            q.isFavorite = favoriteList.contains(q.guid)
                        }
                        save.placesList.add("placeErrorContinueTest")
                        startActivity(
                            Intent(applicationContext, TestActivity::class.java)
                                .putExtra("TEST_EXTRA", save)
                        )
                    }
                }
                // Choosing "No" starts a new test from the error list without touching the saved
                // one.
                builder.setNegativeButton("Нет") { _, _ -> startTest()}
                dialog = builder.create()
                dialog?.show()
            } else {
                startTest()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.error_menu, menu)
        return true
    }

    /**
     * Home behaves like back. Clearing, font choice and help each return true to consume the menu
     * event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showAd()
                finish()
                true
            }
            R.id.action_clear_error -> {
                // The clear dialog is offered only when the adapter shows at least one item.
                // Otherwise a toast reports an empty list.
                if (questionAdapter != null && questionAdapter!!.itemCount != 0) {
                    val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    builder.setTitle("Очистить список ошибок?")
                    builder.setPositiveButton("Да") { _, _ ->
                        setSharedPrefString(
                            getString(R.string.JSON_ERROR_SET),
                            null,
                            applicationContext
                        )
                        // After the preference is set to null, the reload reads it as missing and
                        // shows the empty state.
                        checkErrorList()
                        Toast.makeText(this, "Список ошибок очищен", Toast.LENGTH_SHORT).show()
                    }
                    builder.setNegativeButton("Нет", null)
                    dialog = builder.create()
                    dialog?.show()
                } else {
                    Toast.makeText(this, "Список ошибок пуст", Toast.LENGTH_SHORT).show()
                }
                return true
            }
            R.id.action_error_font -> {
                val fontSizes = arrayOf(
                    getString(R.string.small_font),
                    getString(R.string.medium_font),
                    getString(R.string.large_font)
                )
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите размер")
                // The selected index is stored as a font level one higher: 0 becomes 1, 1 becomes
                // 2, and 2 becomes 3. The list is then redrawn the same way the font receiver does
                // it.
                builder.setItems(fontSizes) { _, which ->
                    when (which) {
                        0 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF),
                                1,
                                applicationContext
                            )
                            questionAdapter?.notifyDataSetChanged()
                            binding.errorList.adapter = questionAdapter
                        }
                        1 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF),
                                2,
                                applicationContext
                            )
                            questionAdapter?.notifyDataSetChanged()
                            binding.errorList.adapter = questionAdapter
                        }
                        2 -> {
                            setSharedPrefInt(
                                getString(R.string.FONT_PREF),
                                3,
                                applicationContext
                            )
                            questionAdapter?.notifyDataSetChanged()
                            binding.errorList.adapter = questionAdapter
                        }
                    }
                }
                dialog = builder.create()
                dialog?.show()
                true
            }
            R.id.action_error_help -> {
                startActivity(
                    Intent(applicationContext, HelpActivity::class.java)
                        .putExtra(
                            "HELP_EXTRA",
                            HelpEnum.ERROR
                        )
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Coming back, for example from TestActivity, re-enables taps and closes any dialog that was
     * left open.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.dismiss()
    }

    /**
     * Unregisters both local receivers, closes the last dialog and releases the ad objects.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this@ErrorActivity).unregisterReceiver(updateReceiver)
        LocalBroadcastManager.getInstance(this@ErrorActivity).unregisterReceiver(updateFontReceiver)
        dialog?.dismiss()
        interstitialAdLoader = null
        destroyInterstitialAd()
    }
}
