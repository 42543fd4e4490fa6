/*
 * Records a retrieved file path on the shared camera object. It raises the object's status to
 * WAITING_FOR_UPLOAD only when the status is lower.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status

import kotlin.jvm.internal.Ref

internal class RetrieveObjectUpdateFilePath(
    private val targetObject: Ref.ObjectRef<CameraObject>,
    private val filePath: Ref.ObjectRef<String>
) : () -> Unit {
    override fun invoke() {
        // Both references must be set before invoke runs, because element!! throws on null.
        targetObject.element!!.originalFilePath = filePath.element
        // A status already at or past WAITING_FOR_UPLOAD is left unchanged.
        if (targetObject.element!!.status < Status.WAITING_FOR_UPLOAD) {
            targetObject.element!!.status = Status.WAITING_FOR_UPLOAD
        }
    }

}
