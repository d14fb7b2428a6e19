/*
 * Shows an edit dialog for either a question's text or one answer option's text, seeded from a
 * ChangeClass passed in the fragment arguments. newDialog packs the ChangeClass into the
 * arguments, and onCreateDialog reads it back, fills the header and the prefilled text, and wires
 * the Save button once the dialog is shown. Save checks the trimmed input, then calls
 * updateQuestionText or updateAnswerText depending on changeType. On success it notifies the
 * matching listener with cc.id and the new text. The listeners are kept only in fields, never in
 * the arguments.
 */
package belvarel.vitaly.promtests.widgets

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ChangeClass
import belvarel.vitaly.promtests.enums.ChangeTypeEnum
import belvarel.vitaly.promtests.listeners.OnEmptyMapListener
import belvarel.vitaly.promtests.services.updateAnswerText
import belvarel.vitaly.promtests.services.updateQuestionText

class ChangeQuestionDialog : AppCompatDialogFragment() {

    /**
     * Called only after a successful question update; if it was never set, the update still runs
     * and no caller is told.
     */
    private var questionChangeListener: OnEmptyMapListener? = null
    /**
     * Same as above, but only for successful answer updates.
     */
    private var answerChangeListener: OnEmptyMapListener? = null

    companion object {
        private const val CONTENT_SEND = "CONTENT_SEND"

        /**
         * ChangeClass must be Serializable to go into the arguments Bundle. retainInstance keeps
         * this same instance, and with it the listener fields, across configuration changes.
         */
        fun newDialog(changeClass: ChangeClass) : ChangeQuestionDialog {
            val args = Bundle()
            val fragment =
                ChangeQuestionDialog()
            fragment.retainInstance = true
            args.putSerializable(CONTENT_SEND, changeClass)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        val view =
            requireActivity().layoutInflater.inflate(R.layout.change_dialog, null)

        // A fragment not built by newDialog has no such entry, so this cast of null to ChangeClass
        // throws.
        val cc = requireArguments().getSerializable(CONTENT_SEND) as ChangeClass

        val headText = view.findViewById<TextView>(R.id.updateHeadText)
        val text = view.findViewById<EditText>(R.id.changeEditText)

        // Any type other than QUESTION gets the answer-option header with cc.num.
        if(cc.changeType == ChangeTypeEnum.QUESTION) {
            headText.text = "Текст вопроса"
        } else {
            headText.text = "Вариант ответа ${cc.num}"
        }

        text.setText(cc.name)

        // Save is the neutral button and gets a null listener here; its real handler is attached
        // in the show listener below.
        val builder = AlertDialog.Builder(requireActivity())
            .setView(view)
            .setPositiveButton("Закрыть", null)
            .setNeutralButton("Сохранить", null)

        val dialogCreate = builder.create()

        val changeDialog = this
        // getButton only yields the button once the dialog is shown. Replacing the button's own
        // click listener stops AlertDialog from dismissing automatically, so rejected input keeps
        // the dialog open.
        dialogCreate.setOnShowListener {
            val button = dialogCreate.getButton(AlertDialog.BUTTON_NEUTRAL)
            button.setOnClickListener {
                // Checks run in order: blank input such as three spaces is rejected first. Next,
                // input equal to cc.name after trimming is rejected, so "abc " against a name of
                // "abc" counts as unchanged.
                if(text.text.toString().isBlank()) {
                    Toast.makeText(requireActivity(), "Текст пуст", Toast.LENGTH_SHORT).show()
                }else if(cc.name == text.text.toString().trim()) {
                    Toast.makeText(requireActivity(), "Измените исходный текст", Toast.LENGTH_SHORT).show()
                }else {
                    // Question edits key the update by cc.guid, while the listener still receives
                    // cc.id; answer edits use cc.id for both.
                    if (cc.changeType == ChangeTypeEnum.QUESTION) {
                        val result =
                            updateQuestionText(
                                requireContext(),
                                cc.guid,
                                text.text.toString().trim(),
                                cc.isChange
                            )
                        // On false the listener is not called and only the error toast appears.
                        if (result) {
                            questionChangeListener?.onClick(
                                cc.id,
                                text.text.toString().trim()
                            )
                            Toast.makeText(
                                requireActivity(),
                                "Текст вопроса изменён",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "Ошибка изменения данных",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } else if (cc.changeType == ChangeTypeEnum.ANSWER) {
                        val result =
                            updateAnswerText(
                                requireContext(),
                                cc.id,
                                text.text.toString().trim(),
                                cc.isChange
                            )
                        if (result) {
                            answerChangeListener?.onClick(cc.id, text.text.toString().trim())
                            Toast.makeText(
                                requireActivity(),
                                "Текст ответа изменён",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "Ошибка изменения данных",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                    // Reached after any save attempt, whether it succeeded or failed. It is also
                    // reached when changeType is neither QUESTION nor ANSWER, and then nothing is
                    // saved.
                    changeDialog.dismiss()
                }
            }
        }
        return dialogCreate
    }

    /**
     * Can be set before or after showing, since the field is read only when Save is clicked.
     */
    fun setOnQuestionChangeListeners(value: OnEmptyMapListener){
        questionChangeListener = value
    }

    fun setOnAnswerChangeListeners(value: OnEmptyMapListener){
        answerChangeListener = value
    }
}
