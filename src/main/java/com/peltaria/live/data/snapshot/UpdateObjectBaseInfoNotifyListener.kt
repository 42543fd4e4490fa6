/*
 * Notifies a camera listener that the given object was retrieved, passing its id and the original
 * file path it holds at call time.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject

internal class UpdateObjectBaseInfoNotifyListener(
    private val targetObject: CameraObject
) : (SnapshotBaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: SnapshotBaseCameraOperatorImpl.CameraListener) {
        it.onObjectRetrieved(targetObject.id, targetObject.originalFilePath)
    }
}
