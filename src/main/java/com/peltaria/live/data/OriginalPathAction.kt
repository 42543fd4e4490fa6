/*
 * Deferred action that stores the retrieved file path on the object held in a shared holder and
 * moves its status forward to WAITING_FOR_UPLOAD if needed.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlin.jvm.internal.Ref

/**
 * 用于 retrieveObject：
 * 将文件路径写入对象，状态早于等待上传时更新为等待上传。
 */
internal class OriginalPathAction(
    private val targetObject: Ref.ObjectRef<CameraObject>,
    private val filePath: Ref.ObjectRef<String>,
) : () -> Unit {
    override fun invoke() {
        // Both holders are read when the action runs. An empty object holder throws at the !!
        // here.
        targetObject.element!!.originalFilePath = filePath.element
        // Statuses that already compare at or beyond WAITING_FOR_UPLOAD are left as they are, so
        // this step never moves a status backward.
        if (targetObject.element!!.status < Status.WAITING_FOR_UPLOAD) {
            targetObject.element!!.status = Status.WAITING_FOR_UPLOAD
        }
    }
}
