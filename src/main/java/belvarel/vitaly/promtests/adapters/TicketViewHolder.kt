/*
 * Holds one ticket row's save icon, two text views and pie chart, looked up once at construction
 * so later binds skip findViewById. bind replaces the row's click listener on every call, so a
 * recycled row reports the ticket it currently shows.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.TicketClass
import belvarel.vitaly.promtests.listeners.OnTicketClickListeners

class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val savePic : ImageView = view.findViewById(R.id.saveTicketImage)
    val ticketText : TextView = view.findViewById(R.id.ticketTextView)
    val ticketSmallText : TextView = view.findViewById(R.id.ticketSmallTextView)
    val ticketPie : PieChart = view.findViewById(R.id.ticketPieChart)

    fun bind(item: TicketClass, listener: OnTicketClickListeners){
        itemView.setOnClickListener{
            listener.onClick(item)
        }
    }
}
