/*
 * Listener callback that forwards image handles from the camera to onObjectHandlesRetrieved as a
 * list.
 */
package com.peltaria.live.data

/**
 * 用于 retrieveHistoryObjectHandles 中监听器的 onImageHandlesRetrieved，
 * 将相机返回的图片句柄列表回调给监听器。
 */
internal class ImageHandlesRetrievedAction(
    private val handles: IntArray?,
) : (BaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: BaseCameraOperatorImpl.CameraListener) {
        // When handles is null, the listener receives null rather than an empty list.
        it.onObjectHandlesRetrieved(handles?.toList())
    }
}
