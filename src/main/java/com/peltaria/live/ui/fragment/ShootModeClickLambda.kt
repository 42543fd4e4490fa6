/*
 * Passes a clicked row's AlbumTopicBean model to the dialog fragment's selectShootMode.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumTopicBean
import com.drake.brv.BindingAdapter

@Suppress("UNCHECKED_CAST")
internal class ShootModeClickLambda(private val fragment: SnapshotLiveConfigDialogFragment) :
    (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // The position argument is ignored, and the model is read from the holder instead.
        fragment.selectShootMode(holder.getModel<AlbumTopicBean>() as AlbumTopicBean)
    }
}
