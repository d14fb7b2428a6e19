/*
 * Backs a RecyclerView of tickets, pairing each position in the list with a TicketClass that a
 * TicketViewHolder displays. Each bind attaches the click listener, sets the title and
 * question-count text, toggles the save icon and draws the pie from percent. The list is held by
 * reference, so clear() empties the caller's list too.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.TicketClass
import belvarel.vitaly.promtests.listeners.OnTicketClickListeners
import belvarel.vitaly.promtests.services.getQuestionTextByNumber
import belvarel.vitaly.promtests.services.setStatisticPie
import java.util.Random

class TicketAdapter(
    private var ticketClasses: MutableList<TicketClass> = mutableListOf(),
    private var context: Context,
    private var clickListener: OnTicketClickListeners
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return ticketClasses.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tc = ticketClasses[position]
        // The cast holds because onCreateViewHolder only ever creates TicketViewHolder instances.
        val vh = holder as TicketViewHolder
        vh.bind(tc, clickListener)
        vh.ticketText.text = "Билет ${tc.num}"
        val questionCount = "${tc.questionCount} ${getQuestionTextByNumber(tc.questionCount)} в билете"
        vh.ticketSmallText.text = questionCount

        // Both branches set visibility because recycled rows otherwise keep the previous ticket's
        // icon state.
        if (tc.isSaveExist)
            vh.savePic.visibility = View.VISIBLE
        else
            vh.savePic.visibility = View.GONE

        val percent = tc.percent
        // Negative percents are clamped, so -5 reaches the pie as 0.
        setStatisticPie(100, if (percent < 0) 0 else percent, vh.ticketPie, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TicketViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ticket_item, parent, false)
        )
    }

    fun clear() {
        ticketClasses.clear()
    }

    /**
     * Needs a non-empty list; with size 0, nextInt throws IllegalArgumentException.
     */
    fun getRandom(): TicketClass {
        return ticketClasses[Random().nextInt(ticketClasses.size)]
    }
}
