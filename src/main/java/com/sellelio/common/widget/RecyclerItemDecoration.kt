package com.sellelio.common.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing and divider lines for lists and grids (all sizes in px).
 * - [space]: gap between items; with [spanCount] > 0 the list is a grid of that many columns.
 * - [includeEdge]: 1 also puts [space] along the outer edges of a grid.
 * - [itemPaddingBtEdge]: extra gap before the first and after the last row.
 * - [color], [width]: a line of that colour and thickness under every row but the last
 *   (no line when [width] is 0).
 * - [decoration]: how far the line stays from the left and right sides.
 */
class RecyclerItemDecoration(
    private val space: Int,
    private val spanCount: Int,
    private val includeEdge: Int,
    private val itemPaddingBtEdge: Int,
    color: Int,
    private val width: Int,
    private val decoration: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val columns = if (spanCount > 0) spanCount else 1
        val column = position % columns
        val firstRow = position < columns
        val lastRow = position / columns == (count - 1) / columns
        if (spanCount > 0) {
            if (includeEdge == 1) {
                outRect.left = space - column * space / columns
                outRect.right = (column + 1) * space / columns
                if (firstRow) outRect.top = space
                outRect.bottom = space
            } else {
                outRect.left = column * space / columns
                outRect.right = space - (column + 1) * space / columns
                if (!firstRow) outRect.top = space
            }
        } else if (!lastRow) {
            outRect.bottom = space
        }
        if (!lastRow) outRect.bottom += width
        if (firstRow) outRect.top += itemPaddingBtEdge
        if (lastRow) outRect.bottom += itemPaddingBtEdge
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (width <= 0) return
        val count = parent.adapter?.itemCount ?: 0
        val columns = if (spanCount > 0) spanCount else 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position / columns == (count - 1) / columns) continue
            val top = child.bottom.toFloat()
            c.drawRect((child.left + decoration).toFloat(), top, (child.right - decoration).toFloat(), top + width, paint)
        }
    }
}
