/*
 * Holds the views of one search result row, each looked up by id once, for SearchAdapter to fill
 * in; bind sends a tap on the whole row to the listener with the result item.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.SearchClass
import belvarel.vitaly.promtests.listeners.OnSearchClickListeners

class SearchItemHolder(view: View): RecyclerView.ViewHolder(view) {
    val typeText: TextView = view.findViewById(R.id.typeSearchText)
    val dataText: TextView = view.findViewById(R.id.searchDataText)
    val countText: TextView = view.findViewById(R.id.countSearchText)
    val typePanel: FrameLayout = view.findViewById(R.id.leftSearchPanel)
    val changeImage: ImageView = view.findViewById(R.id.changeSearchImage)
    val infoImage: ImageView = view.findViewById(R.id.infoView)

    /**
     * Each call replaces the previous row listener, so a recycled row reports the item it now
     * shows.
     */
    fun bind(item: SearchClass, listener: OnSearchClickListeners) {
        itemView.setOnClickListener {
            listener.onClick(item)
        }
    }
}
