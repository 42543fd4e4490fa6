/*
 * Defers queuing one captured camera object for upload on the operator until this no-argument
 * function is invoked.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import kotlin.jvm.internal.Lambda

internal class EnqueueUploadAction(
    private val impl: SnapshotPtpCameraOperatorImpl,
    private val currentObject: CameraObject
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        impl.enqueueUploadTask(currentObject)
    }
}
