/*
 * Fills a position row: shows position_name, and marks the row selected when its id equals
 * positionId in the fragment's mSnapshotLiveConfig.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumPositionBean
import com.peltaria.live.databinding.ItemShootModeSnapshotBinding
import com.drake.brv.BindingAdapter

internal class PositionBind(private val fragment: SnapshotLiveConfigDialogFragment) : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val binding = holder.getBinding<ItemShootModeSnapshotBinding>()
        val model = holder.getModel<AlbumPositionBean>()
        binding.amtvCategoryName.text = model.position_name
        // The config is read again on every bind, so rebinding refreshes the highlight.
        binding.root.isSelected = fragment.mSnapshotLiveConfig.positionId == model.id
    }
}
