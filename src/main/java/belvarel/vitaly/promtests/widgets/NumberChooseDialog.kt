/*
 * Shows a NumberPicker dialog whose range, title and extra neutral button depend on a NumberType
 * passed through the fragment arguments. The chosen number reaches the caller only through the
 * OnIntListener set with setOnIntegerValueListener. The neutral button sends a special value
 * instead of a picked one. The dialog closes itself whenever the fragment pauses.
 */
package belvarel.vitaly.promtests.widgets

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.NumberType
import belvarel.vitaly.promtests.listeners.OnIntListener

class NumberChooseDialog : AppCompatDialogFragment() {
    companion object {
        private const val NUMBER_TYPE = "NUMBER_TYPE"
        private const val DEFAULT_TYPE = "DEFAULT_TYPE"
        private const val MAX_TYPE = "MAX_TYPE"

        /**
         * defaultValue is the starting position of the picker. maxValue sets the upper bound for
         * every type except TIMER, which always uses 60.
         */
        fun newDialog(type: NumberType, defaultValue: Int = 1, maxValue: Int = 1): NumberChooseDialog {
            val args = Bundle()
            val dialog = NumberChooseDialog()
            dialog.retainInstance = true
            args.putSerializable(NUMBER_TYPE, type)
            args.putInt(DEFAULT_TYPE, defaultValue)
            args.putInt(MAX_TYPE, maxValue)
            dialog.arguments = args
            return dialog
        }
    }

    private var chooseListener: OnIntListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView: View = requireActivity().layoutInflater.inflate(R.layout.number_dialog, null)

        val typeGet = requireArguments().getSerializable(NUMBER_TYPE) as NumberType
        val maxGet = requireArguments().getInt(MAX_TYPE)
        val curGet = requireArguments().getInt(DEFAULT_TYPE)
        val numberLink = dialogView.findViewById<NumberPicker>(R.id.numberPickerView)

        if (typeGet == NumberType.QUESTION) {
            // QUESTION starts at 5, and every other type starts at 1. For example,
            // newDialog(QUESTION, 10, 40) gives a range of 5 to 40 that opens on 10.
            numberLink.setMinValue(5)
        } else {
            numberLink.setMinValue(1)
        }
        numberLink.wrapSelectorWheel = true
        val head: String
        when (typeGet) {
            NumberType.TIMER -> {
                numberLink.setMaxValue(60)
                head = "Выберите время (мин.)"
            }
            else -> {
                numberLink.setMaxValue(maxGet)
                head = "Выберите количество"
            }
        }
        numberLink.setValue(curGet)

        val noteDialog = AlertDialog.Builder(requireActivity())
        noteDialog.setView(dialogView)
        noteDialog.setTitle(head)
        // Sends the picker's current value; if no listener was set, the click only closes the
        // dialog.
        noteDialog.setPositiveButton("Установить") { _, _ -> chooseListener?.onIntEvent(numberLink.value) }

        when (typeGet) {
            // TIMER, MARATHON and QUESTION send -1 from the neutral button, ERROR sends 0, and any
            // other type gets no neutral button.
            NumberType.TIMER -> { noteDialog.setNeutralButton("Без ограничения") { _, _ -> chooseListener?.onIntEvent(-1); } }
            NumberType.MARATHON -> { noteDialog.setNeutralButton("Максимально") { _, _ -> chooseListener?.onIntEvent(-1); } }
            NumberType.QUESTION -> { noteDialog.setNeutralButton("По умолчанию") { _, _ -> chooseListener?.onIntEvent(-1); } }
            NumberType.ERROR -> { noteDialog.setNeutralButton("Без ошибок") { _, _ -> chooseListener?.onIntEvent(0); } }
            else -> {}
        }

        return noteDialog.create()
    }

    /**
     * Dismissing on pause means the dialog does not stay open once the screen loses focus.
     */
    override fun onPause() {
        super.onPause()
        this.dismiss()
    }

    fun setOnIntegerValueListener(value: OnIntListener) {
        this.chooseListener = value
    }

}
