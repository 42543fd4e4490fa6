/*
 * Deferred action that flags the object's PTP data as rated, throwing if it has none, and queues
 * it for upload only in rate mode.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import kotlin.jvm.internal.Lambda

internal class RateAndEnqueueAction(
    private val targetObject: CameraObject,
    private val impl: SnapshotPtpCameraOperatorImpl
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        targetObject.ptpObject!!.isRated = true
        if (impl.mAlbumConfig.isRateMode) {
            impl.enqueueUploadTask(targetObject)
        }
    }
}
