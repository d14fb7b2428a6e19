/*
 * Shows a filterable list of categories in a RecyclerView and highlights the matched query inside
 * each name. The constructor copies the passed list into originalCategoryClasses, which is the
 * full set. filterData rebuilds the shown list from that copy and sets each item's
 * searchConcatName. onBindViewHolder then compares searchConcatName with concatName to choose
 * plain text or HTML. Row clicks reach the listener through CategoryItemHolder.bind.
 */
package belvarel.vitaly.promtests.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.listeners.OnCategoryClickListeners
import belvarel.vitaly.promtests.services.replaceSearchHTML
import belvarel.vitaly.promtests.services.setTextViewHTML

/**
 * The shown list is the caller's own list and is changed in place. If a non-empty
 * originalCategoryClasses is passed in, the items are added after what it already holds.
 */
class CategoryDialogAdapter(private val categoryClasses : MutableList<CategoryClass>,
              private val clickListener: OnCategoryClickListeners,
              private val originalCategoryClasses: MutableList<CategoryClass> = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return categoryClasses.size
    }

    init {
        originalCategoryClasses.addAll(categoryClasses)
        // Stable ids come from each item's ids, so ids must be unique within the shown list.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return categoryClasses[position].ids.toLong()
    }

    fun filterData(queryInit: String) {
        val query = queryInit.lowercase()
        // This clears the caller's list too, since categoryClasses is that same list.
        categoryClasses.clear()

        // An empty query restores every item in its original order and drops any highlight.
        if (query.isEmpty()) {
            for (categoryClass in originalCategoryClasses) {
                categoryClass.searchConcatName = categoryClass.concatName
                categoryClasses.add(categoryClass)

            }
        } else {
            for (categoryClass in originalCategoryClasses) {
                // The match ignores case because both sides are lowercased. For example, query
                // "AB" matches the name "Cable". replaceSearchHTML receives the lowercased query.
                if (categoryClass.concatName.lowercase().contains(query)) {
                    val str = replaceSearchHTML(findText = query, text = categoryClass.concatName)
                    categoryClass.searchConcatName = str
                    categoryClasses.add(categoryClass)
                } else {
                    // Items that don't match are reset too, so each item in the full set holds
                    // either its plain name or the current query's highlight.
                    categoryClass.searchConcatName = categoryClass.concatName
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val currentItem = categoryClasses[position]

        (holder as CategoryItemHolder).bind(currentItem, clickListener)

        // An unchanged name means no highlight, so plain text is set. Any other value is treated
        // as HTML.
        when (currentItem.searchConcatName) {
            currentItem.concatName -> {
                holder.categoryName.text = currentItem.concatName
            }
            else -> {
                setTextViewHTML(text = holder.categoryName, html = currentItem.searchConcatName)
            }
        }

        // The attention image shows when the item is not actual.
        if (!currentItem.isActual) holder.actualImage.visibility = View.VISIBLE
        else holder.actualImage.visibility = View.GONE

        if (currentItem.isFixCategory) holder.fixImage.visibility = View.VISIBLE
        else holder.fixImage.visibility = View.GONE

        // The divider is hidden only where the guid equals the last item's guid.
        if (categoryClasses.last().guid == currentItem.guid) {
            holder.line.visibility = View.GONE
        } else {
            holder.line.visibility = View.VISIBLE
        }

        holder.categoryDate.text = currentItem.stringDate

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.category_dialog_item, parent, false)
        return CategoryItemHolder(view)
    }

}
