/*
 * Shows the theme list of the current category, lets the user choose which themes go into a test,
 * and starts a new theme test or resumes a saved one in TestActivity. The chosen themes live in
 * themeList. setThemePanel redraws the summary panel and saves the choice as the category guid
 * followed by the theme guids, joined by "~". updateThemes reads that string back on create and
 * after a category change. The saved-test check decides whether tapping start first asks to
 * resume; it runs on create and on every local "updateThemeList" broadcast. blockClick stops
 * repeated taps: launching a test or opening a filter menu sets it, and a delayed post or onResume
 * clears it.
 */
package belvarel.vitaly.promtests.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.databinding.ActivityThemeBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.services.checkOldSaveTest
import belvarel.vitaly.promtests.services.getPercentSettings
import belvarel.vitaly.promtests.services.getQuestionTextByNumber
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.round
import belvarel.vitaly.promtests.services.setParams
import belvarel.vitaly.promtests.services.setSharedPrefString
import belvarel.vitaly.promtests.services.setTextViewHTML
import belvarel.vitaly.promtests.services.getAllThemesByCategoryId
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getThemeQuestionsByCategoryId
import belvarel.vitaly.promtests.services.updateSaveCategory
import belvarel.vitaly.promtests.widgets.CategoryFilterDialog

class ThemeActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before any method below touches a view, including the broadcast
     * receiver, which is registered later.
     */
    private lateinit var binding: ActivityThemeBinding  //view

    /**
     * Must be loaded in onCreate before setInfoText and updateThemes run; it is reloaded only when
     * the category filter picks a different guid.
     */
    private lateinit var currentCategory: CategoryClass         //текущая категория

    /**
     * The multi-choice dialog edits this list in place, while setStartTheme swaps in a new list,
     * so keep no other references to it.
     */
    private var themeList : MutableList<ThemeClass> = mutableListOf()    //список выбранных тем для теста
    /**
     * Holds only the most recently built dialog; onResume and onDestroy dismiss it.
     */
    private var dialog: AlertDialog? = null     //диалоги
    /**
     * Mirrors whether saved-test JSON was found, and decides if tapping start shows the resume
     * prompt.
     */
    private var saveTestExist = false

    private var blockClick = false                              //запрет нажатий

    private fun blockClickable(block: Boolean = true){          //запрет/разрешение нажатий
        blockClick = block
    }


    /**
     * Registered on the local broadcast manager for "updateThemeList" in onCreate and unregistered
     * in onDestroy; it only refreshes the saved-test indicator.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkSaveTest()
        }
    }

    /**
     * checkOldSaveTest runs before the preference is read. Any non-null string counts as a saved
     * test; it is not parsed here.
     */
    private fun checkSaveTest() {                                                               //есть ли сохраненный тест
        checkOldSaveTest(applicationContext, TestType.THEME)
        val key = applicationContext.getString(R.string.JSON_THEME_REMASTER_PREF)
        val jsonTest = getSharedPrefString(key, applicationContext)
        if (jsonTest != null){
            binding.saveThemeImage.visibility = VISIBLE
            saveTestExist = true
        } else {
            binding.saveThemeImage.visibility = GONE
            saveTestExist = false
        }
    }

    private fun setInfoText(){                                              //информация выбранной категории
        val htmlText = "<b>${currentCategory.name}</b>"
        setTextViewHTML(binding.topThemeText, htmlText)
    }

    /**
     * Falls back to every theme of the category, so the heading reads "N из N".
     */
    private fun setStartTheme(){                                                                //установка тем по умолчанию
        themeList.clear()
        themeList = getAllThemesByCategoryId(applicationContext, currentCategory.id)
        setThemePanel(themeList.size)
    }

    /**
     * themeCount is used only in the heading; the percentages are shares of the selected
     * questions, not of the whole category.
     */
    private fun setThemePanel(themeCount: Int){                                          //установка темы для теста
        binding.finishThemePanel.removeAllViews()
        var allNum = 0
        themeList.forEach { allNum += it.questionNum }                          //все вопросы
        // Sorting happens in place, so any later redraw shows the themes in num order, whatever
        // order they were picked in.
        if (themeList.size > 1) themeList.sortBy { it.num }         //сортировка
        themeList.forEach {
            val totalQuest = allNum
            // Example: selected themes with 30 and 10 questions give allNum 40, then 30 / 0.4 =
            // 75.0 and 10 / 0.4 = 25.0, each rounded to two places.
            val percentQuest = (it.questionNum.toDouble() / (totalQuest.toDouble() / 100)).round(2)
            TextView(applicationContext).apply {                                //добавляем текст
                setParams(this, applicationContext)
                setTextViewHTML(this, "• $it, ${it.questionNum} ($percentQuest)")
                binding.finishThemePanel.addView(this)
            }
        }

        //строка всего
        TextView(applicationContext).apply {                                //добавляем текст
            setParams(this, applicationContext)
            setTextViewHTML(this, "Всего $allNum ${getQuestionTextByNumber(allNum)}")
            binding.finishThemePanel.addView(this)
        }

        val chooseText = "Выбраны темы (${themeList.size} из $themeCount):"
        binding.chooseThemeHead.text = chooseText

        //вносим изменения в постоянную память
        val keyTheme = getString(R.string.THEME_ARRAY_PREF)
        // Example: category "C" with themes "a" and "b" gives "C~a~b"; an empty selection gives
        // "C~", which updateThemes later reads as no valid theme and replaces with all themes.
        val themeGuids = currentCategory.guid + "~" + themeList.joinToString("~") { it.guid }
        setSharedPrefString(keyTheme, themeGuids, applicationContext)
    }

    private fun startNewTest(){                                             //начало нового теста
        // Returns quietly while blocked; an empty selection only shows a toast and leaves clicks
        // unblocked.
        if (blockClick) return
        if (themeList.size == 0){
            Toast.makeText(this, "Не выбраны темы", Toast.LENGTH_SHORT).show()
            return
        }
        // Blocks before building the test so a second tap cannot launch a second activity;
        // onResume lifts the block when the user returns.
        blockClickable()
        binding.viewPic.visibility = GONE
        binding.themeEmptyProgress.visibility = VISIBLE
        val testClass = TestClass()                 //формируем новый тест

        testClass.testType = TestType.THEME
        testClass.categoryId = currentCategory.id
        testClass.categoryGuid = currentCategory.guid
        testClass.categoryText = currentCategory.shortName
        testClass.isThemeExist = currentCategory.isThemeExist

        val themeIds = themeList.map { it.id }

        // The questions are fetched from the selected theme ids, so the test holds only the chosen
        // themes.
        testClass.questions = getThemeQuestionsByCategoryId(testClass.categoryId, themeIds,
            testClass.isThemeExist, applicationContext)       // добавляем в класс все вопросы темы

        testClass.percentAccept = getPercentSettings(applicationContext)
        // Tags the entry point in the test's places list, next to "placeThemeContinueTest" used by
        // the resume path.
        testClass.placesList.add("placeThemeStartNewTest")
        startActivity(Intent(applicationContext, TestActivity::class.java).putExtra("TEST_EXTRA", testClass))
    }

    /**
     * Restores the stored selection only when the first token equals the current category guid; in
     * every other case the list falls back to all themes through setStartTheme.
     */
    private fun updateThemes(){                                             //получение тем из настроек

        //массив тем
        val keyThemeSettings = getString(R.string.THEME_ARRAY_PREF)
        val themeSettings = getSharedPrefString(keyThemeSettings, applicationContext)
        themeList.clear()

        val allThemesList = getAllThemesByCategoryId(applicationContext, currentCategory.id)

        if (themeSettings != null) {
            val themeGuids  = themeSettings.split("~").toMutableList()
            if (themeGuids.size != 0){
                if (themeGuids[0] == currentCategory.guid){
                    themeGuids.removeAt(0)
                    // Stored order is kept here. A guid that matches no theme, or more than one,
                    // is skipped, so themes removed from the category drop out silently.
                    themeGuids.forEach { guid ->
                        val curTheme = allThemesList.filter { it.guid == guid }
                        if (curTheme.size == 1) themeList.add(curTheme[0])
                    }
                    if (themeList.size == 0) {
                        setStartTheme()
                        return
                    }
                    // Passes the full theme count for the heading; setThemePanel also writes the
                    // cleaned-up selection back to preferences.
                    setThemePanel(allThemesList.size)
                    return
                }
            }
        }
        setStartTheme()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge and the inset margins are applied only from API 35 upward; older versions
        // keep the default window fitting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }
        binding = ActivityThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, insets ->
                val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = inset.top
                params.leftMargin = inset.left
                params.bottomMargin = inset.bottom
                params.rightMargin = inset.right
                v.layoutParams = params
                // Consuming the insets stops child views from applying the system bar padding a
                // second time on top of the margins.
                WindowInsetsCompat.CONSUMED
            }
        }

        val fullPrefName = getString(R.string.FULL_SCREEN_PREF)
        val isFull = getSharedPrefBoolean(fullPrefName, applicationContext)
        if (isFull){
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // The category is loaded first because the next three calls read currentCategory.
        currentCategory = getCurrentCategory(applicationContext)

        setInfoText()               //имя категории
        updateThemes()              //обновляем темы
        checkSaveTest()

        setSupportActionBar(binding.toolBarTheme)
        // Posted so the title and back icon are set after the toolbar is laid out and attached as
        // the action bar.
        binding.toolBarTheme.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Темы"
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
            IntentFilter("updateThemeList"))

        binding.startThemeLayout.setOnClickListener {
            if (blockClick) return@setOnClickListener
            // With a saved test the user is asked first: "Да" resumes it and "Нет" starts a new
            // test from the current selection.
            if (saveTestExist) {
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Возобновить сохраненный тест?")
                builder.setPositiveButton("Да") { _, _ ->
                    if (blockClick) return@setPositiveButton
                    binding.viewPic.visibility = GONE
                    binding.themeEmptyProgress.visibility = VISIBLE
                    // The preference is read again instead of trusting saveTestExist, so a test
                    // cleared since the last check is not resumed.
                    val keyCheck = applicationContext.getString(R.string.JSON_THEME_REMASTER_PREF)
                    val jsonTest = getSharedPrefString(keyCheck, applicationContext)
                    if (jsonTest != null) {
                        blockClickable()
                        val testClass = Gson().fromJson(jsonTest, TestClass::class.java)
                        val favGuids = getFavoriteQuestionsGuid(applicationContext)
                        // Overwrites each question's favorite flag with its membership in the
                        // current favorites list instead of keeping the flag stored in the JSON.
                        testClass.questions.forEach { it.isFavorite = it.guid in favGuids }
                        testClass.placesList.add("placeThemeContinueTest")
                        startActivity(
                            Intent(applicationContext, TestActivity::class.java).putExtra(
                                "TEST_EXTRA", testClass
                            )
                        )
                    }
                }
                // Starting a new test here does not delete the saved JSON.
                builder.setNegativeButton("Нет") { _, _ ->
                    startNewTest()
                }
                dialog = builder.create()
                dialog?.show()
            } else startNewTest()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.theme_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreate; dismissing the dialog keeps
        // it from outliving the activity window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver( updateReceiver);
        dialog?.let { it.dismiss() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId){
            android.R.id.home -> {
                finish()
                true
            }
            // Clicks stay blocked for BLOCK_DEFAULT_DELAY milliseconds whatever the user does in
            // the dialog, which stops the dialog from opening twice.
            R.id.action_filter_category -> {
                if (blockClick) return true
                blockClickable()
                val categoryDialog = CategoryFilterDialog.newDialog()
                categoryDialog.show(supportFragmentManager, "FILTER_CATEGORY_TAG")
                categoryDialog.setOnChooseCategoryClickListeners(object : OnCategoryClickListeners{
                    override fun onClick(categoryClass: CategoryClass) {
                        // Choosing the same guid changes nothing, so the current theme selection
                        // is kept.
                        if (currentCategory.guid == categoryClass.guid) return      //выбрана та же категория

                        //выбрана новая категория
                        if (updateSaveCategory(applicationContext, categoryClass.guid)) {
                            currentCategory = getCurrentCategory(applicationContext)
                            setInfoText()
                            updateThemes()
                        } else {
                            Toast.makeText(this@ThemeActivity, "Ошибка загрузки категории", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                Handler().postDelayed({ blockClickable(false) },
                    resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())            //задержка от повторного нажатия
                true
            }
            R.id.action_filter_theme -> {
                if (blockClick) return true
                blockClickable()
                val allThemesList = getAllThemesByCategoryId(applicationContext, currentCategory.id)
                val items = allThemesList.map { it.name }.toTypedArray()
                // A theme is pre-checked only if its guid appears exactly once in themeList.
                val checkedItems = allThemesList.map { theme ->
                    themeList.count { it.guid == theme.guid } == 1
                }.toBooleanArray()

                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Фильтр тем")
                // Each toggle edits themeList right away and redraws and saves the panel, so the
                // "Установить" button only closes the dialog.
                builder.setMultiChoiceItems(items, checkedItems){ _, which, isChecked ->    //выбор темы

                    if (isChecked) {
                        themeList.add(allThemesList[which])
                    } else {
                        // Removes every entry with that guid, so duplicates cannot survive
                        // unchecking.
                        themeList.removeAll {
                            it.guid == allThemesList[which].guid
                        }
                    }
                    setThemePanel(allThemesList.size)
                }
                builder.setPositiveButton("Установить") { _, _ -> }
                // Replaces the selection with the whole category; the checkboxes stay as they were
                // because the dialog closes.
                builder.setNeutralButton("Выбрать все"){ _, _ ->
                    themeList.clear()
                    themeList.addAll(allThemesList)
                    setThemePanel(allThemesList.size)
                }

                dialog = builder.create()
                dialog?.show()

                Handler().postDelayed({ blockClickable(false) },
                    resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())            //задержка от повторного нажатия
                true
            }
            R.id.action_theme_help -> {
                startActivity(Intent(applicationContext, HelpActivity::class.java).putExtra("HELP_EXTRA", HelpEnum.THEME))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs on first show and when returning from TestActivity or HelpActivity: it unblocks clicks,
     * closes any open dialog and swaps the progress indicator back for the picture.
     */
    override fun onResume() {
        super.onResume()
        blockClickable(false)
        dialog?.let { dia -> dia.dismiss() }
        binding.themeEmptyProgress.visibility = GONE
        binding.viewPic.visibility = VISIBLE
    }
}
