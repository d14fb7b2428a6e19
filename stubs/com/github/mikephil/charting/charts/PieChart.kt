// Small replacement for MPAndroidChart's PieChart (no registry serves the library): draws the
// entries as a ring of slices in their colours around a hole in the hole colour (a transparent
// one shows the view's background) with the centre text, or the no-data text when there is no data.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var data: PieData? = null
    var centerText: CharSequence? = null
    val description = Description()
    val legend = Legend()

    private var noDataText = ""
    private var touchEnabled = true
    private var holeColor = Color.WHITE
    private val noDataPaint = textPaint(Color.BLACK, 12f)
    private val centerPaint = textPaint(Color.BLACK, 12f)
    private val valuePaint = textPaint(Color.WHITE, 10f)
    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    private fun textPaint(color: Int, sizeDp: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        textAlign = Paint.Align.CENTER
        textSize = dp(sizeDp)
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    fun setNoDataText(text: String) { noDataText = text }

    fun setNoDataTextColor(color: Int) { noDataPaint.color = color }

    fun setNoDataTextTypeface(typeface: Typeface?) { noDataPaint.typeface = typeface }

    fun setTouchEnabled(enabled: Boolean) { touchEnabled = enabled }

    fun setCenterTextTypeface(typeface: Typeface?) { centerPaint.typeface = typeface }

    fun setCenterTextColor(color: Int) { centerPaint.color = color }

    /** The size is in dp. */
    fun setCenterTextSize(size: Float) { centerPaint.textSize = dp(size) }

    fun setHoleColor(color: Int) { holeColor = color }

    override fun onTouchEvent(event: MotionEvent) = touchEnabled && super.onTouchEvent(event)

    private fun drawCentred(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint) =
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val set = data?.dataSet
        val total = set?.entries?.sumOf { it.value.toDouble() }?.toFloat() ?: 0f
        if (set == null || total <= 0f) {
            drawCentred(canvas, noDataText, cx, cy, noDataPaint)
            return
        }
        val radius = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
        // The slices form a ring from half the radius outwards, leaving the hole empty.
        val ring = radius * 0.75f
        oval.set(cx - ring, cy - ring, cx + ring, cy + ring)
        slicePaint.style = Paint.Style.STROKE
        slicePaint.strokeWidth = radius / 2
        // Slices run clockwise from the top, each sized by its share of the total.
        var angle = 270f
        set.entries.forEachIndexed { i, entry ->
            val sweep = entry.value / total * 360f
            slicePaint.color = set.colors[i % set.colors.size]
            canvas.drawArc(oval, angle, sweep, false, slicePaint)
            if (data!!.drawValues) {
                val middle = Math.toRadians((angle + sweep / 2).toDouble())
                drawCentred(canvas, "%.1f".format(entry.value), cx + ring * cos(middle).toFloat(),
                    cy + ring * sin(middle).toFloat(), valuePaint)
            }
            angle += sweep
        }
        slicePaint.style = Paint.Style.FILL
        slicePaint.color = holeColor
        canvas.drawCircle(cx, cy, radius / 2, slicePaint)
        centerText?.let { drawCentred(canvas, it.toString(), cx, cy, centerPaint) }
    }
}
