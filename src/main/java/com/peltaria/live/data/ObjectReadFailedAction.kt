/*
 * Deferred action that marks one captured camera object as OBJECT_READ_FAILED.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status

/**
 * 用于 onImageRetrieved，将对象状态设置为读取失败。
 */
internal class ObjectReadFailedAction(
    private val currentObject: CameraObject,
) : () -> Unit {
    override fun invoke() {
        // The status is overwritten unconditionally, whatever state the object was in before.
        currentObject.status = Status.OBJECT_READ_FAILED
    }
}
