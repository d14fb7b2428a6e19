/*
 * Shows search results in a RecyclerView, with one SearchItemHolder per SearchClass entry. Binding
 * sets the text size from getTextSizeSetting, labels and colors the row by whether the match is in
 * question or answer text, and shows a changed marker and the match count. It then fills the
 * result text through setSearchText. Row taps go to clickListener, and info icon taps go to
 * infoListener, which may be supplied later.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.SearchClass
import belvarel.vitaly.promtests.enums.SearchEnum
import belvarel.vitaly.promtests.listeners.OnSearchClickListeners
import belvarel.vitaly.promtests.services.getTextSizeSetting
import belvarel.vitaly.promtests.services.replaceSpannedSearch
import belvarel.vitaly.promtests.services.setTextViewHTML

class SearchAdapter(
    private val searchClasses: List<SearchClass>,
    private var searchText: String,
    private val context: Context,
    private val clickListener: OnSearchClickListeners,
    private var infoListener: OnSearchClickListeners? = null
) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * With a blank search the text goes to setTextViewHTML; otherwise it goes to
     * replaceSpannedSearch with the search string. If the case-insensitive match starts at index
     * 20 or later, the text is cut to begin 20 characters before it, behind an ellipsis. A match
     * at 50 shows text from 30 on. A match at 10, or no match (indexOf gives -1, so i is -21),
     * keeps the whole text.
     */
    private fun setSearchText(textView: TextView, text: String, searchString: String) {
        if (searchString.isBlank())
            setTextViewHTML(textView, text)
        else {
            val i = text.indexOf(searchString, ignoreCase = true) - 20
            if (i >= 0) {
                val s = "…" + text.substring(i)
                textView.text = replaceSpannedSearch(listOf(searchString), s)
            } else
                textView.text = replaceSpannedSearch(listOf(searchString), text)
        }
    }

    override fun getItemCount() = searchClasses.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val searchClass = searchClasses[position]
        // The cast holds because onCreateViewHolder builds only SearchItemHolder instances.
        val itemHolder = holder as SearchItemHolder
        itemHolder.bind(searchClass, clickListener)

        val textSize = getTextSizeSetting(context)
        itemHolder.typeText.setTextSize(textSize)
        itemHolder.dataText.setTextSize(textSize)
        itemHolder.countText.setTextSize(textSize)

        if (searchClass.type == SearchEnum.QUESTION) {
            itemHolder.typeText.text = "Текст вопроса"
            itemHolder.typePanel.setBackgroundColor(ContextCompat.getColor(context, R.color.blueLightColor))
        }
        else if (searchClass.type == SearchEnum.ANSWER) {
            itemHolder.typeText.text = "Текст ответа"
            itemHolder.typePanel.setBackgroundColor(ContextCompat.getColor(context, R.color.orangeLightColor))
        }
        if (searchClass.changed)
            itemHolder.changeImage.visibility = View.VISIBLE
        else
            itemHolder.changeImage.visibility = View.GONE
        val s = "Совпадений: " + searchClass.repeatCount
        itemHolder.countText.text = s
        setSearchText(itemHolder.dataText, searchClass.name, searchText)
        // The field is read when the icon is tapped, so a listener set later through
        // setOnInfoClickListener still applies; while it is null a tap does nothing.
        itemHolder.infoImage.setOnClickListener { infoListener?.onClick(searchClass) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder =
        SearchItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_item, parent, false))

    fun setOnInfoClickListener(value: OnSearchClickListeners) {
        infoListener = value
    }
}
