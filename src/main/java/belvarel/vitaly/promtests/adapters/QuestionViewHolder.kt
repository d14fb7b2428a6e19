/*
 * Holds the views of one question row of a RecyclerView, looking each one up by id once when the
 * holder is created so later binding only fills them in. The bind method sends a tap on the whole
 * row to the given listener, together with the question item.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.listeners.OnQuestionClickListener

class QuestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.nameQuestionText)
    val num: TextView = view.findViewById(R.id.numQuestionText)
    val isMultiple: TextView = view.findViewById(R.id.isMultipleQuestionText)
    val answersLayout: LinearLayout = view.findViewById(R.id.answerQuestionLayout)
    val starButton: ImageView = view.findViewById(R.id.favoriteQuestionButton)
    val changeButton: ImageView = view.findViewById(R.id.changeQuestionButton)
    val noteImage: ImageView = view.findViewById(R.id.noteQuestionImage)
    val changeImage: ImageView = view.findViewById(R.id.changeQuestionImage)
    val pic: ImageView = view.findViewById(R.id.picQuestion)
    val infoButton: ImageView = view.findViewById(R.id.infoQuestionButton)

    /**
     * Each call replaces the earlier row click listener, so a recycled holder reports only the
     * item it was bound to last.
     */
    fun bind(item: QuestionClass, listener: OnQuestionClickListener) {
        itemView.setOnClickListener {
            listener.onClick(item)
        }
    }
}
