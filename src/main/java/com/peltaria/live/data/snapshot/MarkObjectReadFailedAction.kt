/*
 * Deferred action that marks one captured camera object as failed to read when the function is
 * invoked.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlin.jvm.internal.Lambda

internal class MarkObjectReadFailedAction(private val currentObject: CameraObject) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        currentObject.status = Status.OBJECT_READ_FAILED
    }
}
