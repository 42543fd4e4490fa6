/*
 * Applies a partial update to a category row from a payload map, changing only its selection state
 * or child count rather than rebinding every view.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.StringUtils
import com.peltaria.live.R
import com.peltaria.live.databinding.ItemHistoryCategoryBinding
import com.drake.brv.BindingAdapter

internal object CategoryPayloadAction: (BindingAdapter.BindingViewHolder, List<Any>) -> Unit
{
    override fun invoke(onPayload: BindingAdapter.BindingViewHolder, it: List<Any>)
    {
        val binding = onPayload.getBinding<ItemHistoryCategoryBinding>()

        // Only the first payload entry is read. A null map does nothing, and keys other than the
        // two below are ignored.
        @Suppress("UNCHECKED_CAST")
        (it[0] as Map<String, Any?>?)?.forEach { (key, value) ->
            when (key)
            {
                "KEY_IS_SELECTED" -> binding.item.isSelected = value as Boolean
                "KEY_CHILD_COUNTS" -> binding.tvChildCounts.text = StringUtils.getString(R.string.sheet, value as Int)
            }
        }
    }
}
