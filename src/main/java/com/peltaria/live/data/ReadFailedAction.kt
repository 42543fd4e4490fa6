/*
 * Deferred action that marks the object in a shared holder as OBJECT_READ_FAILED.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlin.jvm.internal.Ref

/**
 * 用于 retrieveObject，将对象状态设置为读取失败。
 */
internal class ReadFailedAction(
    private val targetObject: Ref.ObjectRef<CameraObject>,
) : () -> Unit {
    override fun invoke() {
        // The holder is read when the action runs, and it throws at the !! if no object has been
        // stored in it.
        targetObject.element!!.status = Status.OBJECT_READ_FAILED
    }
}
