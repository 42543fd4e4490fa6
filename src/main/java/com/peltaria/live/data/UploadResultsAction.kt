/*
 * Applies a batch of upload results to the operator's camera objects, skipping any result without
 * a match. Pending or uploading entries become UPLOADING. Newly completed entries go to
 * handleUploadSuccessful. Newly failed entries are logged, reported as a CameraLogEvent on the
 * default EventBus and given a status from getStatus, and certain response tags also show a toast.
 */
package com.peltaria.live.data

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.event.CameraErrorImageInfoEvent
import com.peltaria.lib_common.event.CameraErrorUploadEvent
import com.peltaria.lib_common.event.CameraLogEvent
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import com.peltaria.live.data.ImagerUploadImager.UploadStatus
import com.drake.net.exception.ResponseException

import org.greenrobot.eventbus.EventBus

class UploadResultsAction(
    private val resultList: List<ImageUploadData>,
    private val impl: BaseCameraOperatorImpl,
    private val handleUploadSuccessful: (CameraObject, ImageUploadData) -> CameraObject,
    private val getStatus: (ImageUploadData) -> Status
) : () -> Unit {

    override fun invoke() {
        resultList.forEach { uploadData ->
            val cameraObject = impl.findCameraObjectByUploadData(uploadData) ?: return@forEach
            // Any other state hits the empty else branch and leaves the object untouched.
            when (uploadData.uploadStatus) {
                UploadStatus.PENDING, UploadStatus.UPLOADING -> {
                    cameraObject.status = Status.UPLOADING
                }

                UploadStatus.COMPLETED -> {
                    LogUtils.e("UploadStatus.COMPLETED")
                    // The guard keeps a repeated COMPLETED result from running the success handler
                    // twice for the same object. The handler's return value is not used here.
                    if (!cameraObject.status.isUploaded()) {
                        LogUtils.e("UploadStatus.COMPLETED=====>")
                        handleUploadSuccessful(cameraObject, uploadData)
                    }
                }

                UploadStatus.FAILED -> {
                    // Failure handling runs only when the object is not already failed, so the
                    // log, the event and the toasts fire once per failure rather than on every
                    // repeated FAILED result.
                    if (!cameraObject.status.isFailed()) {
                        val exp = uploadData.uploadException
                        LogUtils.e(
                            "上传失败",
                            exp.toString(),
                            exp?.cause?.toString(),
                            cameraObject.toString()
                        )
                        // Kotlin's toString on a null exception gives the text null. The image
                        // fields are sent as strings.
                        EventBus.getDefault().post(
                            CameraLogEvent(
                                "UPLOAD_IMAGE_ERROR",
                                imageError = CameraErrorUploadEvent(
                                    error_description = exp.toString(),
                                    cameraInfo = cameraObject.toString()
                                ),
                                imageInfo = CameraErrorImageInfoEvent(
                                    image_id = cameraObject.id,
                                    object_compressed_size = cameraObject.size.toString(),
                                    image_pix_width = cameraObject.width.toString(),
                                    image_pix_height = cameraObject.height.toString(),
                                    file_name = cameraObject.fileName,
                                    capture_date = cameraObject.captureTime.toString()
                                )
                            )
                        )
                        // Which failed status is set depends on getStatus. The checks after it
                        // compare the ResponseException cause's tag, as a string, against two
                        // fixed codes, and each match shows its own toast.
                        cameraObject.status = getStatus(uploadData)
                        //异常
                        if (exp?.cause is ResponseException) {
                            (exp.cause as ResponseException).let { e ->
                                if (e.tag.toString() == "420302") {
                                    "上传失败，选片库最多支持上传6000张照片".toast()
                                }
                            }

                        }
                        //容量不足
                        if (exp?.cause is ResponseException) {
                            (exp.cause as ResponseException).let { e ->
                                if (e.tag.toString() == "400313") {
                                    "容量不足，上传失败".toast()
                                }
                            }

                        }

                    }
                }

                else -> {}
            }

        }
    }
}
