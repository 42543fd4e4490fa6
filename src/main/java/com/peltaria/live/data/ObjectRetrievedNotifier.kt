/*
 * Listener callback that reports the given object as retrieved, with no file path.
 */
package com.peltaria.live.data

/**
 * 用于 retrieveObject，以空文件路径回调 onObjectRetrieved。
 */
internal class ObjectRetrievedNotifier(
    private val objectId: String,
) : (BaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: BaseCameraOperatorImpl.CameraListener) {
        // Passing null as the path is how the listener is told that there is no file for this
        // object.
        it.onObjectRetrieved(objectId, null)
    }
}
