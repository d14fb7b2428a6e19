/*
 * Shows a list of changes with two row kinds: HEAD entries become section headers and all others
 * become items. getItemViewType maps changeType to a private view-type constant, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills the row by checking
 * the holder's class. Item rows take their text size from the settings, use bold for QUESTION and
 * show a check or uncheck icon for the rest. A row click goes to clickListener, and an icon click
 * goes to the optional checkListener.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ChangeClass
import belvarel.vitaly.promtests.enums.ChangeTypeEnum
import belvarel.vitaly.promtests.listeners.OnChangeClickListeners
import belvarel.vitaly.promtests.listeners.OnCheckClickListeners
import belvarel.vitaly.promtests.services.getTextSizeSetting

class ChangeAdapter(private val changeClasses : MutableList<ChangeClass>,
                    private val context: Context,
                    private val clickListener: OnChangeClickListeners,
                    private var checkListener: OnCheckClickListeners? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return changeClasses.size
    }

    fun setOnCheckClickListener(value: OnCheckClickListeners) {
        this.checkListener = value
    }

    /**
     * The whole list is replaced and redrawn, with no per-item change events.
     */
    fun swap(data: List<ChangeClass>) {
        changeClasses.clear()
        changeClasses.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Every type other than HEAD, QUESTION included, maps to TYPE_ITEM.
        return if (changeClasses[position].changeType == ChangeTypeEnum.HEAD) TYPE_HEAD else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val currentItem = changeClasses[position]

        // This check relies on onCreateViewHolder having built the holder class that matches
        // getItemViewType for this position.
        if (holder is ChangeHeadHolder) {
            holder.headerText.text = currentItem.name
        } else {

            (holder as ChangeItemHolder).bind(currentItem, clickListener)

            // The setting is read on every bind, so a change shows on the next rebinding.
            val textSetting = getTextSizeSetting(context)

            holder.changeName.textSize = textSetting
            holder.changeName.text = currentItem.name

            // QUESTION rows hide the icon. Its listener below is still set, but a GONE view
            // receives no taps.
            if (currentItem.changeType == ChangeTypeEnum.QUESTION) {
                holder.changeName.typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
                holder.trueImage.visibility = View.GONE
            } else {
                holder.changeName.typeface = ResourcesCompat.getFont(context, R.font.roboto)
                if (currentItem.isTrue) {
                    holder.trueImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.svg_check))
                } else {
                    holder.trueImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.svg_uncheck))
                }
                holder.trueImage.visibility = View.VISIBLE
            }

            // The listener gets the item's current isTrue value. The adapter never changes isTrue
            // itself, so the new state must come back through swap or a rebind.
            holder.trueImage.setOnClickListener {
                checkListener?.onClick(currentItem, currentItem.isTrue)
            }

            if (currentItem.isChange) {
                holder.isChangeImage.visibility = View.VISIBLE
            } else {
                holder.isChangeImage.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder : RecyclerView.ViewHolder
        // Any viewType other than TYPE_ITEM gets the header layout.
        if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.change_item, parent, false)
            holder = ChangeItemHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.change_head, parent, false)
            holder = ChangeHeadHolder(view)
        }
        return holder
    }

    companion object {
        private const val TYPE_HEAD = 0
        private const val TYPE_ITEM = 1
    }

}
