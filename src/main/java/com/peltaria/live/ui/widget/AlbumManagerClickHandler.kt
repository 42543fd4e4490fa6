/*
 * Item click handler that finds the clicked row's CameraObject and opens the album manager for it
 * through the list view.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.drake.brv.BindingAdapter

internal class AlbumManagerClickHandler(
    private val adapter: BindingAdapter,
    private val listView: SnapshotLiveUploadListView
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
            // Indexes models by holder.modelPosition, not the position argument; the cast throws
            // if that model is not a CameraObject.
            val model = adapter.models!![holder.modelPosition] as CameraObject
            listView.openAlbumManager(model)
    }
}
