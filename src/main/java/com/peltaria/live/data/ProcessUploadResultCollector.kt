/*
 * Collects upload-list results from a flow and does two things for the configured album. Completed
 * uploads are recorded in pendingQueryEncImgIdMap for later retouch queries. Unfinished uploads
 * that have no local object are turned into new CameraObjects and emitted downstream.
 * RetouchingStatusAction reads and prunes the same map.
 */
package com.peltaria.live.data

import com.peltaria.lib_network.model.AlbumType
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理Upload结果的Collector实现。
 * 该类实现了FlowCollector接口，用于收集Upload的结果，并根据结果更新相关数据。
 *
 * @param downstream 下游的FlowCollector，用于传递处理后的数据。
 * @param self 相机操作实现。
 * @param status 根据ImageUploadData返回的目标照片状态
 */
class ProcessUploadResultCollector<T>(
    private val downstream: FlowCollector<List<CameraObject>>,
    private val self: BaseCameraOperatorImpl,
    private val status: (ImagerUploadImager.ImageUploadData) -> Status

) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is unchecked, so any emitted value that is not an ImageUploadListResult throws
        // ClassCastException here.
        val uploadList = value as ImagerUploadImager.ImageUploadListResult
        // 遍历完全上传成功且相册ID相同的上传任务
        uploadList.list.filter {
            it.uploadStatus == ImagerUploadImager.UploadStatus.COMPLETED
                    && (it.uploadParams.encAlbumId == (self.mAlbumConfig.encAlbumId))
        }.forEach {
            // 获取完全上传成功的任务属性
            it.uploadResult?.imageData?.apply {
                // Select albums key by encId and others by encImgId; for example, a completed
                // select-album upload with encId "a1" stores a1 mapped to its uuid, while a null
                // or empty id stores nothing.
                val encId = if (self.albumType == AlbumType.SELECT_ALBUM) encId else encImgId
                // 存储任务encId和UUID，后续用于查询AI修片结果
                if (!encId.isNullOrEmpty()) {
                    // A repeated id overwrites the uuid stored before.
                    self.pendingQueryEncImgIdMap[encId] = it.uploadParams.uuid
                }
            }
        }
        // 获取新增上传任务对应的CameraObject
        val addUploadList = uploadList.list.filter { uploadData ->
            // 过滤出同一相册的图片、未在本地缓存中的UUID、未完全上传成功的任务
            uploadData.uploadParams.encAlbumId == self.mAlbumConfig.encAlbumId
                    && self.findCameraObjectByUploadData(uploadData) == null
                    && uploadData.uploadStatus != ImagerUploadImager.UploadStatus.COMPLETED
        }.map {
            // The uuid is the first positional argument and status comes from the supplied
            // mapping; when nothing qualifies, an empty list is still emitted downstream.
            CameraObject(
                it.uploadParams.uuid,
                fileName = it.uploadParams.fileName,
                width = it.uploadParams.width,
                height = it.uploadParams.height,
                size = it.uploadParams.size,
                originalFilePath = it.uploadParams.originalFilePath,
                compressedFilePath = it.uploadParams.compressedFilePath,
                status = status(it),
                captureTime = it.uploadParams.captureTime
            )
        }
        // 通过emit函数将处理后的数据传递给下游
        downstream.emit(addUploadList)
    }
}
