/*
 * Shows the learning screen for the current category: stage progress, the theme breakdown of the
 * current stage, the best result, and a marker when a saved unfinished test can be resumed.
 * updateEducate rebuilds the panel from stored progress and rewires the click handlers, depending
 * on whether learning is finished for the category. checkSaveTest then sets the resume marker and
 * the saveTestExist flag that the stage-card click handler reads. Both run in that order on
 * create, after a category change or reset, and when the local broadcast "updateEducateList"
 * arrives. Taps launch TestActivity with a new or restored TestClass, or other screens, and a
 * shared blockClick flag suppresses repeated taps.
 */
package belvarel.vitaly.promtests.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

import java.util.Collections

import kotlin.math.roundToInt

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.databinding.ActivityEducateBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.services.deleteEducateByCategory
import belvarel.vitaly.promtests.services.getAllEducateThemesByCategoryIdAndStage
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getCurrentStageByCategoryGuid
import belvarel.vitaly.promtests.services.getEducateQuestionsByCategoryId
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getMaxEducateStageByCategoryId
import belvarel.vitaly.promtests.services.getStagePercentByCategoryGuid
import belvarel.vitaly.promtests.services.isEducateFinishByCategoryGuid
import belvarel.vitaly.promtests.services.updateSaveCategory
import belvarel.vitaly.promtests.services.adsEnable
import belvarel.vitaly.promtests.services.checkOldSaveTest
import belvarel.vitaly.promtests.services.getEducatePercentSettings
import belvarel.vitaly.promtests.services.getQuestionTextByNumber
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefInt
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.round
import belvarel.vitaly.promtests.services.saveTestStateNull
import belvarel.vitaly.promtests.services.setParams
import belvarel.vitaly.promtests.services.setPercentText
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.setTextViewHTML
import belvarel.vitaly.promtests.widgets.CategoryFilterDialog

class EducateActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEducateBinding
    private var dialog: AlertDialog? = null
    private lateinit var currentCategory: CategoryClass
    /**
     * Set true just before navigating, resetting or opening the category dialog. It is cleared in
     * onResume when the user comes back, or by a delayed post after a reset or category dialog, so
     * taps in between are ignored.
     */
    private var blockClick = false
    /**
     * One-based stage number, reloaded from stored progress in the unfinished branch of
     * updateEducate. checkSaveTest compares the saved test's stage with it, so updateEducate must
     * run before checkSaveTest.
     */
    private var currentStage = 1
    private var interstitialAdLoader: InterstitialAdLoader? = null
    /**
     * Released in destroyInterstitialAd, which runs from onDestroy and from the ad listener when
     * an ad is dismissed or fails to show.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * True only when learning is not finished and the saved educate JSON belongs to the current
     * category and current stage. It decides whether a tap on the stage card asks to resume or
     * starts a fresh test.
     */
    private var saveTestExist = false

    // ресивер обновления
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Refreshes in the same order as onCreate, so currentStage is updated before the saved
        // test is matched against it. The receiver is registered in onCreate and unregistered in
        // onDestroy.
        override fun onReceive(context: Context, intent: Intent) {
            updateEducate()
            checkSaveTest()
        }
    }

    /**
     * The default is true, so blockClickable() locks taps and blockClickable(false) unlocks them.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Needs currentCategory to be set and currentStage to be refreshed first. It has three
     * outcomes: learning finished, a saved test matching both category and stage, or anything
     * else. Only the middle case shows the marker and sets saveTestExist.
     */
    private fun checkSaveTest() {
        // проверяем на ошибки и обновляем сохр тест
        checkOldSaveTest(applicationContext, TestType.EDUCATE)

        // если обучение закончено просто обновляем
        if (isEducateFinishByCategoryGuid(applicationContext, currentCategory.guid)) {
            binding.saveEducateImage.visibility = View.GONE
            saveTestExist = false
            return
        }

        // With no saved JSON the marker is hidden. Otherwise both fields must match. For example,
        // a saved test for this category at stage 2 while currentStage is 3 hides the marker, so a
        // tap starts a new test.
        val saveJson = getSharedPrefString(getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)
        if (saveJson != null) {
            val tempTest = Gson().fromJson(saveJson, TestClass::class.java)

            // если это нужная категория и этап
            if (tempTest.categoryGuid == currentCategory.guid && tempTest.currentStageNum == currentStage) {
                binding.saveEducateImage.visibility = View.VISIBLE
                saveTestExist = true
            } else {
                binding.saveEducateImage.visibility = View.GONE
                saveTestExist = false
            }
        } else {
            binding.saveEducateImage.visibility = View.GONE
            saveTestExist = false
        }
    }

    /**
     * Detaches the event listener before dropping the reference, so the old ad's callbacks no
     * longer reach this activity.
     */
    private fun destroyInterstitialAd() {
        // удаляем слушатель
        interstitialAd?.setAdEventListener(null)
        // убираем рекламу
        interstitialAd = null
    }

    private fun loadInterstitialAd() {
    }

    private fun setInfoText() {
        // Stored levels 1 to 3 are written by the difficulty menu (1 high, 2 medium, 3 low). Any
        // other stored value is shown as medium.
        val level = when (getSharedPrefInt(getString(R.string.EDUCATE_LEVEL), applicationContext)) {
            1 -> "высокая"
            2 -> "средняя"
            3 -> "низкая"
            else -> "средняя"
        }

        // The bold tags take effect because setTextViewHTML renders the string as HTML.
        val tempText = "<b>${currentCategory.name}</b>, сложность <b>$level</b>"
        setTextViewHTML(binding.topEducateText, tempText)
    }

    /**
     * Clears the container and rebuilds it with one row per theme, followed by a total row. With
     * an empty list only the total row appears, showing zero questions.
     */
    private fun setThemePanel(themes: List<ThemeClass>) {
        binding.themeLinearEducate.removeAllViews()

        // The total across all themes is the denominator for each theme's share.
        var allQ = 0
        for (item in themes) allQ += item.questionNum

        // сортируем если больше одной
        if (themes.size > 1) {
            // Sorts the given list in place by num in ascending order, so the rows follow theme
            // numbering whatever order the lookup returned.
            Collections.sort(themes) { tl, tr ->
                when {
                    tl.num > tr.num -> 1
                    tl.num < tr.num -> -1
                    else -> 0
                }
            }
        }

        // The share is questionNum divided by one percent of the total. For example, 15 of 60
        // questions gives 15 / 0.6 = 25.0, shown rounded to two decimals.
        themes.forEach { theme ->
            val percent = theme.questionNum / (allQ.toDouble() / 100.0)

            // пустой тв, подвязанный к линю
            val themeTextView = TextView(applicationContext)

            // параметры для линеаров
            setParams(themeTextView, applicationContext)

            // формируем текст
            val tempText = "• $theme, ${theme.questionNum} (${percent.round(2)})"

            // выводим текст
            setTextViewHTML(themeTextView, tempText)

            // вставка тв
            binding.themeLinearEducate.addView(themeTextView)
        }

        // всего вопросов
        val themeTextView = TextView(applicationContext)
        setParams(themeTextView, applicationContext)
        // getQuestionTextByNumber picks the word form for "question" that agrees with allQ.
        val tempText = "Всего $allQ ${getQuestionTextByNumber(allQ)}"
        setTextViewHTML(themeTextView, tempText)
        binding.themeLinearEducate.addView(themeTextView)
    }

    private fun showAd() {
    }

    // запуск нового теста обучения
    private fun startNewTest() {
        // Locks taps and has no delayed unlock. The lock stays until onResume runs after
        // TestActivity returns.
        if (blockClick) return
        blockClickable()

        // частичка для чистоты
        binding.viewEducatePic.visibility = View.GONE
        // Swaps the stage icon for a progress indicator while the test is built. onResume swaps
        // them back.
        binding.educateEmptyProgress.visibility = View.VISIBLE

        // новый тест обучения
        val tempTest = TestClass().apply {
                testType = TestType.EDUCATE
                currentStageNum = currentStage
                categoryGuid = currentCategory.guid
                categoryText = currentCategory.shortName
                categoryId = currentCategory.id
                isThemeExist = currentCategory.isThemeExist
                // Questions come from the themes of the same category and stage that the panel
                // shows, so the new test matches what the user saw.
                questions = getEducateQuestionsByCategoryId(
                        categoryId = currentCategory.id,
                        stageNum = currentStage,
                        themeList = getAllEducateThemesByCategoryIdAndStage(
                                applicationContext,
                                currentCategory.id,
                                currentStage
                        ),
                        themeExist = currentCategory.isThemeExist,
                        context = applicationContext
                )
                // percentAccept carries the pass threshold read from settings.
                percentAccept = getEducatePercentSettings(applicationContext)
        }

        // The place marker records where the test was started. The resume path adds
        // "placeEducateContinueTest" instead.
        tempTest.placesList.add("placeEducateStartNewTest")

        // The whole TestClass travels as an intent extra, so it must be Serializable or Parcelable
        // for putExtra to accept it.
        startActivity(Intent(applicationContext, TestActivity::class.java)
                .putExtra("TEST_EXTRA", tempTest)
        )
    }

    /**
     * Each branch reassigns the stage card's click listener, so whichever branch ran last decides
     * what a tap does.
     */
    private fun updateEducate() {
        // если обучение закончено
        if (isEducateFinishByCategoryGuid(applicationContext, currentCategory.guid)) {
            // Finished state: shows the cup, hides the stage details and turns the card into a
            // "start again" button.
            binding.cupCard.visibility = View.VISIBLE

            binding.currentStageText.text = "Начать заново"
            binding.educateLine.visibility = View.GONE
            binding.themeLinearEducate.visibility = View.GONE
            binding.bestStageResult.visibility = View.GONE
            binding.viewQuestion.visibility = View.GONE

            // новая иконка
            binding.viewEducatePic.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.svg_again))

            // ставим проценты и линию
            binding.progressEducateText.text = "100%"
            // The bar is forced to 100 whatever the number of stages.
            binding.educateProgress.progress = 100

            // клик на тест для сброса обучения
            binding.currentEducateLayout.setOnClickListener {
                // защита от множественных нажатий
                if (blockClick) return@setOnClickListener
                // Locks before deleting. The delayed post below unlocks whether the delete
                // succeeded or failed.
                blockClickable()

                // удаляем
                if (deleteEducateByCategory(applicationContext, currentCategory.guid)) {
                    // проверяем сохр тест и удаляем его
                    val saveJson = getSharedPrefString(getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)
                    // The saved test is cleared only if it belongs to this category. A saved test
                    // from another category is kept.
                    if (saveJson != null) {
                        val tempTest = Gson().fromJson(saveJson, TestClass::class.java)

                        // если это нужная категория
                        if (tempTest.categoryGuid == currentCategory.guid) {
                            // обнуляем сохр тест
                            saveTestStateNull(TestType.EDUCATE, applicationContext)
                        }
                    }

                    // обновляем
                    this.updateEducate()

                    // проверяем сохр тест
                    this.checkSaveTest()

                    // выводим сообщение
                    Toast.makeText(this, "Прогресс сброшен", Toast.LENGTH_SHORT).show()
                } else {
                    // выводим сообщение
                    Toast.makeText(this, "Ошибка сброса прогресса обучения", Toast.LENGTH_SHORT).show()
                }

                // Runs on the main thread after BLOCK_DEFAULT_DELAY milliseconds and re-enables
                // taps.
                Handler().postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
            }


        } else {
            // если обучение не закончено
            binding.cupCard.visibility = View.GONE

            // Restores the views that the finished branch hides, because the same activity can
            // switch between the states after a reset.
            binding.educateLine.visibility = View.VISIBLE
            binding.themeLinearEducate.visibility = View.VISIBLE
            binding.bestStageResult.visibility = View.VISIBLE
            binding.viewQuestion.visibility = View.VISIBLE

            // обычная иконка
            binding.viewEducatePic.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.svg_educate))

            // обновляем текущий этап
            currentStage = getCurrentStageByCategoryGuid(applicationContext, currentCategory.guid)

            // панель тем
            setThemePanel(getAllEducateThemesByCategoryIdAndStage(applicationContext, currentCategory.id, currentStage))

            // процент прохождения
            val tempPercent = getStagePercentByCategoryGuid(
                    applicationContext,
                    currentCategory.guid,
                    currentStage
            )

            // A negative stored percent means there is no result for this stage yet. For example,
            // -1 shows "нет" and 85 shows "85%".
            val percentText = if (tempPercent < 0) "Лучший результат: <b>нет</b>"
            else "Лучший результат: <b>${tempPercent}%</b>"

            setTextViewHTML(binding.bestStageResult, percentText)

            // процент обучения
            val endStage = getMaxEducateStageByCategoryId(applicationContext, currentCategory.id)

            // Progress counts completed stages, which is currentStage - 1 out of endStage. For
            // example, stage 3 of 8 gives 2 / 0.08 = 25.0, shown as 25%, and stage 1 shows 0%.
            if (currentStage < 2) {
                binding.progressEducateText.text = "0%"
                binding.educateProgress.progress = 0
            } else {
                val percentProgress = (currentStage - 1.0) / (endStage / 100.0)
                binding.progressEducateText.text = setPercentText(percentProgress)
                binding.educateProgress.progress = percentProgress.roundToInt()
            }

            // текст этапа
            val tempText = "<b>${currentStage}-й этап из $endStage</b>"
            setTextViewHTML(binding.currentStageText, tempText)

            // клик на тест или ответы
            binding.currentEducateLayout.setOnClickListener {
                // With no matching saved test, the card starts a new test directly. startNewTest
                // applies its own lock.
                if (!saveTestExist) {
                    this.startNewTest()
                } else {
                    // защита от множественных нажатий
                    if (blockClick) return@setOnClickListener

                    // если есть сохр тест на обучение
                    val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    // With a matching saved test, the user chooses between resuming ("Да") and
                    // starting over ("Нет").
                    builder.setTitle("Возобновить сохраненный тест?")

                    // Re-reads the JSON instead of reusing an earlier parse. If the JSON is gone
                    // by now, nothing is launched and taps are not locked.
                    builder.setPositiveButton("Да") { _, _ ->
                        // защита от множественных нажатий
                        if (blockClick) return@setPositiveButton

                        // частичка для чистоты
                        binding.viewEducatePic.visibility = View.GONE
                        binding.educateEmptyProgress.visibility = View.VISIBLE

                        val saveJson = getSharedPrefString(getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)
                        if (saveJson != null) {
                            // блок клика во избежание двойных запусков
                            blockClickable()

                            val tempTest = Gson().fromJson(saveJson, TestClass::class.java)

                            // выясняем избранные
                            val tempFav = getFavoriteQuestionsGuid(applicationContext)

                            // вставляем избранные
                            for (item in tempTest.questions) {
                                // isFavorite is recomputed from the current favorite GUID list,
                                // which overwrites the flags stored with the saved test.
                                item.isFavorite = tempFav.contains(item.guid)
                            }

                            // метка для инициализации сохранения теста
                            tempTest.placesList.add("placeEducateContinueTest")

                            // Launches the restored test with the continue marker.
                            startActivity(Intent(applicationContext, TestActivity::class.java)
                                    .putExtra("TEST_EXTRA", tempTest)
                            )
                        }
                    }
                    // Starts a fresh test for currentStage. The saved test is not cleared here.
                    builder.setNegativeButton("Нет") { _, _ ->
                        this.startNewTest()
                    }
                    // Kept in a field so onResume and onDestroy can dismiss it.
                    dialog = builder.create()
                    dialog?.show()
                }
            }

            // клик на вопросы
            binding.viewQuestionCard.setOnClickListener {
                // защита от нескольких быстрых нажатий
                if (blockClick) return@setOnClickListener
                // Locked until onResume. The stage is passed so the question list matches the
                // displayed stage.
                blockClickable()

                startActivity(Intent(applicationContext, QuestionEducateActivity::class.java)
                        .putExtra("STAGE_EXTRA", currentStage)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // переход на edge to edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Edge-to-edge drawing and the inset handling below run only on API 35 and above.
            enableEdgeToEdge()
        }

        binding = ActivityEducateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // обработка edge to edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Applies the system bar insets as margins on the root layout. The insets are then
            // consumed so child views do not apply them again.
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = systemBars.top
                    leftMargin = systemBars.left
                    bottomMargin = systemBars.bottom
                    rightMargin = systemBars.right
                }
                WindowInsetsCompat.CONSUMED
            }
        }

        // обработчик андроид кнопки назад
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back follows the same path as the toolbar home button: showAd, then finish.
                this@EducateActivity.showAd()
                finish()
            }
        }
        this.onBackPressedDispatcher.addCallback(this, callback)

        // создаем рекламу
        try {
            // Ads are set up only when adsEnable() returns true. Any exception is swallowed so the
            // screen still opens.
            if (adsEnable()) {
                val loader = InterstitialAdLoader(this)
                val adLoadListener = object : InterstitialAdLoadListener {
                    override fun onAdLoaded(ad: InterstitialAd) {
                    }

                    override fun onAdFailedToLoad(error: AdRequestError) {
                    }
                }
                interstitialAdLoader = loader
                loadInterstitialAd()
            }
        } catch (e: Exception) {
        }

        // проверка флага на полноэкранность
        if (getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            // When the full-screen preference is set, the window gets FLAG_FULLSCREEN.
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // присваиваем категорию
        currentCategory = getCurrentCategory(applicationContext)

        // текст настроек
        setInfoText()

        // мгновенно обновляем
        this.updateEducate()

        // проверяем сохранен ли тест для обучения
        this.checkSaveTest()

        // тулбар вместо стандартного заголовка активити
        setSupportActionBar(binding.toolBarEducate)
        // Posted so that it runs after the toolbar is attached as the action bar. The !! assumes
        // setSupportActionBar has provided one.
        binding.toolBarEducate.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Обучение"
        }

        // ресивер обновления
        val lbm = LocalBroadcastManager.getInstance(this)
        // Other screens can send this action to make this screen refresh its progress and
        // saved-test marker.
        lbm.registerReceiver(updateReceiver, IntentFilter("updateEducateList"))

        // цвет линии обучения
        val lineColor = ContextCompat.getColor(applicationContext, R.color.greenMainColor)
        // Tints the progress drawable with the main green color using SRC_IN, which keeps the
        // bar's shape.
        binding.educateProgress.progressDrawable.setColorFilter(lineColor, PorterDuff.Mode.SRC_IN)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.educate_menu, menu)
        return true
    }

    /**
     * Releases the ad objects, unregisters the receiver registered in onCreate, and dismisses any
     * open dialog so its window is not leaked.
     */
    override fun onDestroy() {
        super.onDestroy()
        // убираем лоадер
        this.interstitialAdLoader = null
        // убираем рекламу
        destroyInterstitialAd()

        // убираем ресивер
        val lbm = LocalBroadcastManager.getInstance(this)
        lbm.unregisterReceiver(updateReceiver)
        dialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Branches that do not return themselves, which is only home, fall through to the return
        // true at the end.
        when (item.itemId) {
            android.R.id.home -> {
                // показать рекламу
                this.showAd()

                finish()
            }

            // Opens help for the educate screen. No tap lock is applied.
            R.id.action_educate_help -> {
                startActivity(
                        Intent(applicationContext, HelpActivity::class.java)
                                .putExtra("HELP_EXTRA", HelpEnum.EDUCATE)
                )
                return true
            }

            // статистика этапов
            R.id.action_educate_stage -> {
                // защита от нескольких быстрых нажатий
                if (blockClick) return true
                // Locked until onResume runs on return from the stage statistics screen.
                blockClickable()

                val intent = Intent(applicationContext, StageActivity::class.java)
                startActivity(intent)
                return true
            }

            // смена категории
            R.id.action_educate_category -> {
                // защита от нескольких быстрых нажатий
                if (blockClick) return true
                // The lock is lifted after the delay whether or not a category is chosen.
                blockClickable()

                val titleDialog = CategoryFilterDialog.newDialog()
                titleDialog.show(supportFragmentManager, "FILTER_CATEGORY_TAG")
                titleDialog.setOnChooseCategoryClickListeners(
                        object : OnCategoryClickListeners {
                            // Picking the current category does nothing. Otherwise the choice is
                            // persisted and read back, then the header, panel and saved-test
                            // marker are refreshed in that order.
                            override fun onClick(categoryClass: CategoryClass) {
                                // если другая категория
                                if (currentCategory.guid == categoryClass.guid) return

                                // сохраняем
                                if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                                    currentCategory = getCurrentCategory(applicationContext)
                                    setInfoText()
                                    updateEducate()
                                    checkSaveTest()
                                } else {
                                    Toast.makeText(this@EducateActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                )

                Handler().postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())

                return true
            }

            // уровень сложности
            R.id.action_educate_level -> {
                // The dialog index maps to the stored level: 0 to 1, 1 to 2, 2 to 3. Only the
                // header text is refreshed; the stage panel is not rebuilt.
                val items = arrayOf<CharSequence>("Высокая, ошибки не допускаются", "Средняя, допускается 10% ошибок", "Низкая, допускается 20% ошибок")
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Выберите сложность")
                builder.setItems(items) { _, which ->
                    when (which) {
                        0 -> {
                            setSharedPrefInt(getString(R.string.EDUCATE_LEVEL), 1, applicationContext)
                            setInfoText()
                        }
                        1 -> {
                            setSharedPrefInt(getString(R.string.EDUCATE_LEVEL), 2, applicationContext)
                            setInfoText()
                        }
                        2 -> {
                            setSharedPrefInt(getString(R.string.EDUCATE_LEVEL), 3, applicationContext)
                            setInfoText()
                        }
                        else -> {
                        }
                    }
                }

                dialog = builder.create()
                dialog?.show()
                return true
            }

            // сброс прогресса обучения
            R.id.action_educate_clear -> {
                // защита от нескольких быстрых нажатий
                if (blockClick) return true

                // Menu reset asks for confirmation first, unlike the cup card in the finished
                // state. The same category-matching rule applies when clearing the saved test.
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Сбросить прогресс обучения?")
                builder.setPositiveButton("Да") { _, _ ->
                    // удаляем
                    if (deleteEducateByCategory(applicationContext, currentCategory.guid)) {
                        // проверяем сохр тест и удаляем его
                        val saveJson = getSharedPrefString(getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)
                        if (saveJson != null) {
                            val tempTest = Gson().fromJson(saveJson, TestClass::class.java)

                            // если это нужная категория
                            if (tempTest.categoryGuid == currentCategory.guid) {
                                // удаляем сохр тест
                                saveTestStateNull(TestType.EDUCATE, applicationContext)
                            }
                        }

                        // обновляем
                        this.updateEducate()

                        // проверяем сохр тест
                        this.checkSaveTest()

                        // выводим сообщение
                        Toast.makeText(this, "Прогресс сброшен", Toast.LENGTH_SHORT).show()
                    } else {
                        // выводим сообщение
                        Toast.makeText(this, "Ошибка сброса прогресса обучения", Toast.LENGTH_SHORT).show()
                    }
                }
                // "Нет" has no listener and only closes the dialog.
                builder.setNegativeButton("Нет", null)

                dialog = builder.create()
                dialog?.show()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Unlocks taps, closes any leftover dialog, and restores the stage icon in place of the
     * indicator shown when a test was launched.
     */
    override fun onResume() {
        super.onResume()

        // блок клика
        blockClickable(false)

        // закрываем диалог
        dialog?.dismiss()
        binding.viewEducatePic.visibility = View.VISIBLE
        binding.educateEmptyProgress.visibility = View.GONE
    }

    // слушаем рекламу
    private inner class ShowAdEventListener : InterstitialAdEventListener {
        override fun onAdShown() {
        }

        /**
         * When an ad is dismissed or fails to show, the ad is released and loadInterstitialAd is
         * called again.
         */
        override fun onAdDismissed() {
            destroyInterstitialAd()
            loadInterstitialAd()
        }

        override fun onAdClicked() {
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
        }

        override fun onAdFailedToShow(adError: AdError) {
            destroyInterstitialAd()
            loadInterstitialAd()
        }
    }
}
