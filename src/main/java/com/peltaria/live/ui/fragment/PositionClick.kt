/*
 * Handles a tap on a position row by passing that row's AlbumPositionBean to the fragment's
 * selectPosition. The position argument is not used.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumPositionBean
import com.drake.brv.BindingAdapter

internal class PositionClick(private val fragment: SnapshotLiveConfigDialogFragment) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val model = holder.getModel<AlbumPositionBean>()
        fragment.selectPosition(model)
    }
}
