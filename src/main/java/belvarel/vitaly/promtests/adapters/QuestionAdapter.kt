/*
 * Shows questions in a RecyclerView and supports filtering and search highlighting. The full set
 * is kept in originalQuestionClasses. The visible subset is kept in questionClasses, and
 * filterData rebuilds that subset from the full set. filterData also writes highlighted copies of
 * texts into the searchName and searchNum fields. onBindViewHolder compares those fields with the
 * plain text to choose between plain and HTML rendering. Each bind re-reads the text size and two
 * boolean preferences: one shows the change button, the other suppresses the correct-answer
 * highlight. Clicks on a row are passed to the listener objects, which can also be replaced after
 * construction.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import java.util.Locale

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.enums.FilterEnum
import belvarel.vitaly.promtests.listeners.OnFavoriteClickListeners
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getTextSizeSetting
import belvarel.vitaly.promtests.services.replaceSearchHTML
import belvarel.vitaly.promtests.services.setTextViewHTML

/**
 * questionClasses is the visible list and is cleared and refilled in place by filterData, so the
 * list object the caller passes in is modified too.
 */
class QuestionAdapter (private var questionClasses: MutableList<QuestionClass> = mutableListOf(),
                       private var context: Context,
                       private var clickListener: OnQuestionClickListener,
                       private var favoriteListener: OnFavoriteClickListeners? = null,
                       private var changeListener: OnQuestionClickListener? = null,
                       private var infoListener: OnQuestionClickListener? = null,
                       private val originalQuestionClasses: MutableList<QuestionClass> = mutableListOf()
                        ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    /**
     * The initial items are copied into the separate full list, so clearing the visible list never
     * loses questions; stable ids require each question's ids to be unique.
     */
    init {
        originalQuestionClasses.addAll(questionClasses)
        setHasStableIds(true)
    }


    /**
     * The question's ids value is used as the stable id, which lets RecyclerView match rows across
     * notifyDataSetChanged.
     */
    override fun getItemId(position: Int): Long {
        return questionClasses[position].ids.toLong()
    }

    /**
     * The fast-scroll bubble shows the question number at the given position.
     */
    override fun getSectionName(position: Int): String {
        return questionClasses[position].num.toString()

    }

    /**
     * A null themeId disables the theme filter; filterChangeEnable set to true keeps only
     * questions with isChange. The query is lowercased and matched against the question text, its
     * number and every answer text, so "12" matches questions 12, 112 and 120.
     */
    fun filterData(filterType: FilterEnum, queryInit: String, themeId: Int ? = null, filterChangeEnable: Boolean = false) {

        val query = queryInit.lowercase(Locale.ROOT)

        // Clearing first is needed because every branch below re-adds the matching items from the
        // full list.
        questionClasses.clear()

        var incl: Boolean
        var num: String

        // With an empty query, highlight fields are reset to plain text only when filterType is
        // TEXT; other filter types keep whatever highlight was there.
        if (query.isEmpty()) {
            originalQuestionClasses.forEach {
                if (filterType == FilterEnum.TEXT) {
                    it.searchName = it.name
                    it.searchNum = it.num.toString()
                    for (ac in it.answers){
                        ac.searchName = ac.name
                    }
                }

                // A question is kept when its theme matches (or no theme is given) and it is not
                // dropped by the changed-only filter.
                if (!((themeId != null && it.themeId != themeId) || (filterChangeEnable && !it.isChange)))
                    questionClasses.add(it)

            }
        } else {
            originalQuestionClasses.forEach {

                // Excluded questions are skipped before any search field is touched, so they keep
                // their previous highlight values.
                if ((themeId != null && it.themeId != themeId) || (filterChangeEnable && !it.isChange))
                    return@forEach
                // ищем названия вопросов
                incl = false
                // incl ensures a question matching in several places is added once, while every
                // matching field is still highlighted.
                if (it.name.lowercase(Locale.ROOT).contains(query)) {
                    incl = true
                    it.searchName = it.name
                    it.searchName = replaceSearchHTML(query, it.searchName)
                    questionClasses.add(it)
                } else
                    it.searchName = it.name

                // ищем номера вопросов
                num = it.num.toString()
                // Example: for query "5" and num 15, searchNum becomes the highlighted string,
                // which no longer equals "15", so the row renders it as HTML.
                if (num.lowercase(Locale.ROOT).contains(query)) {
                    it.searchNum = it.num.toString()
                    it.searchNum = replaceSearchHTML(query, it.num.toString())
                    if (!incl) {
                        questionClasses.add(it)
                        incl = true
                    }
                } else
                    it.searchNum = it.num.toString()


                // ищем варианты ответов
                for (ac in it.answers) {
                    // Every answer is checked even after the question is included, so each
                    // matching answer gets its own highlight.
                    if (ac.name.lowercase(Locale.ROOT).contains(query)) {
                        ac.searchName = ac.name
                        ac.searchName = replaceSearchHTML(query, ac.searchName)
                        if (!incl) {
                            questionClasses.add(it)
                            incl = true
                        }
                    } else
                        ac.searchName = ac.name
                }
            }
        }
        // The whole list may change, so all rows are rebound at once.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return questionClasses.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val qc = questionClasses[position]
        // The text size is read on every bind, so a changed setting applies to rows as they are
        // rebound.
        val textSize = getTextSizeSetting(context)

        (holder as QuestionViewHolder).bind(qc, clickListener)

        holder.num.textSize = textSize
        holder.name.textSize = textSize

        if (qc.isMultipleAnswerQuestion) {
            holder.isMultiple.text = "${qc.trueAnswerCount} правильных варианта ответа"
            holder.isMultiple.visibility = VISIBLE
        }else {
            holder.isMultiple.visibility = GONE
        }

        // searchNum equals the plain number only when no highlight was applied, and that equality
        // picks plain text over HTML.
        if (qc.num.toString() == qc.searchNum)
            holder.num.text = "Вопрос № ${qc.num}"
        else
            setTextViewHTML(holder.num, "Вопрос № ${qc.searchNum}")

        if (qc.name == qc.searchName)
            holder.name.text = qc.name
        else {
            setTextViewHTML(holder.name, qc.searchName)
        }

        // The star image reflects isFavorite at bind time; the adapter never toggles it itself.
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

        val k = context.getString(R.string.CHANGE_QUESTION_PREF)

        // The change button's visibility follows the preference as read on each bind.
        if (getSharedPrefBoolean(k, context))
            (holder as QuestionViewHolder).changeButton.visibility = VISIBLE
        else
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
            // The current favorite state is passed along, and the listener field is read at click
            // time, so a listener set later still receives the click.
            favoriteListener?.onClick(qc, qc.isFavorite)
        }

        (holder as QuestionViewHolder).changeButton.setOnClickListener {
            changeListener?.onClick(qc)
        }

        // A null data value hides both the picture and the info button. A value starting with "~"
        // shows the info button instead of a picture. Any other value is loaded as the asset
        // img/<data>.png, so "a1" loads img/a1.png.
        if (qc.data != null)
            if ((qc.data ?: "").startsWith("~")) {
                (holder as QuestionViewHolder).pic.visibility = GONE
                (holder as QuestionViewHolder).infoButton.visibility = VISIBLE
                (holder as QuestionViewHolder).infoButton.setOnClickListener {
                    infoListener?.onClick(qc)
                }
            } else {
                // If opening or decoding the asset throws, only the picture is hidden; the info
                // button is hidden afterward in either case.
                try {
                    val inputStream = context.assets.open("img/${qc.data}.png")
                    val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    (holder as QuestionViewHolder).pic.setImageBitmap(bitmap)
                    (holder as QuestionViewHolder).pic.visibility = VISIBLE
                    (holder as QuestionViewHolder).infoButton.visibility = GONE
                } catch (e: Exception) {
                    (holder as QuestionViewHolder).pic.visibility = GONE
                }
                (holder as QuestionViewHolder).infoButton.visibility = GONE

            }
        else{
            (holder as QuestionViewHolder).infoButton.visibility = GONE
            (holder as QuestionViewHolder).pic.visibility = GONE
        }
        val key = context.getString(R.string.HIDE_ACCEPT_PREF)
        // When this preference is true, correct answers get no highlight background.
        var hide = getSharedPrefBoolean(key, context)

        // удаляем старые ответы
        holder.answersLayout.removeAllViews()

        // вставляем новые ответы
        qc.answers.forEach { ac ->
            val txt = TextView(context)
            txt.setTextColor(holder.name.currentTextColor)
            txt.typeface = ResourcesCompat.getFont(context, R.font.roboto)
            txt.textSize = textSize

            // The correct-answer background is used only when hiding is off and the answer is
            // true; every other case is transparent.
            if (!hide)
                // фон ответа
                if (ac.isTrue)
                    txt.background = ContextCompat.getDrawable(context, R.color.trueColor)
                else
                    txt.background = ContextCompat.getDrawable(context, R.color.transparentColor)
            else
                txt.background = ContextCompat.getDrawable(context, R.color.transparentColor)


            val scale = context.resources.displayMetrics.density
            // This converts 16 dp to pixels with rounding: a density of 2.0 gives 32.5, which
            // becomes 32 px.
            val dps = (16 * scale + 0.5f).toInt()
            txt.setPadding(dps, dps, dps, dps)
            val lp = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            // These margins are raw pixels, 1 px above and below each answer.
            lp.setMargins(0, 1, 0, 1)

            txt.layoutParams = lp

            // Answers use the same equality test as the question text to choose between plain and
            // highlighted HTML rendering.
            if (ac.name == ac.searchName)
                txt.text = ac.num.toString() + ". " + ac.name
            else {
                setTextViewHTML(txt, ac.num.toString()+ ". " +ac.searchName)
            }

            holder.answersLayout.addView(txt)
        }
    }

    /**
     * There is only one view type, so every row inflates question_layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.question_layout, parent, false)

        return QuestionViewHolder(view)
    }

    /**
     * The click lambdas read the listener fields when clicked, so replacing a listener here
     * affects already-bound rows without rebinding them.
     */
    fun setOnChangeClickListener(value: OnQuestionClickListener) {
        changeListener = value
    }

    fun setOnFavoriteClickListener(value: OnFavoriteClickListeners) {
        favoriteListener = value
    }

    fun setOnInfoClickListener(value: OnQuestionClickListener) {
            infoListener = value
    }

}
