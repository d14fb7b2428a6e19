package belvarel.vitaly.promtests.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps a view with no fields or binding of its own.
 */
class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
