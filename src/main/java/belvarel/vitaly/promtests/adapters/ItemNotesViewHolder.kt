/*
 * Holds the views of one note row, looked up once when the holder is created, and lets the notes
 * adapter attach a tap handler to the whole row for the note it shows.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.NoteClass
import belvarel.vitaly.promtests.listeners.OnNotesClickListeners

class ItemNotesViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    val noteData: TextView = view.findViewById(R.id.noteDataText)
    val noteSmallText: TextView = view.findViewById(R.id.smallUnderNoteText)
    val deleteImage: ImageView = view.findViewById(R.id.deleteView)
    val line: TextView = view.findViewById(R.id.lineContentView)


    /**
     * If the listener is null, no tap handler is set.
     */
    fun bind(item: NoteClass, listener: OnNotesClickListeners?) =
        with(itemView) {
            listener?.let {
                setOnClickListener { listener.onItemClick(item) }
            }
        }


}
