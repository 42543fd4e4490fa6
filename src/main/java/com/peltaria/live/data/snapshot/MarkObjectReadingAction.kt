/*
 * Deferred action that sets one captured camera object's status to reading when the function is
 * invoked.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlin.jvm.internal.Lambda

internal class MarkObjectReadingAction(private val currentObject: CameraObject) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        currentObject.status = Status.OBJECT_READING
    }
}
