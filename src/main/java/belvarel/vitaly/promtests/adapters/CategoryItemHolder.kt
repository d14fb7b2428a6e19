/*
 * Holds the views of one category row, looked up once when the holder is created, so
 * CategoryDialogAdapter can set text and visibility on each bind. bind only wires the row click.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners

class CategoryItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        val categoryName: TextView = view.findViewById(R.id.categoryDialogText)
        val categoryDate: TextView = view.findViewById(R.id.categoryDateText)
        val line: TextView = view.findViewById(R.id.lineExamText)
        val actualImage: ImageView = view.findViewById(R.id.attentionDialogImage)
        val fixImage: ImageView = view.findViewById(R.id.fixDialogImage)

        /**
         * Each bind replaces the previous click listener, so a recycled row reports the item it
         * shows now.
         */
        fun bind(item: CategoryClass, listener: OnCategoryClickListeners) {
            itemView.setOnClickListener {
                listener.onClick(item)
            }
        }

}
