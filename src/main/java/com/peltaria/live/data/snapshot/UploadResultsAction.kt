/*
 * Applies a batch of upload results to their camera objects, each looked up through the operator.
 * An in-progress result marks its object as uploading. A completed result goes through the
 * supplied success handler. A failed result posts a log event on the event bus, takes its status
 * from the supplied mapper, and may show a toast for specific server response tags. Results with
 * no matching camera object are skipped.
 */
package com.peltaria.live.data.snapshot

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.event.CameraErrorImageInfoEvent
import com.peltaria.lib_common.event.CameraErrorUploadEvent
import com.peltaria.lib_common.event.CameraLogEvent
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.peltaria.live.data.ImagerUploadImager
import com.peltaria.live.data.ImagerUploadImager.UploadStatus
import com.drake.net.exception.ResponseException
import org.greenrobot.eventbus.EventBus

 /**
  * The success handler and the failure-to-status mapping are passed in, so the caller decides how
  * completion is recorded and which status each failure gets.
  */
 internal class UploadResultsAction(
private val resultList: List<ImagerUploadImager.ImageUploadData>,

private val impl: SnapshotBaseCameraOperatorImpl,
private val handleUploadSuccessful: (CameraObject, ImagerUploadImager.ImageUploadData) -> CameraObject,
private val getStatus: (ImagerUploadImager.ImageUploadData) -> Status,
) :() -> Unit{
    override fun invoke() {
        // 批量更新相机对象的上传状态
        resultList.forEach { uploadData ->
            // 根据上传数据找到对应的相机对象
            val cameraObject = impl.findCameraObjectByUploadData(uploadData)
            cameraObject?.let { cameraObj ->
                when (uploadData.uploadStatus) {
                    UploadStatus.PENDING,
                    UploadStatus.UPLOADING -> {
                        cameraObj.status = Status.UPLOADING
                    }

                    UploadStatus.COMPLETED -> {
                        LogUtils.d("UploadStatus.COMPLETED")
                        // This guard stops a result that reports completed more than once from
                        // running the success handler again once the object already has an
                        // uploaded status.
                        if (!cameraObj.status.isUploaded()) {

                            LogUtils.d("UploadStatus.COMPLETED=====>")
                            handleUploadSuccessful(cameraObj, uploadData)

                        }


                    }

                    UploadStatus.FAILED -> {

                        // An object that already has a failed status leaves the let block early,
                        // so a repeated failure result does not log, post another event or change
                        // its status again.
                        if (cameraObj.status.isFailed()) {
                            return@let
                        }
                        val ex = uploadData.uploadException
                        LogUtils.e("上传失败", ex.toString(), ex?.cause?.toString(), cameraObj.toString())
                        EventBus.getDefault().post(
                            CameraLogEvent(
                                name = "UPLOAD_IMAGE_ERROR",
                                imageInfo = CameraErrorImageInfoEvent(
                                    image_id = cameraObj.id,
                                    object_compressed_size = cameraObj.size.toString(),
                                    image_pix_width = cameraObj.width.toString(),
                                    image_pix_height = cameraObj.height.toString(),
                                    file_name = cameraObj.fileName,
                                    capture_date = cameraObj.captureTime.toString()
                                ),
                                imageError = CameraErrorUploadEvent(
                                    error_description = ex.toString(),
                                    cameraInfo = cameraObj.toString()
                                )
                            )
                        )
                        // The injected mapper picks the final failure status. For example, a
                        // compression failure becomes SCALE_FAILED when UploadDataStatusMapper is
                        // the function passed in.
                        cameraObj.status = getStatus(uploadData)
                        // Only a ResponseException cause is checked. Its tag, as a string, is
                        // compared against two server codes, and each code has its own user-facing
                        // toast.
                        if (ex?.cause is ResponseException) {
                            val causeEx = ex.cause as ResponseException
                            if (causeEx.tag.toString() == "420302") {
                                "上传失败，选片库最多支持上传6000张照片".toast()
                            }
                            if ((ex.cause as ResponseException).tag.toString() == "400313") {
                                // 容量不足
                                "容量不足，上传失败".toast()
                            }


                        }
                    }
                }

            }

        }
    }
}
