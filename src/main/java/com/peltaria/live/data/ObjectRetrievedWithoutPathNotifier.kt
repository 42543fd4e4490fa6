/*
 * Listener callback that reports the given object as retrieved, with a null file path.
 */
package com.peltaria.live.data

/**
 * 用于 retrieveObject，以空文件路径回调 onObjectRetrieved。
 */
internal class ObjectRetrievedWithoutPathNotifier(
    private val objectId: String,
) : (BaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: BaseCameraOperatorImpl.CameraListener) {
        it.onObjectRetrieved(objectId, null)
    }
}
