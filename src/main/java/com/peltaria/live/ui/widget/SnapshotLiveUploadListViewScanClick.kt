/*
 * Opens the scan-code view for the clicked photo. The model is read from the adapter at the
 * holder's modelPosition, and the second argument is ignored.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.drake.brv.BindingAdapter

internal class SnapshotLiveUploadListViewScanClick(
    private val adapter: BindingAdapter,
    private val view: SnapshotLiveUploadListView
) :
    (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, p2: Int) {
        val model = adapter.models!![holder.modelPosition] as CameraObject
        view.showAlbumScanCode(model)
    }
}
