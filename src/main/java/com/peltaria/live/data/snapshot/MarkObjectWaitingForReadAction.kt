/*
 * Deferred action that marks the object held in a Ref as waiting for read; the Ref must hold an
 * object by then.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class MarkObjectWaitingForReadAction(private val targetObject: Ref.ObjectRef<CameraObject?>) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        targetObject.element!!.status = Status.WAITING_FOR_READ
    }
}
