/*
 * Holds the title view of a header row, which ContentAdapter fills with the row's name.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R

class ContentHeadHolder(view: View) : RecyclerView.ViewHolder(view) {

    val headerText: TextView = view.findViewById<View>(R.id.headerContentTextView) as TextView

}
