/*
 * Deferred action for an object whose original file already exists. It marks the object as ready
 * for upload and then refreshes its base info from the file.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status

/**
 * 用于 [PtpCameraOperatorImpl.needGetImage]，
 * 将已有原图文件的对象标记为等待上传并根据文件更新基础信息。
 */
internal class NeedGetImageAction(
    private val targetObject: CameraObject,
    private val impl: PtpCameraOperatorImpl,
    private val originalFilePath: String,
) : () -> Unit {
    override fun invoke() {
        // Only an object that is uploading keeps its status. Every other status, including later
        // ones, is replaced with WAITING_FOR_UPLOAD.
        if (targetObject.status != Status.UPLOADING) {
            targetObject.status = Status.WAITING_FOR_UPLOAD
        }
        impl.updateObjectBaseInfoFromFile(targetObject, originalFilePath)
    }
}
