/*
 * Fills an upload-size row with its display name and description. When the row's size equals
 * uploadSize in the fragment's mSnapshotLiveConfig, it marks the row selected and bolds the name.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Typeface
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.databinding.ItemAlbumConfigTravelSizeBinding
import com.drake.brv.BindingAdapter

internal class UploadSizeBind(private val fragment: SnapshotLiveConfigDialogFragment) : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val model = holder.getModel<UploadSize>()
        val binding = holder.getBinding<ItemAlbumConfigTravelSizeBinding>()
        binding.tvName.text = model.displayName
        binding.tvDesc.text = model.nameDesc
        binding.root.isSelected = fragment.mSnapshotLiveConfig.uploadSize == model
        // Other rows get normal weight, which clears any bold left over on a recycled view.
        binding.tvName.setTypeface(null, if (fragment.mSnapshotLiveConfig.uploadSize == model) Typeface.BOLD else Typeface.NORMAL)
    }
}
