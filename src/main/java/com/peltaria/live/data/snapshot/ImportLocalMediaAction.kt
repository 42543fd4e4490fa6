/*
 * Action that adds local media objects to the operator in reversed order and, only in automatic
 * upload mode, also enqueues them for upload.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.UploadMode

private class ImportLocalMediaAction(
    private val impl: SnapshotBaseCameraOperatorImpl,
    private val localObjectList: List<CameraObject>
) : () -> Unit {
    override fun invoke() {
        impl.addObjectList(localObjectList.reversed())
        if (impl.mAlbumConfig.uploadMode == UploadMode.AUTOMATIC_MODE) {
            impl.enqueueUploadTasks(localObjectList.reversed())
        }
    }
}
