/*
 * Replaces impl's cached remote image-status list with a new batch. It then checks each given
 * camera object whose original file exists in the default album's cache. If a remote entry matches
 * the object's file name, the object is synced with it; otherwise the object goes back to waiting
 * for upload unless it is uploading.
 */
package com.peltaria.live.data.snapshot

import com.blankj.utilcode.util.FileUtils
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status

internal class SyncCheckBatchDuplicatesTask(
    private val impl: SnapshotPtpCameraOperatorImpl,
    private val list: List<ImageStatusData>,
    private val currentObject: List<CameraObject>
) : () -> Unit {
    override fun invoke() {
        // Clearing before addAll leaves only this batch in the cache, so entries from earlier
        // batches are dropped.
        impl.cachedHistoryCheckList.clear()
        impl.cachedHistoryCheckList.addAll(list)
        currentObject.forEach { cameraObject ->
            val originalPath = getOriginalFilePath(impl.mDefaultAlbumId, cameraObject.getCacheFileName())
            // Objects with no original file on disk are skipped and keep their status.
            if (FileUtils.isFileExists(originalPath)) {
                // The object is looked up again by id in impl. A null result skips both the sync
                // and the fallback.
                val targetObject = impl.findCameraObject(cameraObject.id)
                // The first entry with a matching imageName wins if the batch holds duplicates.
                val remoteStatus = impl.cachedHistoryCheckList.find { it.imageName == targetObject?.fileName }
                if (remoteStatus != null && targetObject != null) {
                    impl.syncImageStatus(targetObject, remoteStatus)
                } else {
                    if (targetObject != null && targetObject.status != Status.UPLOADING) {
                        // 其他状态走回等待上传
                        targetObject.status = Status.WAITING_FOR_UPLOAD
                    }
                }
            }
        }
    }

}
