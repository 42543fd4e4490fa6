/*
 * Deferred action that marks the object held in a Ref as read failed; invoking it throws if the
 * Ref is still empty.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class MarkRetrievedObjectReadFailedAction(private val targetObject: Ref.ObjectRef<CameraObject?>) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        targetObject.element!!.status = Status.OBJECT_READ_FAILED
    }
}
