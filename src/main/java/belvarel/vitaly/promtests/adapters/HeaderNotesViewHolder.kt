/*
 * Holds a notes header's TextView, and through bind makes a tap on the whole row pass the given
 * NoteClass to the listener.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.listeners.OnNotesClickListeners

class HeaderNotesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val headerText: TextView = view.findViewById(R.id.headerNotesText)
    fun bind(item: NoteClass, listener: OnNotesClickListeners?) {
        // With a null listener no handler is set, and the row keeps whatever handler it already
        // had.
        listener?.run {
            itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }
}
