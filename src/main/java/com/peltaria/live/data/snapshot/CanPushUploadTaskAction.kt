/*
 * Action that, when invoked, sets the held camera object's status to OBJECT_READ_FAILED.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status

private class CanPushUploadTaskAction(private val cameraObject: CameraObject) : () -> Unit {
    override fun invoke() {
        cameraObject.status = Status.OBJECT_READ_FAILED
    }
}
