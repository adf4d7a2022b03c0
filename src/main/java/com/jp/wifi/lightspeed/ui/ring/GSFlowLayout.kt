/*
 * Measure and layout walk the children with the same wrap rule, so the rows that are measured are
 * the rows that get placed. A child starts a new row when it would cross the right padding, unless
 * it is already first in its row. Items and rows are separated by the same fixed gap.
 */
package com.jp.wifi.lightspeed.ui.ring

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Lays its children out in rows, wrapping to the next row when one is full. */
class GSFlowLayout(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * An 8dp gap in pixels; for example, density 2.0 gives 16px.
     */
    private val spacing = (8 * resources.displayMetrics.density).toInt()

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An unspecified width spec has size 0. That case is treated as unbounded, so every child
        // stays on the first row.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec).let { if (it == 0) Int.MAX_VALUE else it }
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > paddingLeft check places a child wider than the row alone on its own row,
            // instead of wrapping before it and leaving an empty row. Example with no padding,
            // spacing 16 and maxWidth 250: 100-wide children sit at x 0 and 116. A third would end
            // at 332, so it wraps to y = rowHeight + 16.
            if (x + child.measuredWidth > maxWidth - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            // Spacing is added after every child, the last included; it only affects where the
            // next child would start.
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The width claimed is the whole available width, not the widest row. It is capped at
        // Int.MAX_VALUE / 2 when unbounded, and resolveSize then fits both sizes to their specs.
        setMeasuredDimension(resolveSize(maxWidth.coerceAtMost(Int.MAX_VALUE / 2), widthMeasureSpec),
            resolveSize(y + rowHeight + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Uses the width actually assigned (r - l). The rows match those measured when that
            // width equals the maxWidth used in onMeasure.
            if (x + child.measuredWidth > r - l - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
