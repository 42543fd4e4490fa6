/*
 * Restores history objects for the album, one object at a time. If an object's original file is
 * already cached, its base info is refreshed from that file. If not, the image is requested from
 * the camera, with the operator as the retrieve listener. In both cases, an object that is not
 * currently uploading is marked SYNC_SERVER_STATUS.
 */
package com.peltaria.live.data

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_ptp.Camera
import com.peltaria.lib_ptp.TaskPriorityLevel
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status

/**
 * 用于 [PtpCameraOperatorImpl.importHistoryObjectList]：
 * 遍历历史对象，原图文件已存在则复用，不存在则从相机重新拉取。
 */
internal class ImportHistoryObjectsAction(
    private val objectListWithInfo: List<CameraObject>,
    private val impl: PtpCameraOperatorImpl,
) : () -> Unit {
    override fun invoke() {
        for (cameraObject in objectListWithInfo) {
            // The cache path is built from the album's encAlbumId and the object's cache file
            // name, so the same object in another album is checked at another path.
            val targetFilePath = getOriginalFilePath(
                impl.mAlbumConfig.encAlbumId,
                cameraObject.getCacheFileName(),
            )
            if (FileUtils.isFileExists(targetFilePath)) {
                LogUtils.i(
                    impl.TAG,
                    "PTP--->导入历史照片 原图数据已存在:$targetFilePath",
                )
                impl.updateObjectBaseInfoFromFile(cameraObject, targetFilePath)
                // An upload that is in progress keeps its UPLOADING status. The object's info has
                // already been refreshed by this point.
                if (cameraObject.status == Status.UPLOADING) continue
                cameraObject.status = Status.SYNC_SERVER_STATUS
            } else {
                LogUtils.i(
                    impl.TAG,
                    "PTP--->导入历史照片 原图数据不存在",
                )
                val camera = impl.mCamera
                // If there is no camera, nothing is requested, but the status below is still
                // changed.
                if (camera != null) {
                    val listener: Camera.RetrieveImageListener = impl
                    val objectId = cameraObject.id
                    // A null ptpObject throws here, which stops the loop for all remaining
                    // objects.
                    val objectHandle = cameraObject.ptpObject!!.objectHandle
                    val fileSize = cameraObject.size.toInt()
                    // The retrieved image arrives through the operator's own RetrieveImageListener
                    // methods, not through this action.
                    camera.retrieveImage(
                        listener,
                        objectId,
                        objectHandle,
                        fileSize,
                        TaskPriorityLevel.NORMAL,
                    )
                }
                if (cameraObject.status == Status.UPLOADING) continue
                cameraObject.status = Status.SYNC_SERVER_STATUS
            }
        }
    }
}
