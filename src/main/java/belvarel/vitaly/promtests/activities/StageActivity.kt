/*
 * Shows the stages of the current category in a list and, from a tapped stage, starts or resumes a
 * test or opens that stage's questions. beginLoad rebuilds the adapter from the stored stages and
 * flags the stage whose saved test in shared preferences belongs to this category. It also wires
 * two click listeners: one leads to TestActivity, the other to QuestionEducateActivity. A local
 * broadcast with action "updateEducateList" runs beginLoad again. The blockClick flag is set
 * before each launch and cleared in onResume, so repeated taps cannot open a second activity, and
 * currentCategory must be assigned in onCreate before beginLoad runs.
 */
package belvarel.vitaly.promtests.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.StageAdapter
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.StageClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.databinding.ActivityStageBinding
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnStageClickListeners
import belvarel.vitaly.promtests.services.getAllEducateThemesByCategoryIdAndStage
import belvarel.vitaly.promtests.services.getAllStagesByCategoryId
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.getEducateQuestionsByCategoryId
import belvarel.vitaly.promtests.services.getFavoriteQuestionsGuid
import belvarel.vitaly.promtests.services.getEducatePercentSettings
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.setTextViewHTML

class StageActivity : AppCompatActivity() {
    private lateinit var binding: ActivityStageBinding

    /**
     * Kept so onResume and onDestroy can dismiss the resume dialog; only the most recently created
     * dialog is held.
     */
    private var dialog: AlertDialog? = null

    private var stageAdapter: StageAdapter? = null

    /**
     * Assigned once in onCreate; setInfoText, beginLoad and startNewTest all read it, so it must
     * be set before any of them runs.
     */
    private lateinit var currentCategory: CategoryClass

    /**
     * Set to true by blockClickable() before every startActivity here and reset in onResume, so
     * taps made while a launch is in progress are ignored.
     */
    private var blockClick = false

    /**
     * Reloads the stage list whenever the local broadcast arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            beginLoad()
        }
    }

    private fun beginLoad() {
        // Empties the previous adapter's data before a new adapter replaces it on reload.
        stageAdapter?.clear()
        val answersList = getAllStagesByCategoryId(applicationContext, currentCategory.id, currentCategory.guid)

        // Mark the stage that has a saved test for the current category
        val jsonRemaster = getSharedPrefString(applicationContext.getString(R.string.JSON_EDUCATE_REMASTER_PREF), applicationContext)
        if (jsonRemaster != null) {
            val testRemaster = Gson().fromJson(jsonRemaster, TestClass::class.java)
            if(testRemaster.categoryGuid == currentCategory.guid) {
                // The saved test's currentStageNum picks the stage to flag, e.g. a saved stage 3
                // marks the item whose num is 3; the list must contain a stage with that number.
                answersList.first{it.num == testRemaster.currentStageNum}.isSaveTestExist = true
            }
        }

        // Blocked stages only show a toast, a stage with a saved test asks whether to resume it,
        // and any other stage starts a fresh test.
        stageAdapter = StageAdapter(answersList, applicationContext, object : OnStageClickListeners {
            override fun onClick(stage: StageClass) {
                if(blockClick) return

                if(stage.isBlock) {
                    val toast = Toast.makeText(this@StageActivity, "Успешно пройдите предыдущие этапы", Toast.LENGTH_SHORT)
                    toast.show()
                }
                else {
                    if (stage.isSaveTestExist) {
                        val builder = AlertDialog.Builder(
                            this@StageActivity,
                            R.style.AppCompatAlertDialogStyle
                        )
                        builder.setTitle("Возобновить сохраненный тест?")

                        val thisActivity = this@StageActivity

                        builder.setPositiveButton("Да") { _, _ ->
                            if(blockClick) return@setPositiveButton

                            // Reads the preference again at the moment of the tap, so the resumed
                            // test is whatever is stored then rather than the copy parsed in
                            // beginLoad.
                            val jsonRemaster = getSharedPrefString(thisActivity.applicationContext.getString(R.string.JSON_EDUCATE_REMASTER_PREF), thisActivity.applicationContext)

                            if(jsonRemaster != null) {
                                blockClickable()
                                val remaster = Gson().fromJson(jsonRemaster, TestClass::class.java)
                                val favoritesUuidList = getFavoriteQuestionsGuid(thisActivity.applicationContext)
                                // Favorite flags are recomputed from the current favorites list,
                                // so questions marked or unmarked after saving show their present
                                // state.
                                remaster.questions.forEach{
                                    it.isFavorite = favoritesUuidList.contains(it.guid)
                                }

                                // Records where the test was launched from; startNewTest adds
                                // "placeStageStartNewTest" instead.
                                remaster.placesList.add("placeStageContinueTest")

                                startActivity(
                                    Intent(applicationContext, TestActivity::class.java)
                                        .putExtra("TEST_EXTRA", remaster)
                                )
                            }
                        }
                        // Declining the resume starts a new test for the same stage; startNewTest
                        // applies its own click guard.
                        builder.setNegativeButton("Нет") { _, _ ->
                            startNewTest(stage)
                        }
                        dialog = builder.create()
                        dialog?.show()
                    }
                    else {
                        startNewTest(stage)
                    }
                }
            }
        })

        binding.stageList.adapter = stageAdapter

        // Second listener on the adapter opens QuestionEducateActivity with the stage number and
        // shares the same click guard as the main listener.
        stageAdapter!!.setOnListClickListener(object : OnStageClickListeners {
            override fun onClick(stage: StageClass) {
                if(blockClick) return

                blockClickable()

                startActivity(
                    Intent(applicationContext, QuestionEducateActivity::class.java)
                        .putExtra("STAGE_EXTRA", stage.num)
                )
            }
        })
    }

    /**
     * Called with no argument it locks clicks; onResume passes false to unlock them.
     */
    private fun blockClickable(block: Boolean = true) { blockClick = block }

    private fun setInfoText() {
        // The category name is wrapped in bold tags and rendered as HTML by setTextViewHTML.
        val text = "<b>" + currentCategory.name + "</b>"
        setTextViewHTML(binding.topStageText, text)
    }

    /**
     * Builds an EDUCATE test for the given stage from the current category, with questions chosen
     * for that stage and the pass percentage taken from settings.
     */
    private fun startNewTest(stage: StageClass) {
        if(blockClick) return

        blockClickable()

        val test = TestClass()
        test.testType = TestType.EDUCATE
        test.currentStageNum = stage.num

        test.categoryId = currentCategory.id
        test.categoryGuid = currentCategory.guid
        test.categoryText = currentCategory.shortName
        test.isThemeExist = currentCategory.isThemeExist

        // Themes for the stage are looked up first and passed, together with isThemeExist, to the
        // question lookup for this category and stage.
        test.questions = getEducateQuestionsByCategoryId(
            currentCategory.id,
            test.currentStageNum,
            getAllEducateThemesByCategoryIdAndStage(applicationContext, currentCategory.id, test.currentStageNum),
            currentCategory.isThemeExist,
            applicationContext
        )

        test.percentAccept = getEducatePercentSettings(applicationContext)

        test.placesList.add("placeStageStartNewTest")

        startActivity(
            Intent(applicationContext, TestActivity::class.java)
                .putExtra("TEST_EXTRA", test)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge and the inset listener below are applied only on API 35 and newer; older
        // versions keep the layout's own margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }
        binding = ActivityStageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // System bar insets become margins on the main layout, and returning CONSUMED stops
            // them from being dispatched further to child views.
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

        // When the full-screen preference is on, the status bar is hidden through FLAG_FULLSCREEN.
        if(getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        currentCategory = getCurrentCategory(applicationContext)

        setSupportActionBar(binding.toolBarStage)


        // Deferred with post until the toolbar has gone through the message queue;
        // supportActionBar is non-null because setSupportActionBar ran just before.
        binding.toolBarStage.post{
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Список этапов"
        }

        // Registered with the local broadcast manager, matching the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateReceiver, IntentFilter("updateEducateList"))

        binding.stageList.layoutManager = LinearLayoutManager(applicationContext)


        setInfoText()


        // Runs after currentCategory and the layout manager are set, both of which beginLoad
        // relies on.
        beginLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and dismissing keep neither the receiver nor the dialog alive past the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        dialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply finishes this activity.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a launched activity unlocks clicks and closes a resume dialog left
        // open, so the choice is asked again on the next tap.
        blockClickable(false)
        dialog?.dismiss()
    }
}
