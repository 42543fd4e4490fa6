/*
 * Sets up the history list's grid spacing: a 4pt gap between cells and no divider after the outer
 * end.
 */
package com.peltaria.picturelive.ui.fragment

import com.blankj.utilcode.util.AdaptScreenUtils
import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation

private object PhotoListDivider : ((DefaultDecoration) -> Unit) {
    override fun invoke(divider: DefaultDecoration) {
        divider.orientation = DividerOrientation.GRID
        // pt2Px already gives pixels, so false tells the decoration the width is not in dp.
        divider.setDivider(AdaptScreenUtils.pt2Px(4F), false)
        // Leaves no divider along the grid's trailing edge.
        divider.endVisible = false
    }
}
