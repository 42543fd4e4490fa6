/*
 * Binds one UploadSize row, using the travel-size binding for travel albums and the generic
 * binding otherwise. A row counts as selected when it equals the upload size in the fragment's
 * album config.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Typeface
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.databinding.ItemAlbumConfigBinding
import com.peltaria.live.databinding.ItemAlbumConfigTravelSizeBinding
import com.drake.brv.BindingAdapter

class UploadSizeBinder(
    private val fragment: AlbumConfigDialogFragment,
) : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val item = holder.getModel<UploadSize>()
        if (fragment.mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
            val binding = holder.getBinding<ItemAlbumConfigTravelSizeBinding>()
            binding.tvName.text = item.displayName
            binding.tvDesc.text = item.nameDesc
            binding.root.isSelected = fragment.mAlbumConfig.uploadSize == item
            // Unselected rows get normal weight again so recycled views don't stay bold.
            binding.tvName.setTypeface(null, if (fragment.mAlbumConfig.uploadSize == item) Typeface.BOLD else Typeface.NORMAL)
        } else {
            val binding = holder.getBinding<ItemAlbumConfigBinding>()
            // The generic layout has no description view, so the description goes in full-width
            // parentheses, e.g. name "A" and description "B" show as "A（B）".
            binding.tvName.text = "${item.displayName}（${item.nameDesc}）"
            binding.root.isSelected = fragment.mAlbumConfig.uploadSize == item
        }
    }
}
