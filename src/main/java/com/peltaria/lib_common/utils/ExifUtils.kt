/*
 * Reads and writes image Exif metadata through ExifInterface. copyExif copies a fixed list of tags
 * from one file to another. Other helpers rewrite the three timestamp tags, check for an original
 * timestamp, read the stored pixel size, write an orientation value and map orientation codes to
 * rotation degrees. Each method opens its own ExifInterface and edits take effect only when
 * saveAttributes runs.
 */
package com.peltaria.lib_common.utils

import androidx.exifinterface.media.ExifInterface
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object ExifUtils {

    private val TAG = javaClass.simpleName

    /**
     * Tags copied by copyExif, in this order; tags left out, such as image width and length, are
     * never copied.
     */
    private val exifFieldList = listOf(
        ExifInterface.TAG_MAKE,  // 手机品牌
        ExifInterface.TAG_MODEL, // 手机型号
        ExifInterface.TAG_X_RESOLUTION,  // 图片横向分辨率
        ExifInterface.TAG_Y_RESOLUTION,  // 图片纵向分辨率
        ExifInterface.TAG_RESOLUTION_UNIT, // 图片分辨率单位
        ExifInterface.TAG_SOFTWARE,  // 处理软件
        ExifInterface.TAG_DATETIME,  // 最后一次修改时间
        ExifInterface.TAG_DATETIME_ORIGINAL,  // 照片生成时间
        ExifInterface.TAG_DATETIME_DIGITIZED, // 数字化时间
        ExifInterface.TAG_EXPOSURE_TIME,  // 曝光时间，即快门速度
        ExifInterface.TAG_EXPOSURE_PROGRAM,  // 曝光类型
        ExifInterface.TAG_EXPOSURE_BIAS_VALUE,  // 曝光补偿
        ExifInterface.TAG_EXPOSURE_MODE, // 曝光模式
        ExifInterface.TAG_F_NUMBER,  // 光圈值
        ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, // ISO感光度，ISO200，ISO400之类
        ExifInterface.TAG_EXIF_VERSION, // Exif版本
        ExifInterface.TAG_SHUTTER_SPEED_VALUE,  // 快门速度
        ExifInterface.TAG_APERTURE_VALUE,  // 光圈值
        ExifInterface.TAG_MAX_APERTURE_VALUE, // 最大光圈值
        ExifInterface.TAG_METERING_MODE,  // 测光模式
        ExifInterface.TAG_FLASH,  // 是否闪光灯
        ExifInterface.TAG_FOCAL_LENGTH, // 焦距
        ExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION,
        ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION,
        ExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT,
        ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
        ExifInterface.TAG_SUBSEC_TIME_DIGITIZED,
        ExifInterface.TAG_COLOR_SPACE,
        ExifInterface.TAG_CUSTOM_RENDERED,
        ExifInterface.TAG_WHITE_BALANCE,
        ExifInterface.TAG_SCENE_CAPTURE_TYPE,
        ExifInterface.TAG_ORIENTATION
    )


    /**
     * 复制exif到另外一张图片
     *
     * @param destFilePath FilePath
     */
    fun copyExif(sourceFilePath: String, destFilePath: String) {
        // Returns quietly if either file is missing; errors from opening or saving the Exif data
        // are not caught.
        if (!FileUtils.isFileExists(sourceFilePath) || !FileUtils.isFileExists(destFilePath)) return
        val sourceExif = ExifInterface(sourceFilePath)
        val destExif = ExifInterface(destFilePath)
        exifFieldList.forEach {
            val valueString = sourceExif.getAttribute(it)
            // Tags missing from the source are skipped, so the destination keeps its own values
            // for them.
            if (valueString == null) {
                return@forEach
            } else {
                try {
                    // A tag that fails to set is logged and skipped, and the rest are still
                    // copied.
                    destExif.setAttribute(it, valueString)
                } catch (e: Exception) {
                    LogUtils.e("复制EXIF字段报错", it, valueString)
                }
            }
        }
        // Writes all copied tags to the destination in one save.
        destExif.saveAttributes()
    }


    /**
     * 更新Exif时间为指定时间
     */
    fun updateExifTime(filePath: String, date: Date): Boolean {
        return try {
            val exif = ExifInterface(filePath)
            // This is the Exif date layout, so a date formats like 2020:01:02 03:04:05; the
            // default locale and time zone are used.
            val sdf = SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, sdf.format(date))
            exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, sdf.format(date))
            exif.setAttribute(ExifInterface.TAG_DATETIME, sdf.format(date))
            exif.saveAttributes()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检查exif里面是否有时间信息
     */
    fun checkExifTimeExist(filePath: String): Boolean {
        val exif = ExifInterface(filePath)
        val time = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
        // Only the original timestamp is checked; the other two date tags are ignored.
        return !(time == null || time.isEmpty())
    }

    fun getImgResolution(filePath: String): Pair<Int, Int> {
        val exif = ExifInterface(filePath)
        // Missing tags give 0; the result is width first, then height, though height is read
        // first.
        val height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
        val width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
        return Pair(width, height)
    }

    fun updateExifOrientation(file: File?, exifOrientation: Int = ExifInterface.ORIENTATION_NORMAL) {
        // The normal value and anything below it are never written, so the file keeps its existing
        // orientation.
        if (file == null || exifOrientation <= ExifInterface.ORIENTATION_NORMAL) {
            return
        }
        val exif = ExifInterface(file)
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation.toString())
        exif.saveAttributes()
    }

    fun getDegree(exifOrientation: Int) = when (exifOrientation) {
        // Transpose and transverse also mirror the image; that part is dropped and only the
        // rotation is returned.
        ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        // 270 degrees is returned as -90, so callers rotate counterclockwise.
        ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> -90
        else -> 0
    }
}
