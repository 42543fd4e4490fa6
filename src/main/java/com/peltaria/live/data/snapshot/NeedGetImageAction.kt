/*
 * Deferred action that marks an object as waiting for upload, unless it is already uploading, then
 * refreshes its base info from the given file path.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlin.jvm.internal.Lambda

internal class NeedGetImageAction(
    private val targetObject: CameraObject,
    private val impl: SnapshotPtpCameraOperatorImpl,
    private val filePath: String
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        if (targetObject.status != Status.UPLOADING) {
            targetObject.status = Status.WAITING_FOR_UPLOAD//待同步
        }
        // The info refresh runs even for an object left in the uploading status.
        impl.updateObjectBaseInfoFromFile(targetObject, filePath)
    }
}
