/*
 * Sets a new priority level on a camera object and then queues it for upload through
 * impl.pushUploadTask, run as a deferred no-argument action.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject

/**
 * 优先级上传
 */
internal class PriorityUploadAction(
    private val targetObject: CameraObject,
    private val priorityLevel: Long,
    private val impl: SnapshotBaseCameraOperatorImpl
) : () -> Unit {
    override fun invoke() {
        targetObject.priorityLevel = priorityLevel
        impl.pushUploadTask(targetObject)
    }
}
