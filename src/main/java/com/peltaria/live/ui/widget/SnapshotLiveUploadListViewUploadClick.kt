/*
 * Handles the upload control on a photo row, looking up the model by the holder's current
 * modelPosition. A photo already UPLOADING is moved ahead through priorityUpload, and any other
 * status starts a normal upload. When liveViewModel is null, nothing happens.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.drake.brv.BindingAdapter

internal class SnapshotLiveUploadListViewUploadClick(
    private val adapter: BindingAdapter,
    private val view: SnapshotLiveUploadListView
) :
    (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, p2: Int) {
        val model = adapter.models!![holder.modelPosition] as CameraObject
        if (model.status == Status.UPLOADING) {
            view.liveViewModel?.priorityUpload(model.id)
        } else {
            //上传
            view.liveViewModel?.upload(model.id)
        }
    }
}
