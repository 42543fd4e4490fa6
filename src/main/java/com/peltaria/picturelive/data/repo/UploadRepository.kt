/*
 * Uploads one captured photo to an album in a fixed order on the calling thread. The steps are an
 * optional duplicate check, repair of the EXIF capture time, an optional downscale to a JPEG copy,
 * fetching an upload signature, uploading the file (with a backup route in CN), and binding the
 * uploaded key to the album. uploadBySync runs every step and turns failures into UploadException
 * with a numeric code: 1 compression, 2 generic, 3 token, 4 duplicate, 5 duplicate check failed.
 * Each stage reports begin/end tracking events through the onLogEvent callback passed down from
 * the caller. The signature, upload, backup, bind and error-report requests are tagged with
 * UPLOAD_NET_GROUP, which cancel aborts together.
 */
package com.peltaria.picturelive.data.repo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.api.BindAlbumParam
import com.peltaria.lib_network.api.ImageApi
import com.peltaria.lib_network.api.UploadApi
import com.peltaria.lib_network.api.UploadResult
import com.peltaria.lib_network.api.UploadSign
import com.peltaria.lib_network.exception.TokenInvalidException
import com.peltaria.lib_network.exception.UploadException
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.utils.ExifUtils
import com.peltaria.picturelive.utils.isCN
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
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

object UploadRepository {

    /**
     * Group tag passed with the upload-related requests so that cancel() can stop them as one
     * group.
     */
    const val UPLOAD_NET_GROUP = "UPLOAD_REPOSITORY"

    //判断是否需要压缩
    fun needCompress(cameraObject: CameraObject, albumConfig: AlbumConfig): Boolean {
        // With compression disabled, the original file is always uploaded, whatever its size.
        if (!albumConfig.isCompress) {
            return false
        }
        val maxWidth = albumConfig.compressMaxWidth
        // Compares the longer side with compressMaxWidth, using the dimensions stored on
        // cameraObject. With a maximum of 2048, a 4000x3000 photo is compressed, while 2048x1536
        // is not, because equality does not count.
        return cameraObject.width.coerceAtLeast(cameraObject.height) > maxWidth
    }


    //直接将压缩好的文件写入磁盘
    fun saveCompressFile(targetSize: Int, originFilePath: String, compressFilePath: String): Boolean {
        // Removes any earlier copy first, so a failed save does not leave an older compressed file
        // at this path.
        FileUtils.delete(compressFilePath)
        val originBitmap = BitmapFactory.decodeFile(originFilePath)
        // targetSize limits the longer side. The other side follows the aspect ratio (see
        // getCompressSize).
        val targetSizePair = getCompressSize(originBitmap, targetSize)
        val compressBitmap = ImageUtils.compressByScale(
            originBitmap, targetSizePair.first, targetSizePair.second, true
        )
        // Re-encodes as JPEG at quality 80. A failed save throws rather than returning false, so
        // this method only ever returns true.
        if (!ImageUtils.save(
            compressBitmap, compressFilePath, Bitmap.CompressFormat.JPEG, 80
        )) {
            throw IllegalStateException("Failed to save compressed image")
        }
        //获取图片后保留exif信息
        ExifUtils.copyExif(originFilePath, compressFilePath)
        return true
    }

    //获取压缩之后的图片的大小
    private fun getCompressSize(bitmap: Bitmap, maxWidth: Int): Pair<Int, Int> {
        val originWidth = bitmap.width
        val originHeight = bitmap.height
        // Aspect ratio as width/height. The longer side becomes maxWidth and the other is scaled
        // and truncated.
        val scale = originWidth.toFloat() / originHeight
        val finalWidth: Int
        val finalHeight: Int
        // 4000x3000 with 2048 gives scale 1.333 and 2048x1536. A portrait 3000x4000 gives scale
        // 0.75 and 1536x2048. A square image takes the else branch and becomes 2048x2048.
        if (originWidth > originHeight) {
            finalWidth = maxWidth
            finalHeight = (maxWidth / scale).toInt()
        } else {
            finalHeight = maxWidth
            finalWidth = (maxWidth * scale).toInt()
        }
        return finalWidth to finalHeight
    }

    private fun compressFile(
        cameraObject: CameraObject,
        config: AlbumConfig,
        onLogEvent: (Map<String, Any?>) -> Unit
    ): String {
        // These assertions sit outside the try, so a missing path escapes as a
        // NullPointerException. uploadBySync then maps it to code 2, not 1.
        val originFilePath: String = cameraObject.originalFilePath!!
        val compressFilePath: String = cameraObject.compressedFilePath!!
        try {
            //删除之前的压缩文件
            FileUtils.delete(compressFilePath)
            // Returns the original path when no downscale is needed, so the caller uploads the
            // untouched file.
            if (!needCompress(cameraObject, config)) {
                //不需要压缩则直接使用原始文件进行上传
                return originFilePath
            }
            if (FileUtils.isFileExists(compressFilePath)) {
                //之前已经压缩过，直接返回压缩之后的文件路径
                return compressFilePath
            }
            //开始压缩图片
            LogUtils.i("开始压缩图片", cameraObject.id)
            // The return value is not checked because saveCompressFile throws on failure.
            saveCompressFile(config.compressMaxWidth, originFilePath, compressFilePath)
            // Reads the dimensions of the written file: index 0 is width and 1 is height.
            val compressedSize = ImageUtils.getSize(cameraObject.compressedFilePath)
            // photo_id is empty here because no image id exists until bindAlbum runs.
            onLogEvent(
                mutableMapOf(
                    "name" to "SAASCN_APP_LIVEPHOTO_Photo_Compressed",
                    "album_id" to config.encAlbumId,
                    "photo_id" to "",
                    "original_size" to "${cameraObject.width}x${cameraObject.height}",
                    "compressed_size" to "${compressedSize[0]}x${compressedSize[1]}"
                )
            )
            return compressFilePath
        } catch (e: Exception) {
            // Any failure while compressing, including the EXIF copy, becomes code 1. uploadBySync
            // passes it through unchanged.
            LogUtils.i("压缩图片失败", cameraObject.id)
            throw UploadException(
                1, e.message, e
            )
        }
    }

    //上传图片相关事件的埋点上报
    private fun logUploadEvent(
        eventName: String,
        status: Int = 0,
        photoId: String = "",
        onLogEvent: (Map<String, Any?>) -> Unit
    ) {
        // status is 0 by default. Callers pass 1 on the failing path of each step's end event.
        onLogEvent(
            mutableMapOf(
                "name" to eventName,
                "status" to status,
                "source" to "livephoto_app",
                "photo_id" to photoId
            )
        )
    }

    //检测图片是否已经上传
    private fun checkDuplicates(encAlbumId: String, fileName: String) {
        try {
            val result = ImageApi.checkDuplicates(encAlbumId, fileName)
            // A positive repeat count means the file name already exists in the album. Code 4
            // carries the existing encContentId as its message.
            if (result.repeatCounts > 0) {
                throw UploadException(
                    4, result.encContentId, null
                )
            }
        } catch (e: Exception) {
            LogUtils.e("查重失败", e.toString(), e.cause?.toString())
            // The duplicate (code 4) and token errors are rethrown as they are, so uploadBySync
            // can map the token case to code 3. Any other failure of the check becomes code 5.
            if (e is UploadException || e is TokenInvalidException) {
                throw e
            } else {
                throw UploadException(
                    5, e.message, e
                )
            }
        }
    }

    //从服务端获取上传文件的签名信息
    private fun getUploadSign(
        cameraObject: CameraObject,
        onLogEvent: (Map<String, Any?>) -> Unit
    ): UploadSign {
        logUploadEvent("SAASCN_PWA_Uploadphotos_step1_begin", onLogEvent = onLogEvent)
        try {
            // fileName is asserted non-null. Together with mediaType it identifies the file to
            // sign.
            val uploadSign = cameraObject.run {
                UploadApi.getUploadSign(fileName!!, mediaType, UPLOAD_NET_GROUP)
            }
            logUploadEvent("SAASCN_PWA_Uploadphotos_step1_end", onLogEvent = onLogEvent)
            return uploadSign
        } catch (e: Exception) {
            // Emits a failed step1_end and rethrows unchanged. uploadBySync decides the final code
            // (2 or 3).
            logUploadEvent("SAASCN_PWA_Uploadphotos_step1_end", status = 1, onLogEvent = onLogEvent)
            throw e;
        }
    }

    //上传对应的文件
    private fun uploadFile(
        fileName: String?, mediaType: Int,
        uploadSign: UploadSign, uploadFilePath: String,
        uploadListener: ProgressListener? = null,
        onLogEvent: (Map<String, Any?>) -> Unit,
    ): String {
        // Only the first file meta is used. A null list throws a NullPointerException, which
        // uploadBySync wraps as code 2.
        val uploadInfo = uploadSign.uploadFileMetas!![0]
        // The key is fixed before uploading and returned whichever route succeeds. The backup
        // upload reuses it, so bindAlbum binds the same key.
        val keyName = uploadInfo.keyName
        //优选上传
        logUploadEvent("SAASCN_PWA_Uploadphotos_step2_begin", onLogEvent = onLogEvent)
        try {
            UploadApi.uploadFile(uploadFilePath, uploadInfo, uploadListener, UPLOAD_NET_GROUP)
            logUploadEvent("SAASCN_PWA_Uploadphotos_step2_end", onLogEvent = onLogEvent)
        } catch (e: Exception) {
            // The primary failure is reported before any fallback. A successful backup emits no
            // further step2 event, so the last step2_end recorded is the failed one written by
            // reportError.
            reportError(keyName, e, onLogEvent)
            // Outside CN, the primary error propagates at once with no second attempt.
            if (!isCN()) {
                //非cn地区不进行备用文件上传
                throw e
            }
            try {
                UploadApi.uploadFileBackup(
                    keyName, fileName, mediaType, uploadFilePath,
                    uploadListener, UPLOAD_NET_GROUP
                )
            } catch (backupError: Exception) {
                // Both routes failed. The backup's exception, not the primary one, reaches
                // uploadBySync.
                reportError(keyName, backupError, onLogEvent)
                //备用线路也报错，则放弃上传，走到外层异常逻辑进行捕获
                throw backupError
            }
        }
        return keyName
    }

    //上传异常埋点
    @OptIn(ExperimentalStdlibApi::class)
    private fun reportError(
        keyName: String,
        exception: Exception,
        onLogEvent: (Map<String, Any?>) -> Unit
    ) {
        // Prefers the cause's message, because network exceptions often wrap the underlying I/O
        // error.
        val exceptionMsg = exception.cause?.message ?: exception.message
        var errorMsg = "异常信息:$exceptionMsg"
        // For a NetException, the request URL is added. Response code and headers exist only for
        // an HttpResponseException; otherwise they print as null.
        if (exception is NetException) {
            //如果是网络异常，上报对应的url地址和http头
            val request = exception.request
            val url = request.url
            val response = (exception as? HttpResponseException)?.response
            val responseCode = response?.code
            val headers = response?.headers
            errorMsg =
                "文件上传失败$responseCode:$errorMsg,url:$url,headers:$headers"
        }
        // The report request is built synchronously, so keyName and errorMsg are captured before
        // the background work starts.
        val reportErrRequest = UploadApi.reportErrorRequest(arrayOf(keyName to errorMsg), UPLOAD_NET_GROUP)
        //在IO线程异步上报，失败只打印异常
        scope(Dispatchers.IO) {
            NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                reportErrRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = reportErrRequest.request
                // The global request interceptor runs by hand before the OkHttp call executes on
                // the IO thread.
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<Any?>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    // Any converter error other than cancellation or NetException is wrapped in
                    // ConvertException. The response body itself is discarded.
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
        // Every call to reportError ends with a failed step2_end event.
        logUploadEvent("SAASCN_PWA_Uploadphotos_step2_end", status = 1, onLogEvent = onLogEvent)
    }

    private fun bindAlbum(
        keyName: String,
        encContentId: String?,
        config: AlbumConfig,
        cameraObject: CameraObject,
        onLogEvent: (Map<String, Any?>) -> Unit
    ): UploadResult? {
        val encAlbumId = config.encAlbumId
        val fileName = cameraObject.fileName!!
        val fileSize = cameraObject.size
        val mediaType = cameraObject.mediaType
        // The extension comes from the original path, even when the compressed file was uploaded.
        val extName = FileUtils.getFileExtension(cameraObject.originalFilePath)
        val resolutionType = cameraObject.resolutionType
        val uploadMode = config.uploadModeForServer
        // Falls back to an empty string when the album has no category or the category has no id.
        val albumCategory = config.albumCategory?.id?.toString() ?: ""
        val contentId = encContentId ?: ""
        val bindAlbumParam = listOf(
            BindAlbumParam(
                encAlbumId = encAlbumId,
                keyName = keyName,
                fileName = fileName,
                fileLength = fileSize,
                mediaType = mediaType,
                extName = extName,
                resolutionType = resolutionType,
                uploadMode = uploadMode,
                albumCategory = albumCategory,
                encContentId = contentId,
            )
        )
        logUploadEvent("SAASCN_PWA_Uploadphotos_step3_begin", onLogEvent = onLogEvent)
        try {
            // Only the first result is read. A null list yields a null result without an error,
            // while an empty list throws.
            val uploadResult =
                UploadApi.bindAlbum(bindAlbumParam, UPLOAD_NET_GROUP).uploadResultList?.get(0)
            val photoId = uploadResult?.imageData?.encImgId
            logUploadEvent(
                "SAASCN_PWA_Uploadphotos_step3_end",
                photoId = photoId ?: "",
                onLogEvent = onLogEvent
            )
            onLogEvent(
                mutableMapOf(
                    "name" to "SAASCN_APP_LIVEPHOTO_Photo_Uploaded",
                    "album_id" to config.encAlbumId,
                    "photo_id" to photoId,
                    "photo_name" to cameraObject.fileName,
                    "upload_timestamp" to uploadResult?.imageData?.insertTime
                )
            )
            // When the caller supplied an encContentId, the result is copied with that value
            // passed as the first positional argument of imageData's copy. Otherwise the server
            // result is returned as is.
            return if (encContentId.isNullOrEmpty()) {
                uploadResult
            } else {
                //兼容之前本地保存的encContentId逻辑
                return uploadResult?.copy(imageData = uploadResult.imageData?.copy(encContentId))
            }
        } catch (e: Exception) {
            // A failed bind still emits step3_end with status 1 before rethrowing. uploadBySync
            // maps the error to code 2 or 3.
            logUploadEvent(
                "SAASCN_PWA_Uploadphotos_step3_end",
                status = 1,
                photoId = "",
                onLogEvent = onLogEvent
            )
            throw e
        }
    }

    /**
     *
     * @param cameraObject 需要上传的文件
     * @param albumConfig 当前相册的配置信息
     * @param uploadListener 上传的进度监听
     * @param onLogEvent 埋点事件监听
     * @return 上传的图片结果
     */
    fun uploadBySync(
        cameraObject: CameraObject,
        albumConfig: AlbumConfig,
        uploadListener: ProgressListener? = null,
        onLogEvent: (Map<String, Any?>) -> Unit
    ): UploadResult? {
        try {
            // An id already stored on the object is forwarded to bindAlbum as encContentId.
            val encContentId = cameraObject.encImgId
            val originFilePath = cameraObject.originalFilePath!!
            //查重
            if (!cameraObject.isRepeated) {
                checkDuplicates(albumConfig.encAlbumId, cameraObject.fileName!!)
            }
            //exif中的拍摄日期丢失，用captureTime补上
            if (!ExifUtils.checkExifTimeExist(originFilePath)) {
                LogUtils.i("修改拍摄时间", cameraObject.id)
                // The capture time is written into the original file in place before compression,
                // so the compressed copy gets it through copyExif.
                ExifUtils.updateExifTime(originFilePath, Date(cameraObject.captureTime))
            }
            //压缩图片
            val compressedPath = compressFile(cameraObject, albumConfig, onLogEvent)
            LogUtils.i("开始通过网络进行上传", cameraObject.id)
            //获取上传签名
            val uploadSign = getUploadSign(cameraObject, onLogEvent)
            //执行文件上传
            val keyName = uploadFile(
                cameraObject.fileName, cameraObject.mediaType, uploadSign, compressedPath,
                uploadListener, onLogEvent
            )
            //绑定相册
            return bindAlbum(keyName, encContentId, albumConfig, cameraObject, onLogEvent)
        } catch (e: Exception) {
            // Maps errors to codes: token errors become 3, existing UploadExceptions (1, 4, 5)
            // stay as they are, and every other exception becomes 2.
            throw if (e is TokenInvalidException) {
                UploadException(3, e.message, e)
            } else if (e is UploadException) {
                e
            } else {
                UploadException(2, e.message, e)
            }
        }
    }

    fun cancel() {
        // Only requests tagged with UPLOAD_NET_GROUP are cancelled. Local work such as compression
        // keeps running.
        Net.cancelGroup(UPLOAD_NET_GROUP)
    }
}
