/*
 * Applies partial item updates from a payload map, changing only the checkbox or the thumbnail
 * instead of doing a full rebind. Only the first payload is read, and it is treated as a map from
 * key to value.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.ResourceUtils
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.live.R
import com.peltaria.live.databinding.ItemHistoryObjectBinding
import com.drake.brv.BindingAdapter

internal object PhotoItemPayload : Function2<BindingAdapter.BindingViewHolder, List<Any>, Unit> {
  override fun invoke(onPayload: BindingAdapter.BindingViewHolder, payloads: List<Any>) {
    // Only index 0 is read, so later payloads in the same batch are ignored.
    val payload = payloads[0]
    // A null first payload skips the update, and any key other than KEY_IS_SELECTED or
    // KEY_THUMB_URI is passed over by the when.
    if (payload != null) {
      val viewBinding = onPayload.getBinding<ItemHistoryObjectBinding>()
      (payload as Map<String, Any?>).forEach { (key, value) ->
        when (key) {
          "KEY_IS_SELECTED" -> viewBinding.cbSelectedStatus.isChecked = (value as Boolean)
          "KEY_THUMB_URI" -> ImageLoader.get()
              .loadImage(
                  viewBinding.ivThumb,
                  value,
                  ResourceUtils.getDrawable(R.drawable.ic_info_reading),
                  DiskCacheStrategyEnum.ALL
              )
        }
      }
    }
  }
}
