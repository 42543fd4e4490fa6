/*
 * Rebinds a history cell from a change payload instead of a full bind, touching only the views
 * whose keys are present. A checkbox toggle therefore does not reload the thumbnail.
 */
package com.peltaria.picturelive.ui.fragment

import com.blankj.utilcode.util.ResourceUtils
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.picturelive.R
import com.peltaria.picturelive.databinding.ItemHistoryObjectBinding
import com.drake.brv.BindingAdapter.BindingViewHolder

private object PhotoItemPayloadBinder : ((BindingViewHolder, List<Any>) -> Unit) {
    override fun invoke(holder: BindingViewHolder, payloads: List<Any>) {
        // Only the first payload is examined, so the list must not be empty.
        val payloadState = payloads[0]
        if (payloadState == null) return else {
            val binding = holder.getBinding<ItemHistoryObjectBinding>()
            @Suppress("UNCHECKED_CAST")
            (payloadState as Map<String, Any?>).forEach {
                when (it.key) {
                    "KEY_IS_SELECTED" -> binding.cbSelectedStatus.isChecked = (it.value as Boolean)
                    "KEY_THUMB_URI" -> {
                        val uri = it.value
                        ImageLoader.get().loadImage(
                                binding.ivThumb,
                                uri,
                                ResourceUtils.getDrawable(R.drawable.ic_info_reading),
                                DiskCacheStrategyEnum.ALL
                        )
                    }
                }
            }
        }
    }
}
