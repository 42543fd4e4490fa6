/*
 * Replaces the operator's cached history list with the given status records, then checks each
 * given camera object whose original file is already cached locally. If a record's imageName
 * matches the object's fileName, syncImageStatus applies it; otherwise the object is set to
 * waiting for upload unless it is already uploading.
 */
package com.peltaria.live.data

import com.blankj.utilcode.util.FileUtils
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status

internal class SyncCheckBatchDuplicatesAction(
    private val impl: PtpCameraOperatorImpl,
    private val list: List<ImageStatusData>,
    private val currentObject: List<CameraObject>
) : () -> Unit {
    override fun invoke() {
        // Clearing before adding leaves only this batch in the cache, so records from earlier
        // calls are dropped.
        impl.cachedHistoryCheckList.clear()
        impl.cachedHistoryCheckList.addAll(list)
        for (cameraObject in currentObject) {
            // 如果文件已经在本地缓存了，再核实云直播中的状态
            val filePath =
                getOriginalFilePath(impl.mAlbumConfig.encAlbumId, cameraObject.getCacheFileName())
            val exists = FileUtils.isFileExists(filePath)
            if (exists) {
                // Status is read and written on the object findCameraObject returns for this id,
                // not on the loop element.
                val object1 = impl.findCameraObject(cameraObject.id)
                val data = impl
                    .cachedHistoryCheckList.firstOrNull { it.imageName == object1?.fileName }
                if (data != null && object1 != null) {
                    impl.syncImageStatus(object1, data)
                } else {
                    // When findCameraObject returns null, the safe calls make this branch do
                    // nothing.
                    if (object1?.status != Status.UPLOADING) {
                        object1?.status = Status.WAITING_FOR_UPLOAD
                    }
                }
            }
        }
    }
}
