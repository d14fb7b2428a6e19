// Small replacement for MPAndroidChart's chart description and legend: the PieChart replacement
// draws neither, they only hold the switch the code sets.
package com.github.mikephil.charting.components

class Description {
    var isEnabled = true
}

class Legend {
    var isEnabled = true
}
