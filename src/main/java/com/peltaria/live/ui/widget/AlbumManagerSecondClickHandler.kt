/*
 * Second click handler that finds the clicked row's CameraObject and opens the album manager for
 * it through the list view.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.drake.brv.BindingAdapter

internal class AlbumManagerSecondClickHandler(
    private val adapter: BindingAdapter,
    private val listView: SnapshotLiveUploadListView
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
            // Uses holder.modelPosition rather than the position argument; a model of another type
            // makes the cast throw.
            val model = adapter.models!![holder.modelPosition] as CameraObject
            listView.openAlbumManager(model)
    }
}
