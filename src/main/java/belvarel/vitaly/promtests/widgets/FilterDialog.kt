/*
 * Shows a titled list of DialogClass choices in a RecyclerView and reports the tapped item to a
 * caller-supplied listener. newDialog stores the title and a DialogSerializableClass in the
 * arguments, and onCreateDialog reads them back and feeds list.array to DialogAdapter. A tap
 * forwards the item to chooseListener and closes the dialog. The dialog also closes whenever the
 * fragment pauses.
 */
package belvarel.vitaly.promtests.widgets

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.adapters.DialogAdapter
import belvarel.vitaly.promtests.classes.DialogClass
import belvarel.vitaly.promtests.classes.DialogSerializableClass
import belvarel.vitaly.promtests.listeners.OnDialogItemClickListeners

class FilterDialog : AppCompatDialogFragment() {

    /**
     * Held only in this field, so it is lost if the fragment is rebuilt from arguments rather than
     * retained; taps then just close the dialog.
     */
    private var chooseListener: OnDialogItemClickListeners? = null

    companion object {
        private const val TITLE_SEND = "TITLE_SEND"
        private const val LIST_SEND = "LIST_SEND"

        fun newDialog(title: String, list: DialogSerializableClass) : FilterDialog {
            val args = Bundle()
            val fragment =
                FilterDialog()
            // Keeps this instance, and chooseListener with it, across configuration changes.
            fragment.retainInstance = true
            args.putString(TITLE_SEND, title)
            args.putSerializable(LIST_SEND, list)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        val view =
            requireActivity().layoutInflater.inflate(R.layout.filter_dialog, null)

        val listView = view.findViewById<RecyclerView>(R.id.dialogList)

        // The title is null if absent. The list cast throws if the entry is missing.
        val title = requireArguments().getString(TITLE_SEND)
        val list = requireArguments().getSerializable(LIST_SEND) as DialogSerializableClass

        listView.setHasFixedSize(true)
        listView.layoutManager = LinearLayoutManager(context)
        // Wraps the outer listener so that every tap also dismisses; the safe call lets a tap
        // still close the dialog when no listener is set.
        val adapter =
            DialogAdapter(list.array, object : OnDialogItemClickListeners {
                override fun onClick(dialogClass: DialogClass) {
                    chooseListener?.onClick(dialogClass)
                    dismiss()
                }
            })
        listView.adapter = adapter

        val builder = AlertDialog.Builder(requireActivity())
            .setView(view)
            .setTitle(title)
            .setPositiveButton("Закрыть", null)

        return builder.create()
    }

    /**
     * Dismissing on every pause means the dialog is gone once the host leaves the foreground and
     * does not reappear on return.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    fun setOnDialogClickListeners(value: OnDialogItemClickListeners) {
        chooseListener = value
    }
}
