/*
 * Looks up the text, divider, icon and ads label views of one side-panel row once, so
 * NavigationAdapter can show or hide them by entry kind and wire taps.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.NavigationClass
import belvarel.vitaly.promtests.listeners.OnNavigationClickListeners

class NavigationHolder(view: View)
    : RecyclerView.ViewHolder(view) {
    val itemText: TextView = view.findViewById(R.id.navigationItemText)
    val line: TextView = view.findViewById(R.id.lineItem)
    val itemImage: ImageView = view.findViewById(R.id.navigationItemImage)
    val adsItem : TextView = view.findViewById(R.id.adsItemText)

    /**
     * A tap anywhere on the row passes the bound entry to the listener.
     */
    fun bind(item: NavigationClass, listener: OnNavigationClickListeners) =
            with(itemView) {
                setOnClickListener { listener.onClick(item) }
            }

}
