/*
 * Uploads one media file through a three-phase pipeline and also offers batch duplicate and status
 * checks. uploadBySync can first write a capture time into the file's EXIF and downscale it to a
 * JPEG copy. It then requests an upload sign, sends the file to the storage endpoint that the sign
 * describes (with an optional backup upload), and finally binds the stored key to an album or
 * completes a plain upload. Each phase emits begin and end analytics maps through the optional
 * onLogEvent callback, where status 1 marks a failure. Phase requests carry UPLOAD_NET_GROUP so
 * cancel() can abort them together, and failures surface as UploadException.
 */
package com.peltaria.lib_common.data.repo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.ExifUtils
import com.peltaria.lib_network.api.BindAlbumParam
import com.peltaria.lib_network.api.BindAlbumResult
import com.peltaria.lib_network.api.ImageApi
import com.peltaria.lib_network.api.ImageDuplicateData
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.lib_network.api.UploadApi
import com.peltaria.lib_network.api.UploadCompleteParam
import com.peltaria.lib_network.api.UploadResult
import com.peltaria.lib_network.api.UploadSign
import com.peltaria.lib_network.exception.TokenInvalidException
import com.peltaria.lib_network.exception.UploadException
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_network.utils.NetDeferred
import com.drake.net.Net
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.HttpResponseException
import com.drake.net.exception.NetException
import com.drake.net.interfaces.ProgressListener
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.drake.net.utils.scope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import java.util.Date
import java.util.concurrent.CancellationException

/**
 * Holds no mutable state; every method runs its work inline and returns a result, throws, or
 * invokes the given callback on the caller's thread.
 */
object UploadRepository {

    /**
     * Tag passed to every UploadApi call in this object, and the group that cancel() aborts.
     */
    const val UPLOAD_NET_GROUP = "UPLOAD_REPOSITORY"
    const val MANGER_NET_GROUP = "MANGER_REPOSITORY"

    /**
     * Compression is skipped when compressSize is -1, when there is no destination path, or when
     * the longer side already fits. For example, 4000x3000 with compressSize 2048 is compressed,
     * but 1600x1200 is not.
     */
    private fun needCompress(uploadParams: UploadParams): Boolean {
        return !(uploadParams.compressSize == -1 || uploadParams.compressedFilePath.isNullOrEmpty() ||
                uploadParams.width.coerceAtLeast(uploadParams.height) <= uploadParams.compressSize)
    }

    /**
     * Compress by targetSize of maxPixel1Side to compressFilePath.
     */
    fun saveCompressFile(
        targetSize: Int, originFilePath: String, compressFilePath: String
    ): Boolean {
        // Removes any earlier output so the destination holds only this run's result.
        FileUtils.delete(compressFilePath)
        // An unreadable file yields a null bitmap, which fails on the size lookup below;
        // compressFile turns that failure into COMPRESS_FAILED.
        var bitmap = BitmapFactory.decodeFile(originFilePath)
        val widthHeight = getCompressSize(bitmap, targetSize)
        // The final true recycles the decoded bitmap once the scaled copy exists.
        bitmap = ImageUtils.compressByScale(bitmap, widthHeight.first, widthHeight.second, true)
        // The output is always JPEG at quality 80, whatever the source format. A failed save
        // throws, so this method returns true or throws and never returns false.
        if (!ImageUtils.save(bitmap, compressFilePath, Bitmap.CompressFormat.JPEG, 80)) {
            throw IllegalStateException("Failed to save compressed image")
        }
        // Re-encoding a Bitmap carries no metadata, so the original's EXIF is copied onto the new
        // file.
        ExifUtils.copyExif(originFilePath, compressFilePath)
        return true
    }

    /**
     * Sets the longer side to targetSize and scales the other by the aspect ratio, truncating the
     * result. For example, 4000x3000 at 2048 gives 2048x1536, and 3000x4000 gives 1536x2048. A
     * square image takes the else branch and becomes targetSize on both sides.
     */
    private fun getCompressSize(bitmap: Bitmap, targetSize: Int): Pair<Int, Int> {
        val width = bitmap.width
        val height = bitmap.height
        val scale = width.toFloat() / height
        var finalWidth: Int
        var finalHeight: Int
        if (width > height) {
            finalWidth = targetSize
            finalHeight = (targetSize / scale).toInt()
        } else {
            finalHeight = targetSize
            finalWidth = (targetSize * scale).toInt()
        }
        return Pair(finalWidth, finalHeight)
    }

    /**
     * Returns the path to upload: the original path when needCompress says no, otherwise the
     * compressed copy.
     */
    private fun compressFile(uploadParams: UploadParams, onLogEvent: ((Map<String, Any?>) -> Unit)? = null): String {
        val originalFilePath = uploadParams.originalFilePath
        val compressedFilePath = uploadParams.compressedFilePath
        if (!needCompress(uploadParams)) {
            return originalFilePath
        }
        try {
            FileUtils.delete(compressedFilePath)
            if (FileUtils.isFileExists(compressedFilePath)) {
                return compressedFilePath!!
            }
            LogUtils.i("开始压缩图片", uploadParams.id)
            val size = uploadParams.compressSize
            saveCompressFile(size, originalFilePath, compressedFilePath!!)
            
            // Reads the dimensions actually written, for the analytics event below.
            val compressedSize = ImageUtils.getSize(uploadParams.compressedFilePath)
            
            // The photo_id is empty because the server has not assigned one yet.
            onLogEvent?.invoke(mutableMapOf(
                "name" to "SAASCN_APP_LIVEPHOTO_Photo_Compressed",
                "album_id" to uploadParams.encAlbumId,
                "photo_id" to "",
                "original_size" to "${uploadParams.width}x${uploadParams.height}",
                "compressed_size" to "${compressedSize[0]}x${compressedSize[1]}"
            ))
            return compressedFilePath
        } catch (ex: Exception) {
            LogUtils.i("压缩图片失败", uploadParams.id)
            throw UploadException(UploadException.COMPRESS_FAILED, ex.message, ex)
        }
    }

    /**
     * Callers pass status 0 for success and 1 for failure; photoId is filled only once the server
     * has returned one.
     */
    private fun logUploadEvent(eventName: String, status: Int = 0, photoId: String = "", onLogEvent: ((Map<String, Any?>) -> Unit)? = null) {
        onLogEvent?.invoke(mutableMapOf(
            "name" to eventName,
            "status" to status,
            "source" to "livephoto_app",
            "photo_id" to photoId
        ))
    }
    /**
     * Batch duplicate check (album | collection)
     */
    fun checkBatchDuplicates(
        albumType: AlbumType,
        uid: String,
        encAlbumId: String,
        fileName: List<String>,
        callback: (List<ImageDuplicateData>?) -> Unit
    ) {
        // SELECT_ALBUM queries the collection endpoint by uid, and every other type queries by
        // encAlbumId. The callback is invoked inside the try, so an exception thrown by the
        // callback itself is caught and the callback runs again with an empty list.
        try {
            val data = if (albumType == AlbumType.SELECT_ALBUM) {
                // 收藏夹相册类型的查重
                ImageApi.checkCollectionBatchDuplicates(uid, fileName).batchRepeatInfo
            } else {
                // PWA 相册类型的查重
                ImageApi.checkBatchDuplicates(encAlbumId, fileName).batchRepeatInfo
            }

            // Handle the success callback with the response data
            callback.invoke(data)
        } catch (e: Exception) {
            // Handle the failure callback with the exception
            LogUtils.e(
                "查重失败",
                e.toString(),
                e.cause?.toString(),
            )
            // On failure callers receive an empty list, the same as when no duplicates are found.
            callback.invoke(emptyList())
        }
    }

    fun checkBatchImageStatus(
        albumType: AlbumType,
        encAlbumId: String,
        fileName: List<String>,
        callback: (List<ImageStatusData>?) -> Unit
    ) {

        try {
            val data = ImageApi.checkBatchImageStatus(albumType,encAlbumId, fileName)
            // Unlike checkBatchDuplicates, a null batchRepeatInfo is turned into an empty list
            // here.
            callback.invoke( data.batchRepeatInfo ?: emptyList())
        } catch (e: Exception) {
            LogUtils.e(
                "同步状态失败",
                e.toString(),
                e.cause?.toString(),
            )
            callback.invoke( emptyList())
        }
    }


    /**
     * request for the upload params(https, oss, etc)
     */
    private fun getUploadSign(uploadParams: UploadParams, onLogEvent: ((Map<String, Any?>) -> Unit)? = null): UploadSign {
        // Emits the step1 begin event. On failure the step1 end event carries status 1 and the
        // exception is rethrown for uploadBySync to map.
        logUploadEvent("SAASCN_PWA_Uploadphotos_step1_begin", onLogEvent = onLogEvent)
        try {
            val data = UploadApi.getUploadSign(
                uploadParams.fileName, uploadParams.mediaType, uploadParams.albumType, UPLOAD_NET_GROUP
            )
            logUploadEvent("SAASCN_PWA_Uploadphotos_step1_end", onLogEvent = onLogEvent)
            return data
        } catch (e: Exception) {
            logUploadEvent("SAASCN_PWA_Uploadphotos_step1_end", status = 1, onLogEvent = onLogEvent)
            throw e
        }
    }


    /**
     * upload file by sign params, return the keyName of oss
     *
     * @param uploadParams paras of upload
     * @param uploadSign by https(endpoint and oss paras
     * @param uploadFilePath uploadFilePath
     * @param uploadListener progress listener
     */
    private fun uploadFile(
        uploadParams: UploadParams,
        uploadSign: UploadSign,
        uploadFilePath: String,
        uploadListener: ProgressListener? = null,
        onLogEvent: ((Map<String, Any?>) -> Unit)? = null
    ): String {
        // Only the first file meta is used. A null or empty list throws here, before the step2
        // begin event, and uploadBySync reports it as UPLOAD_FAILED.
        val uploadFileMetas = uploadSign.uploadFileMetas?.get(0)!!
        val keyName = uploadFileMetas.keyName
        logUploadEvent("SAASCN_PWA_Uploadphotos_step2_begin", onLogEvent = onLogEvent)
        try {
            UploadApi.uploadFile(uploadFilePath, uploadFileMetas, uploadListener, UPLOAD_NET_GROUP)
            logUploadEvent("SAASCN_PWA_Uploadphotos_step2_end", onLogEvent = onLogEvent)
        } catch (e: Exception) {
            // The primary failure is reported even when the backup upload then succeeds. A
            // successful backup emits no step2 success event.
            reportError(keyName, e, onLogEvent)
            if (uploadParams.enableBackupUpload) {
                try {
                    UploadApi.uploadFileBackup(keyName,uploadParams.fileName, uploadParams.mediaType, uploadFilePath, uploadListener, UPLOAD_NET_GROUP)
                } catch (backupException: Exception) {
                    reportError(keyName, backupException, onLogEvent)
                    // When the backup also fails, its exception replaces the primary one and
                    // reportError runs a second time.
                    throw backupException
                }
            } else {
                throw e
            }
        }
        // The key comes from the sign in both the primary and the backup path.
        return keyName
    }

    /**
     * javaType, used inside the report coroutine, needs this opt-in.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun reportError(keyName: String, exception: Exception, onLogEvent: ((Map<String, Any?>) -> Unit)? = null) {
        val cause = exception.cause
        // Prefers the cause's message over the wrapper's. For a NetException that is not an
        // HttpResponseException, the code and headers below print as null.
        var msg = cause?.message ?: exception.message
        msg = "异常信息:$msg"
        if (exception is NetException) {
            val response = (exception as? HttpResponseException)?.response
            val code = response?.code
            val url = exception.request.url
            val headers = response?.headers
            msg = "文件上传失败$code:$msg,url:$url,headers:$headers"
        }
        // Report the error to the server in the background
        val reportErrRequest = UploadApi.reportErrorRequest(arrayOf(Pair(keyName, msg)), UPLOAD_NET_GROUP)
        // Sends the report in the background; reportError returns without waiting, and report
        // failures are only printed.
        scope(Dispatchers.IO) {
            // Execute the request asynchronously and convert the response
            NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                reportErrRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = reportErrRequest.request
                // The raw OkHttp call below bypasses the normal request path, so the global
                // interceptor is applied by hand.
                NetConfig.requestInterceptor?.interceptor(request)
                // Registers an untyped result type so the converter accepts any response body.
                request.okHttpRequest.setKType(typeOf<Any?>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    // Cancellation and network exceptions pass through unchanged; any other
                    // converter error is wrapped together with the response.
                    response.request.converter().onConvert<Any?>(typeOf<Any?>().javaType, response)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            })
        }.catch {
            it.printStackTrace()
        }
        // Each reportError call emits one failed step2 end event.
        logUploadEvent("SAASCN_PWA_Uploadphotos_step2_end", status = 1, onLogEvent = onLogEvent)
    }

    /**
     * Bind the uploaded file to the album.
     */
    private fun bindAlbum(keyName: String, encContentId: String?, uploadParams: UploadParams): BindAlbumResult {
        // encAlbumId, fileName, resolutionType and addMethod must be non-null, or this throws and
        // the upload fails as UPLOAD_FAILED. The extension is taken from the original path even
        // when a compressed copy was uploaded.
        val data = listOf(
            BindAlbumParam(
                uploadParams.encAlbumId!!,
                keyName,
                uploadParams.fileName!!,
                uploadParams.size,
                uploadParams.mediaType,
                FileUtils.getFileExtension(uploadParams.originalFilePath),
                uploadParams.resolutionType!!,
                addMethod = uploadParams.addMethod!!,
                categoryId = uploadParams.categoryId ?: "",
                encContentId = encContentId ?: "",
                topIc = uploadParams.topIc
            )
        )
        return UploadApi.bindAlbum(data, uploadParams.albumType, uploadParams.collection_uid, UPLOAD_NET_GROUP)
    }

    private fun completeUpload(keyName: String, uploadParams: UploadParams): BindAlbumResult {
        // Path for uploads with no album; fileName must be non-null.
        val data = listOf(
            UploadCompleteParam(keyName, uploadParams.fileName!!, uploadParams.size)
        )
        return UploadApi.completeUpload(data, UPLOAD_NET_GROUP)
    }

    private fun notifyServer(keyName: String, encContentId: String?, uploadParams: UploadParams, onLogEvent: ((Map<String, Any?>) -> Unit)? = null): UploadResult? {
        logUploadEvent("SAASCN_PWA_Uploadphotos_step3_begin", photoId = "", onLogEvent = onLogEvent)
        try {
            // An encAlbumId that is null or empty selects completeUpload; any other value binds to
            // the album.
            val bindAlbumResult: BindAlbumResult = if (uploadParams.encAlbumId.isNullOrEmpty()) {
                completeUpload(keyName, uploadParams)
            } else {
                bindAlbum(keyName,encContentId, uploadParams)
            }
            // Only the first result is used. A missing result or null imageData throws, so the
            // return value is never null despite the nullable type.
            val uploadResult = bindAlbumResult.uploadResultList?.get(0)
            if (uploadResult?.imageData == null) {
                throw UploadException(UploadException.UPLOAD_FAILED, "imageData is null ", null)
            }
            
            val photoId = uploadResult.imageData?.encImgId
            logUploadEvent("SAASCN_PWA_Uploadphotos_step3_end", photoId = photoId ?: "", onLogEvent = onLogEvent)
            
            // Emitted only after the server confirms the image, and includes its insert time.
            onLogEvent?.invoke(mutableMapOf(
                "name" to "SAASCN_APP_LIVEPHOTO_Photo_Uploaded",
                "album_id" to uploadParams.encAlbumId,
                "photo_id" to photoId,
                "photo_name" to uploadParams.fileName,
                "upload_timestamp" to uploadResult.imageData?.insertTime
            ))
            
            return uploadResult
        } catch (e: Exception) {
            logUploadEvent("SAASCN_PWA_Uploadphotos_step3_end", status = 1, onLogEvent = onLogEvent)
            throw  e;
        }
    }

    /**
     *  Synchronous Upload
     */
    fun uploadBySync(
        uploadParams: UploadParams,
        uploadListener: ProgressListener? = null,
        onLogEvent: ((Map<String, Any?>) -> Unit)? = null
    ): UploadResult? {
        try {
            // Passed to bindAlbum as encContentId, where null becomes an empty string.
            val encImgId = uploadParams.encImgId
            var originalFilePath = uploadParams.originalFilePath

            // Edits the original file in place, reading captureTime as epoch milliseconds. Because
            // this happens before compression, the copied EXIF includes the new time.
            if (uploadParams.checkEXIF && !ExifUtils.checkExifTimeExist(originalFilePath)) {
                LogUtils.i("修改拍摄时间", uploadParams.id)
                ExifUtils.updateExifTime(originalFilePath, Date(uploadParams.captureTime))
            }
            val compressPath = compressFile(uploadParams, onLogEvent)
            // Phase 1：get uploadSign
            LogUtils.i("开始进行上传，上传阶段1： 获取真实上传链接和签名", uploadParams.id)
            val uploadSign = getUploadSign(uploadParams, onLogEvent)
            // Phase 2：upload to the file server
            LogUtils.i("开始进行上传，上传阶段2： 传文件到第三方文件服务器", uploadParams.id)
            val keyName = uploadFile(uploadParams, uploadSign, compressPath, uploadListener, onLogEvent)
            // Phase 3：notify server
            LogUtils.i("开始进行上传，上传阶段3： 上传成功之后，回调我们服务器结果", uploadParams.id)
            return notifyServer(keyName, encImgId, uploadParams, onLogEvent)
        } catch (ex: Exception) {
            // TokenInvalidException maps to TOKEN_INVALID, and an existing UploadException (for
            // example COMPRESS_FAILED) passes through unchanged. Everything else becomes
            // UPLOAD_FAILED.
            throw when (ex) {
                is TokenInvalidException -> {
                    UploadException(UploadException.TOKEN_INVALID, ex.message, ex)
                }
                is UploadException -> {
                    ex
                }
                else -> {
                    UploadException(UploadException.UPLOAD_FAILED, ex.message, ex)
                }
            }
        }
    }

    /**
     * Affects only network requests tagged with UPLOAD_NET_GROUP. Local EXIF and compression work
     * is not a request, so it is not interrupted.
     */
    fun cancel() {
        Net.cancelGroup(UPLOAD_NET_GROUP)
    }
}
