/*
 * Renders favorite questions as cards in a fast-scroll RecyclerView with stable ids. Each card
 * gets a picture or an info button chosen from the item's data, and its answers are listed beneath
 * it. Answers are plain text rows, and the true ones are highlighted unless the HIDE_ACCEPT_PREF
 * shared preference is true, which is read on every bind. swapFavorite removes items by guid,
 * getQuestions and getGuids expose the list, and getSectionName supplies the fast-scroll bubble
 * text.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.listeners.OnFavoriteClickListeners
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getTextSizeSetting

class FavoriteAdapter(private var questionClasses: MutableList<QuestionClass> = mutableListOf(),
                      private val context: Context,
                      private val clickListener: OnQuestionClickListener,
                      private var infoListener: OnQuestionClickListener? = null,
                      private var favoriteListener: OnFavoriteClickListeners? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    init {
        // Stable ids come from getItemId, so each item's ids value must be unique within the list.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return questionClasses.size
    }

    override fun getItemId(position: Int): Long {
        return questionClasses[position].ids.toLong()
    }

    fun clear(){
        questionClasses.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns a new list of guids in display order.
     */
    fun getGuids() = questionClasses.map { it.guid }

    /**
     * Returns the adapter's own list, so changes made through it appear on screen only after a
     * notify call.
     */
    fun getQuestions() = questionClasses

    /**
     * Removes every item whose guid matches. The copy is taken first because clear() empties the
     * list that the filter reads. An unknown guid leaves the list unchanged but still triggers a
     * full redraw.
     */
    fun swapFavorite(questionGuid: String) {
        val temp = mutableListOf<QuestionClass>()
        temp.addAll(questionClasses)
        questionClasses.clear()
        questionClasses.addAll(temp.filter { it.guid != questionGuid })
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val questionClass = questionClasses[position]
        val textSize = getTextSizeSetting(context = context)
        (holder as QuestionViewHolder).bind(questionClass, clickListener)
        holder.num.textSize = textSize
        holder.name.textSize = textSize
        if (questionClass.isMultipleAnswerQuestion) {
            holder.isMultiple.text = "${questionClass.trueAnswerCount} правильных варианта ответа"
            holder.isMultiple.visibility = View.VISIBLE
        } else {
            holder.isMultiple.visibility = View.GONE
        }
        holder.num.text = "Вопрос № ${questionClass.num}"
        holder.name.text = questionClass.name
        if (questionClass.isFavorite) {
            holder.starButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.svg_star, null))
        } else {
            holder.starButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.svg_star_gray, null))
        }
        // The change button is hidden on every card.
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
        // The lambda reads isFavorite at tap time, not at bind time.
        holder.starButton.setOnClickListener { favoriteListener?.onClick(questionClass, questionClass.isFavorite) }
        if (questionClass.data != null) {
            // Data starting with "~" is shown through the info button, otherwise it names an image in assets/img
            if (questionClass.data?.startsWith("~")!!) {
                holder.infoButton.visibility = View.VISIBLE
                holder.pic.visibility = View.GONE
                holder.infoButton.setOnClickListener { infoListener?.onClick(questionClass) }
            } else {
                try {
                    // A missing or unreadable image throws, and the catch hides the picture.
                    val bmp = context.assets.open("img/${questionClass.data}.png").use { BitmapFactory.decodeStream(it) }
                    (holder as QuestionViewHolder).pic.setImageBitmap(bmp)
                    holder.pic.visibility = View.VISIBLE
                    holder.infoButton.visibility = View.GONE
                } catch (e: Exception){
                    holder.pic.visibility = View.GONE
                }
                // The info button stays hidden for every item whose data does not start with "~".
                holder.infoButton.visibility = View.GONE
            }
        } else {
            holder.infoButton.visibility = View.GONE
            holder.pic.visibility = View.GONE
        }
        val hideAccepts = context.getString(R.string.HIDE_ACCEPT_PREF)
        // The preference is read on each bind, so a changed setting reaches rows as they are
        // rebound.
        val isHideAccept = getSharedPrefBoolean(hideAccepts, context)
        // Recycled holders still hold the previous item's answer rows, so those rows are removed
        // first.
        holder.answersLayout.removeAllViews()
        for (answer in questionClass.answers) {
            val tt = TextView(context)
            tt.setTextColor(holder.name.currentTextColor)
            tt.typeface = ResourcesCompat.getFont(context, R.font.roboto)
            tt.textSize = textSize
            // Only true answers are colored; the user's own choices play no part in this list.
            if (!isHideAccept && answer.isTrue) {
                tt.background = ContextCompat.getDrawable(context, R.color.trueColor)
            } else {
                tt.background = ContextCompat.getDrawable(context, R.color.transparentColor)
            }
            val scale = context.resources.displayMetrics.density
            // Rounded dp to pixels: density 3.0 gives (48 + 0.5).toInt() = 48 px.
            val dpAsPixels = (16*scale + 0.5f).toInt()
            tt.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels)
            val params = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // These margins are raw pixels, one above and one below, and are not scaled by density
            // like the padding.
            params.setMargins(0, 1, 0, 1)
            tt.layoutParams = params
            tt.text = "${answer.num}. ${answer.name}"
            holder.answersLayout.addView(tt)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.question_layout, parent, false)
        return QuestionViewHolder(view)
    }

    fun setOnFavoriteClickListener(value: OnFavoriteClickListeners) {
        favoriteListener = value
    }

    fun setOnInfoClickListener(value: OnQuestionClickListener) {
        infoListener = value
    }

    /**
     * The bubble shows the question number, so an item with num 42 shows "42".
     */
    override fun getSectionName(position: Int) = questionClasses[position].num.toString()
}
