/*
 * Tells the list adapter which category rows are the same item, matched by cateId, and which
 * fields changed, so a row can update only its selection or count.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.data.LiveListCateBean
import com.drake.brv.listener.ItemDifferCallback

class LiveListCategoryDiffer : ItemDifferCallback {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        oldItem as LiveListCateBean
        newItem as LiveListCateBean
        return oldItem.cateId == newItem.cateId
    }

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        val oldBean = oldItem as LiveListCateBean
        val newBean = newItem as LiveListCateBean
        // Only changed fields get a key, e.g. selected going from false to true with equal counts
        // gives {KEY_IS_SELECTED=true}; if neither field changed, the result is null.
        return mutableMapOf<String, Any>().apply {
            if (oldBean.selected != newBean.selected) {
                put("KEY_IS_SELECTED", newBean.selected)
            }
            if (oldBean.count != newBean.count) {
                put("KEY_CHILD_COUNTS", newBean.count)
            }
        }.takeIf { it.isNotEmpty() }
    }
}
