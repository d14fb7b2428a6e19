// Small replacement for MPAndroidChart's pie data classes (no registry serves the library):
// entries with their values, a set with slice colours, and the data the chart draws.
package com.github.mikephil.charting.data

import android.graphics.Color

class PieEntry(val value: Float)

class PieDataSet(val entries: List<PieEntry>, val label: String?) {
    /** Slice colours, used in turn when there are more entries than colours. */
    var colors: List<Int> = listOf(Color.LTGRAY)
}

class PieData(val dataSet: PieDataSet) {
    var drawValues = true
        private set

    fun setDrawValues(enabled: Boolean) { drawValues = enabled }
}
