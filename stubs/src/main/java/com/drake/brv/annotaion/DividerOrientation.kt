// Stand-in for com.drake.brv.annotaion.DividerOrientation of the BRV RecyclerView library (not
// served here): the directions a DefaultDecoration spaces items in. Written from the callers.
package com.drake.brv.annotaion

enum class DividerOrientation {
    /** Space between rows (the lines run horizontally). */
    HORIZONTAL,

    /** Space between columns (the lines run vertically). */
    VERTICAL,

    /** Space between rows and between columns of a grid. */
    GRID
}
