/*
 * Holds the views of one change row, which ChangeAdapter sets on each bind. bind connects the row
 * click to the listener with the bound item.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ChangeClass
import belvarel.vitaly.promtests.listeners.OnChangeClickListeners

class ChangeItemHolder (view: View) : RecyclerView.ViewHolder(view) {
        val changeName: TextView = view.findViewById(R.id.changeTextView)
        val trueImage: ImageView = view.findViewById(R.id.trueChangeImage)
        val isChangeImage: ImageView = view.findViewById(R.id.changeItemImage)

        /**
         * This is re-set on each bind, so a recycled row reports its latest item. The check icon's
         * separate listener is set in ChangeAdapter.
         */
        fun bind(item: ChangeClass, listener: OnChangeClickListeners) {
            itemView.setOnClickListener {
                listener.onClick(item)
            }
        }
    }
