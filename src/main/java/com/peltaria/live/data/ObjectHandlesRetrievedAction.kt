/*
 * Listener callback that passes the object handles from a history listing to
 * onObjectHandlesRetrieved.
 */
package com.peltaria.live.data

/**
 * 用于 RetrieveHistoryListListener.onObjectHandlesRetrieved，
 * 将相机返回的对象句柄列表回调给监听器。
 */
internal class ObjectHandlesRetrievedAction(
    private val handles: IntArray?,
) : (BaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: BaseCameraOperatorImpl.CameraListener) {
        // A null array is forwarded as null. Otherwise the IntArray is turned into a List before
        // the call.
        it.onObjectHandlesRetrieved(handles?.toList())
    }
}
