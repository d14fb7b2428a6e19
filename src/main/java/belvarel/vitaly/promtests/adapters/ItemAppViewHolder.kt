/*
 * Holds a product row's name, short-name and image views, which are found once when the holder is
 * created. bind makes a tap anywhere on the row pass the ProductClass to the listener.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ProductClass
import belvarel.vitaly.promtests.listeners.OnProductClickListeners

class ItemAppViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val nameApp: TextView = view.findViewById(R.id.productText)
    val smallNameApp: TextView = view.findViewById(R.id.smallProductText)
    val appImage: ImageView = view.findViewById(R.id.viewProductPic)

    fun bind(item: ProductClass, listener: OnProductClickListeners)
    {
        // The handler is replaced on each bind, so a recycled row reports the item it was last
        // bound to.
        itemView.setOnClickListener {
            listener.onClick(item)
        }
    }
}
