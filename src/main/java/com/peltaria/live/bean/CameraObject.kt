/*
 * Holds one camera picture fetched over PTP: its local file paths, size, upload status and
 * progress. It can be serialized with kotlinx.serialization and also with java.io.Serializable.
 * The path getters return the first local file that exists, or an empty string when none does.
 * getTransmissionObject copies the fields into a TransmissionCameraObject. When the upload status
 * is stable, it also sets hasStableStatusTransmitted, which isNeedTransmit reads. So calling it
 * changes what isNeedTransmit later returns.
 */
package com.peltaria.live.bean

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.constants.jpgImgExtList
import com.peltaria.lib_common.constants.rawImgExtList
import com.peltaria.lib_ptp.PtpConstants
import kotlinx.serialization.Serializable
import java.io.File

/**
 * presetStatus starts as INVALID and status as INFO_READING, while createTime is fixed when the
 * object is built.
 */
@Serializable
data class CameraObject(
    val id: String,
    var ptpObject: PtpObject? = PtpObject(),
    var fileName: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var size: Long = 0L,
    var originalFilePath: String? = null,
    var thumbnailFilePath: String? = null,
    var compressedFilePath: String? = null,
    /**
     * 预设的状态
     */
    var presetStatus: Status = Status.INVALID,
    var status: Status = Status.INFO_READING,
    var encImgId: String? = null,
    var mediaType: Int = 1,
    var resolutionType: Int = UploadSize.STANDARD.resolutionType,
    var priorityLevel: Long = 1L,       // 默认 1
    var progress: Int = 0,              // 图片传输进度
    var captureTime: Long = 0L,
    var retryCount: Int = 0,
    val createTime: Long = TimeUtils.getNowMills(),
    /**
     * 上传状态已经位于稳定状态后，是否已经发送过了
     */
    var hasStableStatusTransmitted: Boolean = false,
    var rot: Int = 0,
    var usedCloudSpace: Long = 0L, //该图片消耗的存储空间

    var isRepeated: Boolean = false,  //命名是否重复
    var isCopy: Boolean = false,  //是否拷贝文件

    var isGroupTop: Boolean = false,

    ) : java.io.Serializable {

    // 是否已缓存
    fun isCached() = FileUtils.isFileExists(originalFilePath)

    /**
     * 获取缩略图，缩略图不存在时使用原图
     */
    fun getThumbImageUrl(): String = if (FileUtils.isFileExists(thumbnailFilePath)) {
        // isFileExists just returned true for this path, so the non-null assertion holds here.
        thumbnailFilePath!!
    } else if (FileUtils.isFileExists(originalFilePath)) {
        originalFilePath!!
    } else {
        ""
    }

    /**
     * 获取预览图
     */
    fun getPreViewImageUrl(): String = if (FileUtils.isFileExists(originalFilePath)) {
        // The preview prefers the original file, which is the opposite order from
        // getThumbImageUrl.
        originalFilePath!!
    } else if (FileUtils.isFileExists(thumbnailFilePath)) {
        thumbnailFilePath!!
    } else {
        ""
    }

    // 缓存文件名
    fun getCacheFileName() = "${captureTime}_${fileName}"

    // 缓存文件临时存放位置
    fun getCacheFileTempPath(sourcePath: String): String =
        PathUtils.join(File(sourcePath).parent, "temp_${fileName}")

    // 1 = JPEG，2 = RAW，-1 = 未知
    fun getObjectFormatType(): Int {
        // When ptpObject is non-null, its format alone decides the result. A format that is
        // neither JPEG nor RAW gives -1 even if fileName ends in a known extension.
        ptpObject?.let {
            return when {
                PtpConstants.ObjectFormat.isJPEG(it.format) -> 1
                PtpConstants.ObjectFormat.isRAW(it.format) -> 2
                else -> -1
            }
        }
        // 通过 fileName 判断格式
        val ext = FileUtils.getFileExtension(fileName).uppercase()
        // The extension is upper-cased first, so "a.jpg" and "a.JPG" both look up "JPG".
        return when {
            jpgImgExtList.contains(ext) -> 1
            rawImgExtList.contains(ext) -> 2
            else -> -1
        }
    }

    /**
     * 转成传输对象
     */
    fun getTransmissionObject(): TransmissionCameraObject {
        // For a status of UPLOADED or failed, this marks it as sent, and isNeedTransmit then
        // returns false until status becomes non-stable again.
        if (this.isStableStatus()) this.hasStableStatusTransmitted = true
        // Arguments are positional and must follow the constructor's order. A null ptpObject gives
        // handle 0, storageId null and rated false.
        return TransmissionCameraObject(
            id,
            ptpObject?.objectHandle ?: 0,
            fileName,
            getObjectFormatType(),
            width,
            height,
            ptpObject?.storageId,
            size,
            originalFilePath,
            compressedFilePath,  //压缩文件
            thumbnailFilePath, //缩略图文件
            presetStatus,
            status,
            encImgId,
            progress,
            createTime,
            captureTime,
            ptpObject?.isRated ?: false,
            rot,
            usedCloudSpace // 该文件占用的存储空间
        )
    }

    /**
     * 是否已上传成功
     */
    private fun isUploaded() = status == Status.UPLOADED

    /**
     * 是否已上传失败
     */
    private fun isUploadFailed() = status.isFailed()

    /**
     * 获取的是否是稳定的上传状态,成功或者失败
     */
    private fun isStableStatus() = isUploaded() || isUploadFailed()

    /**
     * 当前图片是否需要传输
     */
    fun isNeedTransmit() = if (!hasStableStatusTransmitted) true else !isStableStatus()

    /**
     * 当前图片状态是否无效
     */
    fun isInvalid(): Boolean = status.isInvalid()

}
