/*
 * Resets a camera object's progress, sets its priority to its capture time, then hands it to the
 * operator's upload queue.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject

 internal class SnapshotBaseCameraOperatorImplUpload11(
private val targetObject: CameraObject,
private val impl: SnapshotBaseCameraOperatorImpl,
) :() -> Unit{
    override fun invoke() {
        targetObject.progress = 0
        targetObject.priorityLevel = targetObject.captureTime

        impl.enqueueUploadTask(
            targetObject
        )
    }
}
