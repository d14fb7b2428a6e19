/*
 * Backs a RecyclerView of test categories that mixes header rows with item rows, and rebuilds that
 * list for searches and head-category selection. swapFilter loads new data, narrows it by
 * categoryHeadId and keeps the result as the unfiltered base. It then calls filterData, which
 * derives the visible rows from that base and reports them with notifyDataSetChanged. Each row's
 * ids field feeds getItemId under stable ids, so filterData renumbers the rows on every pass.
 * onBindViewHolder turns each row into a header, or into an item with a fix toggle, status icons
 * and optional statistic pies.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.comparators.ContentComparator
import belvarel.vitaly.promtests.enums.ContentEnum
import belvarel.vitaly.promtests.listeners.OnContentClickListeners
import belvarel.vitaly.promtests.listeners.OnFixClickListeners
import belvarel.vitaly.promtests.services.categoryHeadId
import belvarel.vitaly.promtests.services.getCategoryStatistic
import belvarel.vitaly.promtests.services.replaceSearchHTML
import belvarel.vitaly.promtests.services.setStatisticPie
import belvarel.vitaly.promtests.services.setTextViewHTML

/**
 * contentClasses is the visible list and is cleared and refilled in place, so the caller's list
 * object changes with it. originalContentClasses holds the unfiltered rows that every search
 * starts from.
 */
class ContentAdapter(
    private val contentClasses: MutableList<ContentClass>,
    private val context: Context,
    private val clickListener: OnContentClickListeners,
    private val isStatisticView: Boolean,
    private var fixListener: OnFixClickListeners? = null,
    private val originalContentClasses: MutableList<ContentClass> = mutableListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Every header kind shares TYPE_HEAD; only ITEM rows use TYPE_ITEM.
     */
    companion object {
        private const val TYPE_HEAD = 0
        private const val TYPE_ITEM = 1
    }

    init {
        // Seeds the search base from the initial rows; a non-empty list passed as
        // originalContentClasses is appended to, not replaced.
        originalContentClasses.addAll(contentClasses)
        setHasStableIds(true)
    }

    /**
     * Rebuilds contentClasses from originalContentClasses. Matching ignores case: the query and
     * the names are both lowercased with Locale.ROOT before contains. An empty query restores
     * every original row, headers included. Any other query keeps only matching ITEM rows and
     * recreates headers for the groups that still have rows.
     */
    private fun filterData(queryInit: String){
        val query = queryInit.lowercase(Locale.ROOT)

        contentClasses.clear()
        if (query.isEmpty()) {
            for (contentClass in originalContentClasses) {
                // Resetting both search texts to the raw names makes onBindViewHolder show plain
                // text rather than the markup from an earlier query.
                contentClass.searchName = contentClass.name
                contentClass.searchShortName = contentClass.shortName
                // Numbers rows from 1 so ids left by an earlier search cannot collide.
                contentClass.ids = contentClasses.size + 1
                contentClasses.add(contentClass)
            }
        } else {
            for (contentClass in originalContentClasses) {
                // Original header rows are skipped; the headers shown during a search are new
                // objects created below.
                if (contentClass.contentType == ContentEnum.ITEM) {
                    val name = contentClass.name
                    val shortName = contentClass.shortName

                    // Set when the item was already added by a name match
                    var isBoth = false
                    if (name.lowercase(Locale.ROOT).contains(query)) {
                        contentClass.searchName = contentClass.name
                        contentClass.searchName = replaceSearchHTML(query, contentClass.searchName)
                        contentClasses.add(contentClass)
                        isBoth = true
                    } else {
                        // A field that does not match is reset, so markup from a previous query is
                        // not shown.
                        contentClass.searchName = contentClass.name
                    }
                    // Example: query "ab" against name "Abc" and shortName "Xab" matches both
                    // fields. Both search texts then come from replaceSearchHTML, and the row is
                    // still added only once.
                    if (shortName.lowercase(Locale.ROOT).contains(query)) {
                        contentClass.searchShortName = contentClass.shortName
                        contentClass.searchShortName =
                            replaceSearchHTML(query, contentClass.searchShortName)
                        if (!isBoth) contentClasses.add(contentClass)
                    } else {
                        contentClass.searchShortName = contentClass.shortName
                    }
                }
            }
            // Each header is added only if its group has a matching row, so a group with no
            // matches gets no heading.
            if (contentClasses.any { !it.isFix && it.isActual }) {
                val newFilterContent = ContentClass()
                newFilterContent.name = "Категории тестирования:"
                newFilterContent.contentType = ContentEnum.REGULAR_HEAD
                contentClasses.add(newFilterContent)
            }
            if (contentClasses.any { !it.isFix && !it.isActual }) {
                val newFilterContent = ContentClass()
                newFilterContent.name = "Устаревшие категории:"
                newFilterContent.contentType = ContentEnum.OLD_HEAD
                newFilterContent.isActual = false
                contentClasses.add(newFilterContent)
            }
            if (contentClasses.any { it.isFix }) {
                val newFilterContent = ContentClass()
                newFilterContent.name = "Избранные категории:"
                newFilterContent.contentType = ContentEnum.FIX_HEAD
                contentClasses.add(newFilterContent)
            }
            // The headers were appended after all the matches, so their place in the list comes
            // only from ContentComparator.
            contentClasses.sortWith(ContentComparator())
            // Numbers rows from 1 in display order, e.g. three matches and two headers get ids 1
            // to 5. The empty-query branch numbers all restored rows the same way.
            var i = 1
            for (contentClass in contentClasses) {
                contentClass.ids = i
                i++
            }
        }
        // The whole list was rebuilt, so a full refresh is reported rather than item-level
        // changes.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return contentClasses.size
    }

    /**
     * With stable ids enabled, this value must differ between rows; it depends on the numbering
     * done in filterData.
     */
    override fun getItemId(position: Int): Long {
        return contentClasses[position].ids.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return if (contentClasses[position].contentType === ContentEnum.ITEM) TYPE_ITEM else TYPE_HEAD
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contentClass = contentClasses[position]
        if (holder is ContentHeadHolder) {
            holder.headerText.text = contentClass.name
        } else {
            // Any holder that is not a header holder is treated as an item holder, since
            // onCreateViewHolder creates only these two types.
            val contentHolder = holder as ContentItemHolder
            contentHolder.bind(contentClass, clickListener)
            // A searchName that differs from name holds replaceSearchHTML output and goes through
            // setTextViewHTML. smallContentName shows name, and contentName shows shortName.
            if (contentClass.name == contentClass.searchName) {
                contentHolder.smallContentName.text = contentClass.name
            } else {
                setTextViewHTML(contentHolder.smallContentName, contentClass.searchName)
            }
            if (contentClass.shortName == contentClass.searchShortName) {
                contentHolder.contentName.text = contentClass.shortName
            } else {
                setTextViewHTML(contentHolder.contentName, contentClass.searchShortName)
            }
            contentHolder.dateContentName.text = contentClass.stringDate
            // Both branches set the icon, and every visibility below is set either way, because a
            // reused holder would otherwise keep the previous row's state.
            if (contentClass.isFix) {
                contentHolder.fixContent.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_fix_enable
                    )
                )
            } else {
                contentHolder.fixContent.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_fix_disable
                    )
                )
            }
            // The lambda reads fixListener and isFix when clicked, so a listener set later also
            // serves rows already bound. With no listener set, the click does nothing.
            contentHolder.fixContent.setOnClickListener {
                fixListener?.onClick(
                    contentClass,
                    contentClass.isFix
                )
            }
            if (contentClass.isActual) {
                contentHolder.noActualContent.visibility = View.GONE
            } else {
                contentHolder.noActualContent.visibility = View.VISIBLE
            }
            if (contentClass.isSaveExist) {
                contentHolder.saveContent.visibility = View.VISIBLE
            } else {
                contentHolder.saveContent.visibility = View.GONE
            }
            if (isStatisticView) {
                contentHolder.statisticLine.visibility = View.VISIBLE
                // Заполняем статистику категории
                val statistic = getCategoryStatistic(context, contentClass.guid)
                // Pies are drawn only when the list has exactly two entries: the first feeds
                // testPie and the second feeds questionPie. Any other size shows noStatisticText
                // instead.
                if (statistic.size == 2) {
                    setStatisticPie(statistic[0].count, statistic[0].accept, contentHolder.testPie, context)
                    setStatisticPie(statistic[1].count, statistic[1].accept, contentHolder.questionPie, context)
                    contentHolder.noStatisticText.visibility = View.GONE
                    contentHolder.statisticPanel.visibility = View.VISIBLE
                    val displayMetrics = context.resources.displayMetrics
                    // Example: a display 480 pixels wide gives acceptText size 10; 500 pixels or
                    // more gives 14.
                    if (displayMetrics.widthPixels < 500) contentHolder.acceptText.textSize = 10f else contentHolder.acceptText.textSize = 14f
                } else {
                    contentHolder.noStatisticText.visibility = View.VISIBLE
                    contentHolder.statisticPanel.visibility = View.GONE
                }
            } else {
                contentHolder.noStatisticText.visibility = View.GONE
                contentHolder.statisticLine.visibility = View.GONE
                contentHolder.statisticPanel.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TYPE_ITEM inflates content_item; every other type inflates content_head.
        return if (viewType == TYPE_ITEM) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.content_item, parent, false)
            ContentItemHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.content_head, parent, false)
            ContentHeadHolder(view)
        }
    }

    fun setOnFixClickListener(value: OnFixClickListeners) {
        fixListener = value
    }

    /**
     * Replaces the data set and reapplies the query. The kept rows become the new search base
     * before filterData builds the visible list from it.
     */
    fun swapFilter(data: List<ContentClass>, query: String) {
        contentClasses.clear()
        originalContentClasses.clear()
        // Example: with categoryHeadId 3, items whose headId is 5 are dropped, while headers and
        // head-3 items stay.
        if (categoryHeadId != null) {
            // Headers are always kept, items only from the selected head category
            contentClasses.addAll(data.filter { item -> item.contentType != ContentEnum.ITEM || (item.contentType == ContentEnum.ITEM && item.headId == categoryHeadId) })
        } else {
            contentClasses.addAll(data)
        }
        originalContentClasses.addAll(contentClasses)
        filterData(query)
    }
}
