// Stand-in for com.drake.brv.DefaultDecoration of the BRV RecyclerView library (not served here): an
// item decoration that leaves an even space between the items of a linear, grid or staggered list.
// Written from the callers in this project (they set only the space, never a colour or drawable).
package com.drake.brv

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drake.brv.annotaion.DividerOrientation

open class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    /** GRID spaces both rows and columns; otherwise items are spaced along the list's direction. */
    var orientation: DividerOrientation = DividerOrientation.HORIZONTAL

    /** Also leave the space around the outer edges of the list. */
    var includeVisible: Boolean = false

    /** Also leave the space after the last item (last row of a grid). */
    var endVisible: Boolean = false

    private var size = 1

    /** The space in pixels, or in dp when [dp] is true. */
    fun setDivider(width: Int = 1, dp: Boolean = false) {
        size = if (dp) Math.round(width * context.resources.displayMetrics.density) else width
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val layoutManager = parent.layoutManager
        val vertical = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.orientation == RecyclerView.VERTICAL
            is StaggeredGridLayoutManager -> layoutManager.orientation == RecyclerView.VERTICAL
            else -> true
        }
        // Offsets worked out as for a vertical list: [across] left/right, [along] top/bottom.
        var acrossStart = 0
        var acrossEnd = 0
        var alongStart = 0
        var alongEnd = 0
        val spans = when (layoutManager) {
            is GridLayoutManager -> layoutManager.spanCount
            is StaggeredGridLayoutManager -> layoutManager.spanCount
            else -> 1
        }
        if (orientation == DividerOrientation.GRID && spans > 1) {
            val column: Int
            val row: Int
            val lastRow: Boolean
            if (layoutManager is GridLayoutManager) {
                val lookup = layoutManager.spanSizeLookup
                column = lookup.getSpanIndex(position, spans)
                row = lookup.getSpanGroupIndex(position, spans)
                lastRow = row == lookup.getSpanGroupIndex(count - 1, spans)
            } else {
                column = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
                row = if (position < spans) 0 else 1
                lastRow = position >= count - spans
            }
            if (includeVisible) {
                acrossStart = size - column * size / spans
                acrossEnd = (column + 1) * size / spans
                if (row == 0) alongStart = size
                alongEnd = size
            } else {
                acrossStart = column * size / spans
                acrossEnd = size - (column + 1) * size / spans
                if (row > 0) alongStart = size
                if (lastRow && endVisible) alongEnd = size
            }
        } else {
            if (includeVisible) {
                acrossStart = size
                acrossEnd = size
                if (position == 0) alongStart = size
            }
            if (position < count - 1 || includeVisible || endVisible) alongEnd = size
        }
        if (vertical) {
            outRect.set(acrossStart, alongStart, acrossEnd, alongEnd)
        } else {
            outRect.set(alongStart, acrossStart, alongEnd, acrossEnd)
        }
    }
}
