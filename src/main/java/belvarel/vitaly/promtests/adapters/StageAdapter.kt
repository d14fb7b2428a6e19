/*
 * Lists test stages in a RecyclerView, with one StageHolder per StageClass. Binding writes the
 * stage number and best result as HTML and shows a save marker when a saved test exists. It shows
 * either a lock icon or a clickable list icon that sends the stage to listListeners. setThemePanel
 * rebuilds each row's breakdown of themes with their question counts and shares, ending in a total
 * line.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.StageClass
import belvarel.vitaly.promtests.classes.ThemeClass
import belvarel.vitaly.promtests.listeners.OnStageClickListeners
import belvarel.vitaly.promtests.services.getQuestionTextByNumber
import belvarel.vitaly.promtests.services.round
import belvarel.vitaly.promtests.services.setParams
import belvarel.vitaly.promtests.services.setTextViewHTML

class StageAdapter(private val stageClasses: MutableList<StageClass>, private val context: Context, private val clickListener: OnStageClickListeners, private var listListeners: OnStageClickListeners?  = null
) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Sorts the given list in place by num, so the stage's own theme order changes. Each share is
     * questionNum divided by one hundredth of the total: themes with 30 and 10 questions give a
     * total of 40 and shares of 75 and 25, passed through round(2).
     */
    private fun setThemePanel(themes: MutableList<ThemeClass>, layout: LinearLayout) {
        // Rows are recycled, so the old theme lines must be removed or they would pile up on each
        // rebind.
        layout.removeAllViews()

        var allCount = 0

        for (theme in themes)
            allCount += theme.questionNum

        themes.sortBy { it.num }

        for (theme in themes) {
            val p = theme.questionNum / (allCount.toDouble()/100)
            TextView(context).apply {
                setParams(this, context)
                setTextViewHTML(this, "• $theme, ${theme.questionNum} (${p.round(2)})")
                layout.addView(this)
            }
        }

        TextView(context).apply {
            setParams(this, context)
            setTextViewHTML(this, "Всего $allCount ${getQuestionTextByNumber(allCount)}")
            layout.addView(this)
        }
    }

    /**
     * Empties the list this adapter was given, which is the caller's own list object, then tells
     * the RecyclerView to redraw so no stale rows remain.
     */
    fun clear() {
        stageClasses.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = stageClasses.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val stageClass = stageClasses[position]
        val itemHolder = holder as StageHolder
        itemHolder.bind(stageClass, clickListener)

        val s = "<b>${stageClass.num}-й этап</b>"
        setTextViewHTML(itemHolder.stageTextView, s)

        if (stageClass.isSaveTestExist)
            itemHolder.stageSavePic.visibility = View.VISIBLE
        else
            itemHolder.stageSavePic.visibility = View.GONE

        if (stageClass.isBlock) {
            itemHolder.stagePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.svg_lock))
            itemHolder.stagePic.isClickable = false
        }
        else {
            itemHolder.stagePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.svg_list))
            itemHolder.stagePic.isClickable = true
            itemHolder.stagePic.background = ContextCompat.getDrawable(context, R.drawable.round_selection)
            itemHolder.stagePic.setOnClickListener { listListeners?.onClick(stageClass) }
        }

        // A best result of zero or below shows as "нет" instead of a percentage.
        val res = "Лучший результат: <b>${if (stageClass.bestResult > 0) "${stageClass.bestResult}%" else "нет"}</b>"
        setTextViewHTML(itemHolder.bestResultView, res)
        setThemePanel(stageClass.themes, itemHolder.stageThemePanel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder =
        StageHolder(LayoutInflater.from(parent.context).inflate(R.layout.stage_item, parent, false))

    fun setOnListClickListener(value: OnStageClickListeners) {
        listListeners = value
    }
}
