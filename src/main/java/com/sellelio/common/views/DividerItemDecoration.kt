/*
 * Reserves the line's space in getItemOffsets and paints the line in onDraw at the same edge of
 * each child. Both skip the item at the last adapter position, which isLast finds.
 */
package com.sellelio.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.common.utils.DensityUtils

/**
 * A 1 px light-gray line after every item but the last: under each row for a VERTICAL list, right
 * of each item for a HORIZONTAL one. [margin] (dp) keeps the line that far from both ends.
 */
class DividerItemDecoration @JvmOverloads constructor(
    context: Context?,
    private val orientation: Int,
    margin: Int = 0
) : RecyclerView.ItemDecoration() {

    private val marginPx = DensityUtils.dp2px(context, margin.toFloat())
    private val lineSize = 1
    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent)) return
        // The 1 px offset goes below the item for VERTICAL and to its right otherwise, matching
        // where onDraw paints.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, lineSize)
        else outRect.set(0, 0, lineSize, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts at the child's bottom edge, inside the gap that getItemOffsets
                // reserved. It spans the parent's width minus the padding and marginPx on each
                // side.
                val top = child.bottom.toFloat()
                c.drawRect((parent.paddingLeft + marginPx).toFloat(), top,
                    (parent.width - parent.paddingRight - marginPx).toFloat(), top + lineSize, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, (parent.paddingTop + marginPx).toFloat(),
                    left + lineSize, (parent.height - parent.paddingBottom - marginPx).toFloat(), paint)
            }
        }
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        // With no adapter, count is 0, so the comparison is against -1. That is the value
        // getChildAdapterPosition returns for a view with no adapter position.
        val count = parent.adapter?.itemCount ?: 0
        return parent.getChildAdapterPosition(view) == count - 1
    }
}
