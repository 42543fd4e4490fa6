/*
 * Does the full bind of one history grid cell from its HistoryObjectWrapper: thumbnail, selection
 * checkbox, imported label and file name. PhotoItemPayloadBinder handles partial updates, and this
 * binder handles every other bind.
 */
package com.peltaria.picturelive.ui.fragment

import android.view.View
import com.blankj.utilcode.util.ResourceUtils
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.picturelive.R
import com.peltaria.picturelive.databinding.ItemHistoryObjectBinding
import com.peltaria.picturelive.domain.HistoryViewModel
import com.drake.brv.BindingAdapter.BindingViewHolder

private object PhotoItemBinder : ((BindingViewHolder) -> Unit) {
    override fun invoke(holder: BindingViewHolder) {
        val binding = holder.getBinding<ItemHistoryObjectBinding>()
        val data = holder.getModel<HistoryViewModel.HistoryObjectWrapper>()
        // A reading placeholder drawable shows while thumbUri loads, and the image is cached with
        // the ALL disk strategy.
        ImageLoader.get().loadImage(
                binding.ivThumb,
                data.thumbUri,
                ResourceUtils.getDrawable(R.drawable.ic_info_reading),
                DiskCacheStrategyEnum.ALL
        )
        binding.cbSelectedStatus.isChecked = data.isSelected
        // GONE rather than INVISIBLE, so an item that is not imported keeps no empty space for the
        // label.
        binding.tvImported.visibility = if (data.hasImported) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.tvObjectName.text = data.fileName
    }
}
