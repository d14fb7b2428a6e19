/*
 * Shows a fixed list of DialogClass entries as text rows, forwards taps to clickListener and hides
 * the divider under the last row.
 */
package belvarel.vitaly.promtests.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.DialogClass
import belvarel.vitaly.promtests.listeners.OnDialogItemClickListeners

class DialogAdapter(private val dialogClasses: List<DialogClass>,
                    private val clickListener: OnDialogItemClickListeners) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return dialogClasses.size
    }

    /**
     * Stable ids are enabled in init, so each entry's ids value serves as its identity and should
     * not repeat.
     */
    override fun getItemId(position: Int): Long {
        return dialogClasses[position].ids.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dialogClass = dialogClasses[position]
        val dialogHolder = holder as DialogItemHolder
        dialogHolder.bind(dialogClass, clickListener)
        dialogHolder.name.text = dialogClass.name
        // The last row is found by comparing ids, not positions, so any entry whose ids equals the
        // last entry's also hides its divider.
        if (dialogClasses.last().ids == dialogClass.ids) {
            dialogHolder.line.visibility = View.GONE
        } else {
            dialogHolder.line.visibility = View.VISIBLE
        }
    }

    /**
     * There is only one view type, so viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_item, parent, false)
        return DialogItemHolder(view)
    }

}
