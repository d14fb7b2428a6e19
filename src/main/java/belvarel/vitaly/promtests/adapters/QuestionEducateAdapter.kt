/*
 * Shows questions for study mode, with no search or filtering. Each row shows the question number
 * and text, a favorite star, note and changed markers, and the answers. Correct answers are
 * highlighted unless the hide preference is set. That preference is cached at construction and
 * re-read only by swapAccept, which rebinds every row. The change button is always hidden in this
 * adapter.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.listeners.OnFavoriteClickListeners
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getTextSizeSetting

class QuestionEducateAdapter(
    private var questionClasses: MutableList<QuestionClass> = mutableListOf(),
    private var context: Context,
    private var clickListener: OnQuestionClickListener,
    private var favoriteListener: OnFavoriteClickListeners? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Caches the hide preference; changing the preference has no effect until swapAccept is
     * called.
     */
    private var isHide: Boolean

    init {
        setHasStableIds(true)
        // The preference is read once here, so the first bind already uses it.
        isHide = getSharedPrefBoolean(context.getString(R.string.HIDE_EDUCATE_PREF), context)
    }



    /**
     * This empties the list object passed in by the caller, since the adapter keeps no copy.
     */
    fun clear(){
        questionClasses.clear()
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return questionClasses.size
    }

    override fun getItemId(position: Int): Long {
        // Rows use the question's ids value as their stable id, so ids must be unique.
        return questionClasses[position].ids.toLong()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val qc = questionClasses[position]
        val textSize = getTextSizeSetting(context)

        (holder as QuestionViewHolder).bind(qc, clickListener)

        holder.num.textSize = textSize
        holder.name.textSize = textSize
        // The text is always plain because this adapter has no search highlighting.
        holder.num.text = "Вопрос № ${qc.num}"
        holder.name.text = qc.name

        if (qc.isFavorite)
            (holder as QuestionViewHolder).starButton.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.svg_star,
                    null
                )
            )
        else
            (holder as QuestionViewHolder).starButton.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.svg_star_gray,
                    null
                )
            )

        (holder as QuestionViewHolder).changeButton.visibility = GONE


        if (qc.isNoteExist)
            (holder as QuestionViewHolder).noteImage.visibility = VISIBLE
        else
            (holder as QuestionViewHolder).noteImage.visibility = GONE

        if (qc.isChange)
            (holder as QuestionViewHolder).changeImage.visibility = VISIBLE
        else
            (holder as QuestionViewHolder).changeImage.visibility = GONE

        (holder as QuestionViewHolder).starButton.setOnClickListener {
            // The listener field is read at click time, so a listener set later through
            // setOnFavoriteClickListener still receives clicks.
            favoriteListener?.onClick(qc, qc.isFavorite)
        }


        // удаляем старые ответы
        holder.answersLayout.removeAllViews()

        // вставляем новые ответы
        qc.answers.forEach { ac ->
            val txt = TextView(context)
            txt.setTextColor(holder.name.currentTextColor)
            txt.typeface = ResourcesCompat.getFont(context, R.font.roboto)
            txt.textSize = textSize

            // `and` evaluates both operands, but the outcome is the same as `&&`: the
            // correct-answer background is shown only for true answers while hiding is off.
            if (ac.isTrue and !isHide)
                // фон ответа
                txt.background = ContextCompat.getDrawable(context, R.color.trueColor)
            else
                txt.background = ContextCompat.getDrawable(context, R.color.transparentColor)


            val scale = context.resources.displayMetrics.density
            // 16 dp is converted to whole pixels, so a density of 3.0 gives 48 px of padding.
            val dps = (16 * scale + 0.5f).toInt()
            txt.setPadding(dps, dps, dps, dps)
            val lp = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(0, 1, 0, 1)

            txt.layoutParams = lp
            txt.text = ac.num.toString() + ". " + ac.name
            holder.answersLayout.addView(txt)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.question_layout, parent, false)

        return QuestionViewHolder(view)
    }


    fun setOnFavoriteClickListener(value: OnFavoriteClickListeners) {
        favoriteListener = value
    }

    /**
     * Re-reads the hide preference and rebinds every row so the answer highlighting updates
     * immediately.
     */
    public fun swapAccept(){
        isHide = getSharedPrefBoolean(context.getString(R.string.HIDE_EDUCATE_PREF), context)
        notifyDataSetChanged()
    }

}
