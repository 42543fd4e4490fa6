/*
 * Layout picker that ignores both the item and its position and returns the layout given at
 * construction.
 */
package com.peltaria.live.ui.widget

private class SnapshotLiveUploadListViewLayoutType1(private val layout: Int) :
    (Any, Int) -> Int? {
    override fun invoke(p1: Any, p2: Int): Int? {
        return layout
    }
}
