/*
 * Deferred action that passes one captured camera object to the operator's upload queue each time
 * it is invoked.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

/**
 * 用于 onImageRetrieved，将对象加入上传任务队列。
 */
internal class EnqueueUploadAction(
    private val impl: PtpCameraOperatorImpl,
    private val currentObject: CameraObject,
) : () -> Unit {
    override fun invoke() {
        impl.enqueueUploadTask(currentObject)
    }
}
