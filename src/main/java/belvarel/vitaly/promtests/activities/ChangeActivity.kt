/*
 * Lets the user edit one test question and its answer options, then compare the edits with the
 * question's default copy. The question arrives as a serialized intent extra, and its default copy
 * is loaded by guid. Taps on list rows open an edit dialog whose callbacks change the in-memory
 * question and rebuild the list. Taps on checkmarks toggle correct answers. Every edit is compared
 * with the default copy, and when they match again the change flags are cleared through
 * checkByDefaultValues. Leaving the screen broadcasts updateQuestionList, and local font
 * broadcasts redraw the list.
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
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.ChangeAdapter
import belvarel.vitaly.promtests.classes.ChangeClass
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.databinding.ActivityChangeBinding
import belvarel.vitaly.promtests.enums.ChangeTypeEnum
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.QuestionDialogEnum
import belvarel.vitaly.promtests.listeners.OnChangeClickListeners
import belvarel.vitaly.promtests.listeners.OnCheckClickListeners
import belvarel.vitaly.promtests.listeners.OnEmptyMapListener
import belvarel.vitaly.promtests.services.getDefaultQuestionByGuid
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.setDefaultAnswerName
import belvarel.vitaly.promtests.services.setDefaultAnswerTrue
import belvarel.vitaly.promtests.services.setDefaultQuestion
import belvarel.vitaly.promtests.services.setDefaultQuestionName
import belvarel.vitaly.promtests.services.updateAnswerTrue
import belvarel.vitaly.promtests.widgets.ChangeQuestionDialog
import belvarel.vitaly.promtests.widgets.QuestionDialog

class ChangeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChangeBinding
    /**
     * Holds only the undo confirmation dialog, so onResume and onDestroy can dismiss it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Debounce flag: set when a dialog is opened, and cleared after BLOCK_DEFAULT_DELAY
     * milliseconds or in onResume, so rapid taps cannot open duplicate dialogs.
     */
    private var blockClick = false
    lateinit var adapter: ChangeAdapter
    lateinit var questionClass: QuestionClass
    lateinit var defaultQuestionClass: QuestionClass

    companion object {
        const val QUESTION_EXTRA = "QUESTION_EXTRA"
    }

    private val updateFontReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The receiver is registered before the adapter is assigned in onCreate, so a
            // broadcast in that gap must not touch the uninitialized lateinit.
            if (this@ChangeActivity::adapter.isInitialized) {
                adapter.notifyDataSetChanged()
                // Setting the same adapter again makes the RecyclerView rebind every visible row,
                // so new font settings take effect, not just changed items.
                binding.changeList.adapter = adapter //обновление recyclerView
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= 35) enableEdgeToEdge()

        binding = ActivityChangeBinding.inflate(layoutInflater)
        setContentView(binding.root)


        if (Build.VERSION.SDK_INT >= 35) {
            // On API 35+, system bar insets become margins on the root layout and are consumed, so
            // content sits between the status and navigation bars.
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = v.layoutParams as ViewGroup.MarginLayoutParams

                params.topMargin = systemBars.top
                params.leftMargin = systemBars.left
                params.bottomMargin = systemBars.bottom
                params.rightMargin = systemBars.right

                v.layoutParams = params
                WindowInsetsCompat.CONSUMED
            }
        }

        val isFull = getSharedPrefBoolean(getString(R.string.FULL_SCREEN_PREF), applicationContext)
        if (isFull) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // A missing or null extra fails this cast, so callers must always pass a QuestionClass
        // under QUESTION_EXTRA.
        questionClass = intent.getSerializableExtra(QUESTION_EXTRA) as QuestionClass
        // The default copy is read once here, and every later "back to default" comparison uses
        // this snapshot.
        defaultQuestionClass = getDefaultQuestionByGuid(questionClass.guid, applicationContext)

        //настройка toolbar
        setSupportActionBar(binding.toolBarChange)
        // Posting defers the action bar setup until after onCreate returns, once the toolbar is
        // attached as the support action bar.
        binding.toolBarChange.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = "Изменение вопроса"
            supportActionBar!!.subtitle = "Вопрос № ${questionClass.num}"
        }

        //настройка локального 'прослушивателя' для обновления шрифта в режиме реального времени
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(updateFontReceiver, IntentFilter("updateFont"))

        binding.changeList.layoutManager = LinearLayoutManager(applicationContext)
        //загружаем список для изменения
        val changeClasses = loadChangeClasses(questionClass)
        //инициализируем адаптер
        val changeListeners = object : OnChangeClickListeners {
            override fun onClick(changeClass: ChangeClass) {
                // Ignores taps while a previous dialog's block window is still open.
                if (blockClick) return
                blockClickable(true)
                val dialog = ChangeQuestionDialog.newDialog(changeClass)
                dialog.show(supportFragmentManager, "CHANGE_DIALOG_TAG")
                dialog.setOnQuestionChangeListeners(object : OnEmptyMapListener {
                    override fun onClick(value: Int, stringValue: String) {
                        // Flags are set before comparing, so a non-default edit stays marked as
                        // changed.
                        questionClass.isQuestionTextChange = true
                        questionClass.isChange = true
                        questionClass.name = stringValue
                        // Typing back the exact default text persists the default name, and on
                        // success it clears the text flag, then checks whether the whole question
                        // is now default.
                        if (questionClass.name == defaultQuestionClass.name) {
                            val result = setDefaultQuestionName(applicationContext, questionClass)
                            if (result) {
                                questionClass.isQuestionTextChange = false
                                checkByDefaultValues()
                            }
                        }
                        // The list is rebuilt from questionClass, not patched, so header and edit
                        // rows stay in their fixed pairs.
                        adapter.swap(loadChangeClasses(questionClass))
                    }

                })
                dialog.setOnAnswerChangeListeners(object : OnEmptyMapListener {
                    override fun onClick(value: Int, stringValue: String) {
                        questionClass.isChange = true
                        // first throws if no answer has this id, so the dialog must report an id
                        // that exists in both the current and the default answers.
                        val answerClass = questionClass.answers.first { it.id == value }
                        answerClass.name = stringValue
                        answerClass.isChange = true
                        val  answerName = answerClass.name
                        val defaultAnswerClass = defaultQuestionClass.answers.first { it.id == value }
                        val defaultAnswerName = defaultAnswerClass.name
                        // Same idea as for the question text: restoring the default wording clears
                        // this answer's flag only when setDefaultAnswerName succeeds.
                        if (answerName == defaultAnswerName) {
                            val isResult = setDefaultAnswerName(applicationContext, value)
                            if (isResult) {
                                answerClass.isChange = false
                                checkByDefaultValues()
                            }
                        }
                        adapter.swap(loadChangeClasses(questionClass))
                    }

                })
                val handler = Handler()
                handler.postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
            }
        }
        adapter = ChangeAdapter(changeClasses, applicationContext, changeListeners)
        adapter.setOnCheckClickListener(object : OnCheckClickListeners {
            override fun onClick(changeClass : ChangeClass, isTrue: Boolean) {
                // isTrue is the state before the tap. Unchecking the only correct answer is
                // ignored, so at least one answer always stays correct. For example, with A
                // correct and B not, tapping A does nothing, and tapping B makes both correct.
                if (isTrue && (questionClass.answers.count { it.isTrue} == 1)) return
                val answerClass = questionClass.answers.first { it.id == changeClass.id }
                answerClass.isTrue = !isTrue
                // setDefaultAnswerTrue runs before the loop, and each answer that is correct after
                // the toggle then goes through updateAnswerTrue and gets isTrueChange.
                setDefaultAnswerTrue(applicationContext, questionClass)
                questionClass.answers.filter { it.isTrue }.forEach {
                    updateAnswerTrue(applicationContext, it.id)
                    it.isTrueChange = true
                }

                // every default answer must have a counterpart; all of them are checked
                var defaultQuestion = true
                defaultQuestionClass.answers.forEach { defaultAnswer ->
                    val answer = questionClass.answers.first { defaultAnswer.id == it.id }
                    if (defaultAnswer.isTrue != answer.isTrue) defaultQuestion = false
                }
                // isChange here is set from the correct-answer comparison together with any
                // remaining text edits. It overwrites any earlier value.
                questionClass.isChange = !defaultQuestion || questionClass.isQuestionTextChange ||
                        questionClass.answers.any { it.isChange }
                // Once the correct-answer set matches the defaults again, the per-answer
                // correctness flags are dropped before the full default check.
                if (defaultQuestion) {
                    questionClass.answers.forEach {
                        it.isTrueChange = false
                    }
                    checkByDefaultValues()
                }
                adapter.swap(loadChangeClasses(questionClass))
            }
        })
        binding.changeList.adapter = adapter

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.change_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.action_help_change -> {
                //переход на экран помощи
                val intent = Intent(applicationContext, HelpActivity::class.java)
                // HelpActivity reads this enum to choose which help content belongs to this
                // screen.
                intent.putExtra("HELP_EXTRA", HelpEnum.CHANGE)
                startActivity(intent)
                return true
            }
            R.id.action_undo_change -> {
                if (blockClick) return  true
                // Undo is offered only when something differs from the defaults, otherwise a toast
                // explains why nothing happens.
                if (!questionClass.isChange) {
                    Toast.makeText(this, "Вопрос не изменён", Toast.LENGTH_SHORT).show()
                    return true
                }
                blockClickable(true)
                val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                builder.setTitle("Вернуть исходный вид вопроса?")
                builder.setPositiveButton(
                    "Да"
                ) { dialog, which ->
                    val isResult = applicationContext.setDefaultQuestion(questionClass)
                    if (isResult) {
                        questionClass.isChange = false
                        questionClass.isQuestionTextChange = false
                        questionClass.name = defaultQuestionClass.name
                        questionClass.answers.forEach {
                            it.isChange = false
                            it.isTrueChange = false
                            // Each answer takes its name and correctness from the default snapshot
                            // taken in onCreate, matched by id.
                            val defaultAnswer = defaultQuestionClass.answers.first { defaultAnswer ->
                                defaultAnswer.id == it.id
                            }
                            it.name = defaultAnswer.name
                            it.isTrue = defaultAnswer.isTrue
                        }
                        adapter.swap(loadChangeClasses(questionClass))
                        Toast.makeText(
                            this, "Вопрос приведен к исходному виду",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else Toast.makeText(this, "Ошибка изменения данных", Toast.LENGTH_SHORT).show()
                }
                builder.setNegativeButton("Нет", null)
                dialog = builder.create()
                if (dialog == null) super.onBackPressed()
                else dialog!!.show()
                // The block is lifted after the delay whatever the user picks, and onResume also
                // lifts it.
                val handler = Handler()
                handler.postDelayed({
                    blockClickable(false)
                }, resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                return true
            }

            R.id.action_default_change -> {
                // This local copy shadows the field and is loaded fresh. It borrows num and
                // themeId from the edited question only for display in the NOTE dialog, and the
                // field snapshot stays untouched.
                val defaultQuestionClass = getDefaultQuestionByGuid(questionClass.guid, applicationContext)
                defaultQuestionClass.num = questionClass.num
                defaultQuestionClass.themeId = questionClass.themeId
                val dialog = QuestionDialog.newDialog(defaultQuestionClass, QuestionDialogEnum.NOTE)
                dialog.show(supportFragmentManager, "QUESTION_DIALOG_CHANGE_TAG")
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The parameter default is true, yet every call here passes the value explicitly.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    override fun onResume() {
        super.onResume()
        blockClickable(false)
        // Dismissing here keeps a confirmation from surviving a pause and resume, for example
        // after returning from the help screen.
        dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFontReceiver) //очистка ресурсов
        dialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        //отдаем данные обратно в главный списк вопросов
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateQuestionList"))
    }

    /**
     * Relies on QuestionClass equality with the default snapshot. On a match it persists the
     * defaults, and only if that succeeds are all text, answer and correctness flags cleared along
     * with isChange.
     */
    fun checkByDefaultValues() {
        if (questionClass == defaultQuestionClass) {
            val result = applicationContext.setDefaultQuestion(questionClass)
            if (result) {
                questionClass.isQuestionTextChange = false
                for (ac in questionClass.answers) {
                    ac.isChange = false
                    ac.isTrueChange = false
                }
                questionClass.isChange = false
            }
        }
    }

    /**
     * Builds a flat list of paired rows: a caption row with only a name set, then an editable row.
     * A question with 3 answers yields 2 + 2×3 = 8 rows, in question-then-answers order.
     */
    fun loadChangeClasses(questionClass: QuestionClass) : MutableList<ChangeClass> {
        val listToChange = mutableListOf<ChangeClass>()
        listToChange.add(ChangeClass().apply { name = "Текст вопроса" })
        listToChange.add(
            ChangeClass().apply {
                name = questionClass.name
                guid = questionClass.guid
                changeType = ChangeTypeEnum.QUESTION
                id = questionClass.id
                // The question row shows only the text-change flag, because answer edits are
                // marked on their own rows.
                isChange = questionClass.isQuestionTextChange
            }
        )
        questionClass.answers.forEach {
            listToChange.add(ChangeClass().apply { name = "Вариант ответа ${it.num}" })
            listToChange.add(
                ChangeClass().apply {
                    num = it.num
                    name = it.name
                    changeType = ChangeTypeEnum.ANSWER
                    id = it.id
                    isChange = it.isChange
                    // isTrue is copied so the adapter can draw the checkmark that
                    // OnCheckClickListeners toggles.
                    isTrue = it.isTrue
                }
            )
        }
        return  listToChange
    }
}
