/*
 * Fills an upload-mode row with its display name. When the row's mode equals the uploadMode in the
 * fragment's mSnapshotLiveConfig, it marks the row selected and bolds the name.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Typeface
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.databinding.ItemAlbumConfigTravelBinding
import com.drake.brv.BindingAdapter

internal class UploadModeBind(private val fragment: SnapshotLiveConfigDialogFragment) : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val model = holder.getModel<UploadMode>()
        val binding = holder.getBinding<ItemAlbumConfigTravelBinding>()
        binding.tvName.text = model.displayName
        binding.root.isSelected = fragment.mSnapshotLiveConfig.uploadMode == model
        // Rows that do not match are reset to normal weight, so a recycled view drops an earlier
        // bold.
        binding.tvName.setTypeface(null, if (fragment.mSnapshotLiveConfig.uploadMode == model) Typeface.BOLD else Typeface.NORMAL)
    }
}
