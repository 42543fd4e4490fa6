/*
 * Imports previously captured camera objects one by one. Each object either reuses an original
 * file already stored under the default album, or asks the camera to retrieve its image at normal
 * priority. In both paths an object that is not currently uploading moves to the sync-server
 * status.
 */
package com.peltaria.live.data.snapshot

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_ptp.TaskPriorityLevel
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlin.jvm.internal.Lambda

internal class ImportCachedObjectsAction(
    private val objectListWithInfo: List<CameraObject>,
    private val impl: SnapshotPtpCameraOperatorImpl
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        objectListWithInfo.forEach { requestObject ->

            //如果已经有原图了，那么就不需要GetRetrievedImage了
            val filePath = getOriginalFilePath(impl.mDefaultAlbumId, requestObject.getCacheFileName())
            if (impl.canUseCachedImage(requestObject, filePath)) {
                LogUtils.i(impl.TAG, "PTP--->导入历史照片 原图数据已存在:$filePath")
                impl.updateObjectBaseInfoFromFile(requestObject, filePath)
                if (requestObject.status != Status.UPLOADING) {
                    requestObject.status = Status.SYNC_SERVER_STATUS
                }
                // Returning from the forEach lambda only skips to the next object, so the
                // retrieval below is not requested.
                return@forEach
            }
            LogUtils.i(impl.TAG, "PTP--->导入历史照片 原图数据不存在")

            // When mCamera is null no request is made, but the status change below still happens;
            // a null ptpObject throws here.
            impl.mCamera?.retrieveImage(
                impl,
                requestObject.id,
                requestObject.ptpObject!!.objectHandle,
                requestObject.size.toInt(),
                TaskPriorityLevel.NORMAL
            )
            if (requestObject.status != Status.UPLOADING) requestObject.status =
                Status.SYNC_SERVER_STATUS
        }
    }
}
