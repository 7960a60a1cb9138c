package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.BarData

/**
 * Stand-in for MPAndroidChart, which no registry here serves. It draws plainly: under each x label,
 * one rectangle per data set in that set's colour, its height scaled to the largest value.
 */
class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var data: BarData? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The duration is ignored and the chart is only redrawn at once, unlike MPAndroidChart, which
     * animates the bars along Y over that time.
     */
    fun animateY(durationMillis: Int) {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val chartData = data ?: return
        val labels = chartData.xVals ?: return
        if (labels.isEmpty() || chartData.dataSets.isEmpty()) return
        val textSize = 12 * resources.displayMetrics.density
        val max = chartData.dataSets.flatMap { it.entries }.maxOfOrNull { it.value }?.takeIf { it > 0f } ?: 1f
        val groupWidth = width.toFloat() / labels.size
        val barWidth = groupWidth * 0.8f / chartData.dataSets.size
        val bottom = height - textSize * 1.5f
        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
        for ((i, label) in labels.withIndex()) {
            paint.color = Color.DKGRAY
            canvas.drawText(label, groupWidth * (i + 0.5f), height - textSize * 0.3f, paint)
        }
        for ((s, set) in chartData.dataSets.withIndex()) {
            paint.color = set.color
            for (entry in set.entries) {
                val left = groupWidth * entry.xIndex + groupWidth * 0.1f + barWidth * s
                canvas.drawRect(left, bottom - bottom * entry.value / max, left + barWidth, bottom, paint)
            }
        }
    }
}
