/*
 * Fills a shoot-mode row with topic_name, and marks it selected when its topic_code equals topIc
 * in the fragment's mSnapshotLiveConfig.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumTopicBean
import com.peltaria.live.databinding.ItemShootModeSnapshotBinding
import com.drake.brv.BindingAdapter

internal class ShootModeBind(private val fragment: SnapshotLiveConfigDialogFragment) : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val binding = holder.getBinding<ItemShootModeSnapshotBinding>()
        val model = holder.getModel<AlbumTopicBean>()
        binding.amtvCategoryName.text = model.topic_name
        // This is compared on each bind, so rebinding refreshes the highlight.
        binding.root.isSelected =fragment.mSnapshotLiveConfig.topIc == model.topic_code
    }
}
