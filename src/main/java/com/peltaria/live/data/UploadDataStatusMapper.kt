/*
 * Converts the uploader's per-image state into the app's camera Status. Pending and uploading map
 * to UPLOADING and completed maps to UPLOADED. Failures are split by the exception's error code.
 */
package com.peltaria.live.data

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.exception.UploadException
import com.peltaria.live.bean.Status
import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import com.peltaria.live.data.ImagerUploadImager.UploadStatus

object UploadDataStatusMapper : (ImageUploadData) -> Status {
    override fun invoke(uploadData: ImageUploadData): Status {
        return when (uploadData.uploadStatus) {
            UploadStatus.PENDING, UploadStatus.UPLOADING -> Status.UPLOADING
            UploadStatus.COMPLETED -> Status.UPLOADED
            // A null exception or an unlisted code reaches the else branch and yields
            // UPLOAD_FAILED_NET, the same status as an invalid token.
            UploadStatus.FAILED -> when (uploadData.uploadException?.errCode) {
                UploadException.COMPRESS_FAILED -> {
                    LogUtils.e("压缩失败")
                    Status.SCALE_FAILED
                }

                UploadException.TOKEN_INVALID -> {
                    LogUtils.e("用户Token失效")
                    Status.UPLOAD_FAILED_NET
                }

                UploadException.DUPLICATE_CHECK_FAILED ->  Status.DUPLICATE_CHECK_FAILED
                else ->  Status.UPLOAD_FAILED_NET
            }
        }
    }
}
