/*
 * Handles a click on a photo row's upload-success control. The scan-code view opens only when the
 * photo's status reports isUploadSuccess, and other clicks are ignored.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.drake.brv.BindingAdapter

internal class SnapshotLiveUploadListViewUploadSuccessClick(
    private val adapter: BindingAdapter,
    private val view: SnapshotLiveUploadListView
) :
    (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, p2: Int) {
        val model = adapter.models!![holder.modelPosition] as CameraObject
        if (model.status.isUploadSuccess()) {
            view.showAlbumScanCode(model)
        }
    }
}
