/*
 * Looks up the views of one item row once, so ContentAdapter can fill them on every bind; bind
 * itself only attaches the row click.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.PieChart

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.listeners.OnContentClickListeners

class ContentItemHolder(view: View): RecyclerView.ViewHolder(view) {

    /**
     * Each lookup is cast to a concrete widget type, so an id that points to a different widget in
     * content_item fails when the holder is created.
     */
    val contentName = view.findViewById(R.id.contentTextView) as TextView
    val smallContentName = view.findViewById(R.id.smallContentTextView) as TextView
    val dateContentName = view.findViewById(R.id.dateContentTextView) as TextView
    val acceptText = view.findViewById(R.id.acceptTextView) as TextView
    val fixContent = view.findViewById(R.id.fixContentImage) as ImageView
    val noActualContent = view.findViewById(R.id.attentionContentImage) as ImageView
    val saveContent = view.findViewById(R.id.saveContentImage) as ImageView
    val testPie = view.findViewById(R.id.testPieChart) as PieChart
    val questionPie = view.findViewById(R.id.questionPieChart) as PieChart
    val noStatisticText = view.findViewById(R.id.noStatisticExamText) as TextView
    val statisticLine = view.findViewById(R.id.lineExamText) as TextView
    val statisticPanel = view.findViewById(R.id.bottomContentStatistic) as LinearLayout

    fun bind(item: ContentClass, listener: OnContentClickListeners) {
        // The click listener is replaced on every bind, so a recycled view reports the item it
        // currently shows.
        itemView.setOnClickListener { listener.onClick(item) }
    }

}
