/*
 * Holds a product-list header's TextView, looked up once when the holder is created.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R

class HeaderAppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val headerText: TextView = view.findViewById(R.id.headerProductTextView)
}
