/*
 * Handles each upload progress snapshot in two passes. First, for every completed travel-snapshot
 * upload that has a server id, it records that id mapped to the local uuid in
 * impl.pendingQueryEncImgIdMap, which PollingRetouchingStatusAction later reads. Second, it sends
 * downstream new CameraObjects for travel-snapshot uploads that are not completed and not yet
 * known to impl, with status taken from getStatus.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.lib_network.model.AlbumLiveType.TRAVEL_SNAPSHOT
import com.peltaria.lib_network.model.AlbumType.SELECT_ALBUM
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import com.peltaria.live.data.ImagerUploadImager.ImageUploadListResult
import com.peltaria.live.data.ImagerUploadImager.UploadStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集上传结果
 */
class ProcessUploadResultMappedCollector(
    private val collector: FlowCollector<List<CameraObject>>,
    private val impl: SnapshotBaseCameraOperatorImpl,
    private val getStatus: (ImageUploadData) -> Status
) : FlowCollector<ImageUploadListResult> {
    override suspend fun emit(value: ImageUploadListResult) {
        value.list.filter {
            it.uploadStatus == UploadStatus.COMPLETED
                    && it.uploadParams.subLiveType == TRAVEL_SNAPSHOT
        }.forEach {
            // SELECT_ALBUM stores encId and other album types store encImgId. A missing
            // uploadResult or imageData gives null.
            val encImgId = it.uploadResult?.imageData?.let {
                if (impl.albumType == SELECT_ALBUM) {
                    it.encId
                } else {
                    it.encImgId
                }
            }
            // Null or empty ids are never recorded, so those uploads are not matched by polling. A
            // repeated id overwrites the earlier uuid.
            if (!encImgId.isNullOrEmpty()) {
                val fileName = it.uploadParams.uuid
                //上传成功后需要记录下uuid和encId，在多次请求服务，返回本地文件页面状态展示
                impl.pendingQueryEncImgIdMap[encImgId] = fileName
            }
        }
        // A list is emitted for every snapshot, even an empty one. For example, three unfinished
        // travel uploads where impl already knows one give two new objects.
        collector.emit(
            value.list.filter {
                it.uploadParams.subLiveType == TRAVEL_SNAPSHOT
                        && impl.findCameraObjectByUploadData(it) == null
                        && it.uploadStatus != UploadStatus.COMPLETED
            }
                .map {
                    // The id takes the upload uuid, the same value stored in
                    // pendingQueryEncImgIdMap above.
                    CameraObject(
                        id = it.uploadParams.uuid,
                        fileName = it.uploadParams.fileName,
                        width = it.uploadParams.width,
                        height = it.uploadParams.height,
                        size = it.uploadParams.size,
                        originalFilePath = it.uploadParams.originalFilePath,
                        compressedFilePath = it.uploadParams.compressedFilePath,
                        status = getStatus(it),
                        captureTime = it.uploadParams.captureTime
                    )
                }
        )
    }
}
