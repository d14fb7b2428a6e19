/*
 * Renders a list of QuestionClass items as review cards in a RecyclerView. Each card shows the
 * question, an optional picture or info button, and every answer colored by whether it is true and
 * whether the user chose it. onCreateViewHolder always inflates question_layout into a
 * QuestionViewHolder, and onBindViewHolder fills it from the item at that position, reading the
 * text size setting on each bind. Taps go to the listeners passed in or set later through the two
 * setters; while the info or favorite listener is null, those taps do nothing. The list is kept by
 * reference, so clear() empties the caller's list too.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.listeners.OnFavoriteClickListeners
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener
import belvarel.vitaly.promtests.services.getTextSizeSetting

class ErrorAdapter(private var questionClasses: MutableList<QuestionClass> = mutableListOf(),
                   private val context: Context,
                   private val clickListener: OnQuestionClickListener,
                   private var infoListener: OnQuestionClickListener? = null,
                   private var favoriteListener: OnFavoriteClickListeners? = null
)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            // Stable ids let RecyclerView match rows across notifyDataSetChanged; they come from
            // getItemId, so each item's ids value must be unique within the list.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return questionClasses.size
        }

        override fun getItemId(position: Int): Long {
            // Two items sharing the same ids value would be treated as one row.
            return questionClasses[position].ids.toLong()
        }

        fun clear() {
            questionClasses.clear()
            // A full notify is needed after clearing so RecyclerView drops rows that no longer
            // have backing items.
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val questionClass = questionClasses[position]
            val textSize = getTextSizeSetting(context = context)
            (holder as QuestionViewHolder).bind(questionClass, clickListener)
            holder.num.textSize = textSize
            holder.name.textSize = textSize
            // The header uses the question's own num, not its list position.
            holder.num.text = "Ошибка № ${questionClass.num}"
            holder.name.text = questionClass.name
            if (questionClass.isMultipleAnswerQuestion) {
                // Visibility is set in both branches because holders are recycled and would
                // otherwise keep the previous item's state.
                holder.isMultiple.text = "${questionClass.trueAnswerCount} правильных варианта ответа"
                holder.isMultiple.visibility = View.VISIBLE
            } else {
                holder.isMultiple.visibility = View.GONE
            }
            if (questionClass.isFavorite) {
                holder.starButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.svg_star, null))
            } else {
                holder.starButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.svg_star_gray, null))
            }
            // The change button is hidden on every card, whatever the item.
            holder.changeButton.visibility = View.GONE
            if (questionClass.isNoteExist) {
                holder.noteImage.visibility = View.VISIBLE
            } else {
                holder.noteImage.visibility = View.GONE
            }
            if (questionClass.isChange) {
                holder.changeImage.visibility = View.VISIBLE
            } else {
                holder.changeImage.visibility = View.GONE
            }
            // The lambda reads isFavorite when tapped, so the listener gets the flag the item
            // holds at that moment.
            holder.starButton.setOnClickListener { favoriteListener?.onClick(questionClass, questionClass.isFavorite) }
            if (questionClass.data != null) {
                // Data starting with "~" is shown through the info button, otherwise it names an image in assets/img
                if (questionClass.data?.startsWith("~")!!) {
                    holder.infoButton.visibility = View.VISIBLE
                    holder.pic.visibility = View.GONE
                    holder.infoButton.setOnClickListener { infoListener?.onClick(questionClass) }
                } else {
                    try {
                        // Loads assets/img/<data>.png and closes the stream through use; a missing
                        // or unreadable file throws, and the catch hides the picture instead of
                        // failing the bind.
                        val bmp = context.assets.open("img/${questionClass.data}.png").use { BitmapFactory.decodeStream(it) }
                        (holder as QuestionViewHolder).pic.setImageBitmap(bmp)
                        holder.pic.visibility = View.VISIBLE
                        holder.infoButton.visibility = View.GONE
                    } catch (e: Exception){
                        holder.pic.visibility = View.GONE
                    }
                    // Runs after both outcomes, so an item whose data does not start with "~"
                    // never shows the info button.
                    holder.infoButton.visibility = View.GONE
                }
            } else {
                holder.infoButton.visibility = View.GONE
                holder.pic.visibility = View.GONE
            }
            // Answer rows are rebuilt on each bind; removing the old ones stops rows from a
            // previous item piling up in a recycled holder.
            holder.answersLayout.removeAllViews()
            for (answer in questionClass.answers) {
                // Each answer becomes a RelativeLayout holding the full-width answer text and a
                // small label pinned to its right edge.
                val relativeLayout = RelativeLayout(context)
                val tt = TextView(context)
                val att = TextView(context)

                att.textSize = 14.0F
                att.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                tt.setTextColor(holder.name.currentTextColor)
                tt.typeface = ResourcesCompat.getFont(context, R.font.roboto)
                tt.textSize = textSize

                // A chosen false answer gets falseColor and a your-answer label. A true answer
                // gets trueColor; it is labelled as the user's answer only in a multi-answer
                // question where the user picked it, and otherwise as the correct answer. Any
                // other answer stays transparent with an empty label.
                if (answer.isUserChoose && !answer.isTrue) {
                    tt.background = ContextCompat.getDrawable(context, R.color.falseColor)
                    att.text = "Ваш ответ"
                } else if (answer.isTrue) {
                    tt.background = ContextCompat.getDrawable(context, R.color.trueColor)
                    if (questionClass.isMultipleAnswerQuestion && answer.isUserChoose){
                        att.text = "Ваш ответ"
                    } else {
                        att.text = "Правильный ответ"
                    }
                } else {
                    tt.background = ContextCompat.getDrawable(context, R.color.transparentColor)
                }
                val scale = context.resources.displayMetrics.density
                // Dp are turned into pixels rounded to the nearest whole pixel: at density 2.0, 16
                // dp gives (32 + 0.5).toInt() = 32 px and 1 dp gives 2 px; at 1.5, 16 dp gives 24
                // px.
                val dpAsPixels = (16*scale + 0.5f).toInt()
                val dpMarginAsPixels = (1*scale + 0.5f).toInt()
                tt.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels)
                // The 1 dp vertical padding leaves a thin gap between answer rows.
                relativeLayout.setPadding(0,dpMarginAsPixels,0,dpMarginAsPixels)
                tt.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tt.text = "${answer.num}. ${answer.name}"
                val rl = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The label is added after the MATCH_PARENT text view, so it is drawn over the
                // text at the right side.
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                att.layoutParams = rl
                val attDp = (8*scale + 0.5f).toInt()
                att.setPadding(0,0, attDp,0)
                att.typeface = ResourcesCompat.getFont(context, R.font.roboto_light)
                relativeLayout.addView(tt)
                relativeLayout.addView(att)
                holder.answersLayout.addView(relativeLayout)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.question_layout, parent, false)
            return QuestionViewHolder(view)
        }

        /**
         * Replaces the constructor's listener; rows already bound use the new one, since their
         * lambdas read the field when tapped.
         */
        fun setOnFavoriteClickListener(value: OnFavoriteClickListeners) {
            favoriteListener = value
        }

        /**
         * Same as for the favorite listener: bound rows read this field at tap time.
         */
        fun setOnInfoClickListener(value: OnQuestionClickListener) {
            infoListener = value
        }
}
