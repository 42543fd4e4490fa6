/*
 * Maps an image upload result to a camera object status. Pending and in-progress uploads both map
 * to uploading, and completion maps to uploaded. Failures are split by the upload exception's
 * error code.
 */
package com.peltaria.live.data.snapshot

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.exception.UploadException
import com.peltaria.live.bean.Status
import com.peltaria.live.data.ImagerUploadImager
import com.peltaria.live.data.ImagerUploadImager.UploadStatus

 internal object UploadDataStatusMapper :  (ImagerUploadImager.ImageUploadData) -> Status {
    override fun invoke(uploadData: ImagerUploadImager.ImageUploadData): Status {
        // 状态映射
        return when (uploadData.uploadStatus) {
            UploadStatus.PENDING, UploadStatus.UPLOADING -> Status.UPLOADING
            UploadStatus.COMPLETED -> Status.UPLOADED
            UploadStatus.FAILED -> {
                val ex = uploadData.uploadException
                // A null exception or an unlisted code falls to the else branch, so any
                // unrecognised failure reports as a network upload failure.
                when (ex?.errCode) {
                    // Compression failure is the only code given SCALE_FAILED, keeping it apart
                    // from network faults.
                    UploadException.COMPRESS_FAILED -> {
                        LogUtils.e("压缩失败")
                        Status.SCALE_FAILED
                    }

                    // TOKEN_INVALID gets its own log line but the same status as a network failure.
                    UploadException.TOKEN_INVALID -> {
                        LogUtils.e("用户Token失效")

                        Status.UPLOAD_FAILED_NET
                    }

                    UploadException.DUPLICATE_CHECK_FAILED -> Status.DUPLICATE_CHECK_FAILED
                    else -> Status.UPLOAD_FAILED_NET
                }
            }
        }
    }
}
