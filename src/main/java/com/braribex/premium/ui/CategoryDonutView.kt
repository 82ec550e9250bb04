package com.braribex.premium.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.braribex.premium.data.CategoryStockSlice

/**
 * Home's stock-by-category donut. Slice i takes COLORS[i % COLORS.size], the same colour as its
 * legend row, and its share of the ring is its value over the total value.
 */
class CategoryDonutView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var slices: List<CategoryStockSlice> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    fun setData(data: List<CategoryStockSlice>) {
        slices = data
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = slices.sumOf { it.value }
        if (total <= 0) return
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        paint.strokeWidth = minOf(w, h) * 0.18f
        val radius = (minOf(w, h) - paint.strokeWidth) / 2
        val cx = paddingLeft + w / 2f
        val cy = paddingTop + h / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        // Slices run clockwise from 12 o'clock.
        var start = -90f
        slices.forEachIndexed { i, s ->
            val sweep = (s.value / total * 360).toFloat()
            paint.color = COLORS[i % COLORS.size]
            canvas.drawArc(oval, start, sweep, false, paint)
            start += sweep
        }
    }

    companion object {
        val COLORS = intArrayOf(
            Color.parseColor("#0A6C62"), Color.parseColor("#0284C7"), Color.parseColor("#F59E0B"),
            Color.parseColor("#7C3AED"), Color.parseColor("#DC2626"), Color.parseColor("#059669"),
            Color.parseColor("#DB2777"), Color.parseColor("#64748B"),
        )
    }
}
