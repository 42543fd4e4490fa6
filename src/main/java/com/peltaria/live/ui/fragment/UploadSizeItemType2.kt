/*
 * Returns the constructor's layout whatever the item or position.
 */
package com.peltaria.live.ui.fragment

import androidx.annotation.LayoutRes

class UploadSizeItemType2(@param:LayoutRes private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(item: Any, position: Int): Int {
        return layout
    }
}
