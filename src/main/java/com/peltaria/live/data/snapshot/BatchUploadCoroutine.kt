/*
 * Fetches a customer position id only when the batch's upload params need one. Then, on the main
 * thread, it enqueues all ids with that id, or marks them all failed.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.data.ImagerUploadImager
import com.peltaria.live.data.generateSnapsUploadParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 按需获取岗位id后批量排队上传，获取失败则标记这些对象上传失败
 */
private suspend fun SnapshotBaseCameraOperatorImpl.batchUploadCoroutine(ids: List<String>) {
    // Ids without a camera object are dropped from these params only, not from ids.
    val list = ids.mapNotNull { id ->
        findCameraObject(id)?.generateSnapsUploadParams(mAlbumConfig)
    }
    runCatching {
        if (ImagerUploadImager.batchNeedsCustomerPosition(list)) {
            ImagerUploadImager.fetchCustomerPositionId()
        } else {
            null
        }
    }.onSuccess {
        withContext(Dispatchers.Main) { enqueueBatchUpload(ids, it) }
    }.onFailure {
        withContext(Dispatchers.Main) { markBatchPositionFailed(ids) }
    }
}
