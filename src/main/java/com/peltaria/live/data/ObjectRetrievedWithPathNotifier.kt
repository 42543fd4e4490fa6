/*
 * Listener callback that reports the given object as retrieved, together with a path taken from a
 * shared holder.
 */
package com.peltaria.live.data

import kotlin.jvm.internal.Ref

/**
 * 用于 retrieveObject，携带文件路径回调 onObjectRetrieved。
 */
internal class ObjectRetrievedWithPathNotifier(
    private val objectId: String,
    private val filePath: Ref.ObjectRef<String>,
) : (BaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: BaseCameraOperatorImpl.CameraListener) {
        // The path is read from the holder at call time, so a value stored after construction is
        // the one passed on.
        it.onObjectRetrieved(objectId, filePath.element)
    }
}
