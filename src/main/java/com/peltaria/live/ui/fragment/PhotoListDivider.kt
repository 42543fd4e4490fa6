/*
 * Sets up the history grid divider with grid orientation, 4pt spacing converted to pixels, and no
 * trailing divider.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.AdaptScreenUtils
import com.drake.brv.DefaultDecoration
import com.drake.brv.annotaion.DividerOrientation

internal object PhotoListDivider : Function1<DefaultDecoration, Unit> {
  override fun invoke(divider: DefaultDecoration) {
    divider.orientation = DividerOrientation.GRID
    // false marks the size as pixels, since pt2Px has already converted it.
    divider.setDivider(AdaptScreenUtils.pt2Px(4f), false)
    divider.endVisible = false
  }
}
