/*
 * Click handler for photo rows. It reads the CameraObject at the holder's current model position,
 * asks the view model to give priority to an uploading item, and otherwise asks it to upload the
 * item. Nothing is requested when liveViewModel is null.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.drake.brv.BindingAdapter

internal class ObjectClickHandler(
    private val adapter: BindingAdapter,
    private val view: LiveUploadListView
) : (BindingAdapter.BindingViewHolder, Int) -> Unit {

    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // 获得数据
        val obj = adapter.models!![holder.modelPosition] as CameraObject
        if (obj.status == Status.UPLOADING) {
            // 上传中则优先上传
            view.liveViewModel?.priorityUpload(obj.id)
        } else {
            // 否则直接上传
            view.liveViewModel?.upload(obj.id)
        }
    }
}
