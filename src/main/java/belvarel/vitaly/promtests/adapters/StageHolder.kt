/*
 * Holds the views of one stage row, each found by id once, for StageAdapter to fill in, including
 * the panel that receives the theme lines; bind sends a tap on the row to the listener with the
 * stage.
 */
package belvarel.vitaly.promtests.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.StageClass
import belvarel.vitaly.promtests.listeners.OnStageClickListeners

class StageHolder(view: View) : RecyclerView.ViewHolder(view) {
    val stageSavePic: ImageView = view.findViewById(R.id.saveStageImage)
    val stageTextView: TextView = view.findViewById(R.id.stageText)
    val stagePic: ImageView = view.findViewById(R.id.viewStagePic)
    val stageThemePanel: LinearLayout = view.findViewById(R.id.stageLinearEducate)
    val bestResultView: TextView = view.findViewById(R.id.bestResult)

    /**
     * Replacing the listener on each bind keeps a recycled row tied to the stage it currently
     * shows.
     */
    fun bind(item: StageClass, listener: OnStageClickListeners) {
        itemView.setOnClickListener {
            listener.onClick(item)
        }
    }
}
