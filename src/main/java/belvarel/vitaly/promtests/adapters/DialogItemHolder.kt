/*
 * Holds the text and divider views of one dialog row. bind makes a tap anywhere on the row pass
 * the bound DialogClass to the listener, and it is replaced on each rebind.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.DialogClass
import belvarel.vitaly.promtests.listeners.OnDialogItemClickListeners

class DialogItemHolder(view: View): RecyclerView.ViewHolder(view) {

    val name: TextView = view.findViewById(R.id.dialogText) as TextView
    val line: TextView = view.findViewById(R.id.lineText) as TextView

    fun bind(item: DialogClass, listener: OnDialogItemClickListeners) {
        itemView.setOnClickListener { listener.onClick(item) }
    }

}
