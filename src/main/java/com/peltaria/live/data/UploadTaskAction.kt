/*
 * Resets the object's progress, uses its capture time as its priority level and hands it to the
 * operator's upload queue.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

class UploadTaskAction(
    private val targetObject: CameraObject,
    private val impl: BaseCameraOperatorImpl
) : () -> Unit {

    override fun invoke() {
        targetObject.progress = 0
        targetObject.priorityLevel = targetObject.captureTime
        impl.enqueueUploadTask(targetObject)
    }
}
