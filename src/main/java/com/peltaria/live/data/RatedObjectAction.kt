/*
 * Deferred action that flags an object as rated and, only in rate mode, queues it for upload.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

/**
 * 用于 onObjectContentChanged：
 * 标记对象为已评分，评分模式下将其加入上传队列。
 */
internal class RatedObjectAction(
    private val targetObject: CameraObject,
    private val impl: PtpCameraOperatorImpl,
) : () -> Unit {
    override fun invoke() {
        // The flag is set whatever the mode is. A null ptpObject throws before the mode is
        // checked.
        targetObject.ptpObject!!.isRated = true
        // The mode is read from the album config when the action runs.
        if (impl.mAlbumConfig.isRateMode) {
            impl.enqueueUploadTask(targetObject)
        }
    }
}
