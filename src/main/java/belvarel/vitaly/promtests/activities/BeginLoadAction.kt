/*
 * Fills the activity's question list from the search results, or shows an empty-state view when
 * there are none. With results, it builds a QuestionAdapter on the activity and wires its click
 * handlers: opening a question dialog, toggling favorites, opening the edit screen and showing
 * extra info. It then attaches the adapter and applies the text filter. The click handlers share
 * the activity's blockClick flag: each returns early while it is set and otherwise sets it, and
 * the two dialog handlers clear it after a configured delay. Both branches then show or hide the
 * update warning and may restore a saved scroll position.
 */
package belvarel.vitaly.promtests.activities

import android.content.Intent
import android.os.Handler
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.io.Serializable
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.QuestionAdapter
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.databinding.ActivityQuestionBinding
import belvarel.vitaly.promtests.enums.FilterEnum
import belvarel.vitaly.promtests.listeners.OnBooleanListeners
import belvarel.vitaly.promtests.listeners.OnFavoriteClickListeners
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.getSharedPrefIntByDefault
import belvarel.vitaly.promtests.services.setFavoriteQuestion
import belvarel.vitaly.promtests.widgets.QuestionDialog

/**
 * Implemented as a function of the binding so it can be passed where such a callback is expected;
 * the argument is not read, and all work goes through the constructor's binding and activity.
 */
internal class BeginLoadAction(private val searchResults: List<QuestionClass>, private val questionBinding: ActivityQuestionBinding, private val activity: QuestionActivity) : (ActivityQuestionBinding) -> Unit{
    override fun invoke(it: ActivityQuestionBinding) {
        //Загрузка результатов поиска в список и заполнение адаптера

        if (searchResults.isEmpty()) {
            // Clearing the adapter removes rows left from an earlier search; the info text is set
            // to zero and the menu is re-enabled.
            questionBinding.questionList.adapter = null
            questionBinding.questionList.visibility = ProgressBar.GONE
            questionBinding.progressBarQuestion.visibility = ProgressBar.GONE
            questionBinding.nothingQuestion.visibility = ProgressBar.VISIBLE
            activity.setInfoText(0)
            activity.enableMenu()
        } else {
            // The adapter gets a new mutable copy of the results, so its edits never touch
            // searchResults.
            activity.questionAdapter =
                QuestionAdapter(
                    searchResults.toMutableList(),
                    activity,
                    object : OnQuestionClickListener {
                        override fun onClick(questionClass: QuestionClass) {
                            // also returns the activity, so blockClickable is reached only when
                            // blockClick was false; the early return ends onClick, so a second
                            // quick tap cannot open another dialog.
                            activity.also {
                                if (it.blockClick) return
                            }.blockClickable()
                            QuestionDialog.newDialog(questionClass).also {
                                it.show(activity.supportFragmentManager, "QUESTION_DIALOG_TAG")
                                // The listener reports whether the question now has a note; the
                                // flag is stored on the question and the list is redrawn to show
                                // it.
                                it.setOnNoteListeners(object : OnBooleanListeners {
                                    override fun onBooleanEvent(output: Boolean) {
                                        questionClass.isNoteExist = output
                                        // обновление адаптера после изменения заметки
                                        activity.questionAdapter!!.notifyDataSetChanged()
                                    }
                                })
                                // Clicks are unblocked after BLOCK_DEFAULT_DELAY milliseconds, not
                                // when the dialog is closed.
                                Handler().postDelayed({
                                    activity.blockClickable(false)
                                }, activity.resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                            }
                        }

                    }
                )
            //Сеттим листенер для избранного
            activity.questionAdapter!!.setOnFavoriteClickListener(object :
                OnFavoriteClickListeners {
                override fun onClick(questionClass: QuestionClass, isFavorite: Boolean) {
                    // isFavorite is the current state, so !isFavorite is the state saved under the
                    // question's guid; the toast, the in-memory flag and the redraw follow only
                    // when saving returns true.
                    if (setFavoriteQuestion(
                            !isFavorite,
                            activity.applicationContext,
                            questionClass.guid
                        )
                    ) {
                        if (isFavorite) {
                            Toast.makeText(
                                activity,
                                "Вопрос убран из избранного",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                activity,
                                "Вопрос добавлен в избранное",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // For example, a starred question arrives with isFavorite true, is saved
                        // as false, and its flag becomes false here.
                        questionClass.isFavorite = !isFavorite
                        activity.questionAdapter!!.notifyDataSetChanged()
                    } else Toast.makeText(
                        activity,
                        "Возникла ошибка при сохранении",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
            //Сеттим листенер для изменяшек
            activity.questionAdapter!!.setOnChangeClickListener(object : OnQuestionClickListener {
                override fun onClick(questionClass: QuestionClass) {
                    activity.also {
                        // Same guard as the question click; the question is passed to
                        // ChangeActivity as a Serializable extra.
                        if (it.blockClick) return
                    }.blockClickable()
                    activity.startActivity(
                        Intent(activity.applicationContext, ChangeActivity::class.java).putExtra(
                            "QUESTION_EXTRA",
                            questionClass as Serializable
                        )
                    )
                }
            })
            //Сеттим листенер для кнопкоинфо
            activity.questionAdapter!!.setOnInfoClickListener(object : OnQuestionClickListener {
                override fun onClick(questionClass: QuestionClass) {
                    activity.also {
                        if (it.blockClick) return
                    }.blockClickable()

                    // A null data gives an empty message, and one leading "~" is removed, so
                    // "~text" becomes "text".
                    val textInformation = (questionClass.data ?: "").removePrefix("~")
                    val dialogBuilder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle).apply {
                        setTitle("Важная информация к вопросу № ${questionClass.num}")
                        setMessage(textInformation)
                        setPositiveButton("Хорошо") { _,_ -> }
                    }
                    // The dialog is kept on the activity instead of in a local variable.
                    activity.dialog = dialogBuilder.create()
                    activity.dialog?.show()
                    Handler().postDelayed({
                        activity.blockClickable(false)
                    }, activity.resources.getInteger(R.integer.BLOCK_DEFAULT_DELAY).toLong())
                }
            })
            questionBinding.questionList.adapter = activity.questionAdapter
            // The text filter is applied only after the adapter is attached.
            activity.filterLoad(FilterEnum.TEXT) //ТУТ ТОЛЬКО ТЕКСТ
            activity.enableMenu()
        }
        // Runs after either branch, so the warning panel reflects the current category even when
        // nothing was found.
        if (activity.currentCategory.isActual) {
            activity.binding.bottomIncludeLayout.updateWarningPanel.visibility = LinearLayout.GONE
        } else {
            activity.binding.bottomIncludeLayout.updateWarningPanel.visibility = LinearLayout.VISIBLE
        }
        // When the preference is on, the list scrolls to the stored index, or to 0 if none was
        // stored.
        if (getSharedPrefBooleanInvertDefault(activity.getString(R.string.SAVE_LAST_POSITION_PREF),activity.applicationContext))
            activity.binding.questionList.scrollToPosition(getSharedPrefIntByDefault(activity.getString(R.string.LAST_QUESTION_POSITION_PREF), 0, activity.applicationContext))
    }

}
