/*
 * Holds a header row's single text view, which ChangeAdapter fills with the HEAD entry's name.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R

class ChangeHeadHolder (view: View) : RecyclerView.ViewHolder(view) {
        val headerText: TextView = view.findViewById(R.id.headChangeText)
}
