/*
 * Builds album image and filter-cover URLs, saves bitmaps into the device media store, and
 * composites a photo under a frame. The URL builders fill the constants through template with
 * NetConfig.host, an id and a thumbnail size. save2AlbumWithoutPermission picks a file name, hands
 * the MediaStore write to save2Album, and then updates the EXIF orientation of the resulting file.
 * mergeRemoteImages loads two bitmaps through Glide on the IO dispatcher and passes them to
 * mergeWithFrame.
 */
package com.peltaria.lib_common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.ExifInterface
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.peltaria.lib_network.utils.template
import com.drake.net.NetConfig
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Double-brace placeholders are filled by name. getImageUrl uses the download variant only when
 * isCorrectedOrientation is true.
 */
const val URL_IMG_PREVIEW = "{{baseUrl}}/cloudapi/album_live/image/view?enc_image_uid={{encImgId}}&thumbnail_size={{thumbSize}}"
const val URL_IMG_DOWNLOAD = "{{baseUrl}}/cloudapi/album_live/image/download?enc_image_uid={{encImgId}}&thumbnail_size={{thumbSize}}"
const val URL_IMG_FILTER = "{{baseUrl}}/cloudapi/imageprocess/cx_filter/view_filter_cover?filter_id={{filterId}}&thumbnail_size={{thumbSize}}"

fun getImageUrl(coverId: String, size: Int = 3, isCorrectedOrientation: Boolean = false): String {
  return template(if (isCorrectedOrientation) URL_IMG_DOWNLOAD else URL_IMG_PREVIEW, mapOf("baseUrl" to NetConfig.host, "encImgId" to coverId, "thumbSize" to size.toString()))
}

/** The same URL for an image id called as `encImgId.getImageUrl(size)`. */
@JvmName("getImageUrlOf")
fun String.getImageUrl(size: Int = 3, isCorrectedOrientation: Boolean = false): String = getImageUrl(this, size, isCorrectedOrientation)

fun getFilterImageUrl(coverId: String, size: Int = 3): String {
  return template(URL_IMG_FILTER, mapOf("baseUrl" to NetConfig.host, "filterId" to coverId, "thumbSize" to size.toString()))
}

/**
 * If there is no image cache, downloading may take a long time.
 *
 * @return True means already cached.
 */
fun isImageCached(imageUrl: String): Boolean {
  // submit().get() blocks the caller until Glide has a file for the URL, loading it if needed, so
  // call this off the main thread. A failed load or an interrupt gives false; other exceptions
  // propagate.
  return try {
    val target = Glide.with(Utils.getApp())
      .asFile()
      .load(imageUrl)
      .submit()
    val cacheFile = target.get()
    cacheFile != null && cacheFile.exists()
  } catch (e: ExecutionException) {
    e.printStackTrace()
    return false
  } catch (e: InterruptedException) {
    e.printStackTrace()
    return false
  }
}

fun save2AlbumWithoutPermission(
  src: Bitmap, dirName: String? = null, format: Bitmap.CompressFormat, quality: Int = 100, exifOrientation: Int = ExifInterface.ORIENTATION_NORMAL, name: String? = null
): File? {
  try {
    // JPEG gets the extension JPG and other formats use their enum name. A blank name becomes
    // <millis>_<quality>.<ext>, for example <millis>_100.JPG.
    val extName = if (Bitmap.CompressFormat.JPEG == format) "JPG" else format.name
    val fileName = if (name.isNullOrBlank()) "${System.currentTimeMillis()}_$quality.$extName" else name
    val file = save2Album(src, dirName, format, quality, true, fileName)
    ExifUtils.updateExifOrientation(file, exifOrientation)
    LogUtils.i("save2Album", file)
    return file
  } catch (e: Exception) {
    LogUtils.e("Exception", e)
  }
  return null
}

fun save2Album(src: Bitmap, dirName: String?, format: Bitmap.CompressFormat, quality: Int, recycle: Boolean, name: String? = null): File? {
  // A null or empty dirName falls back to the package name, giving the path DCIM/<packageName>.
  val dir = if (TextUtils.isEmpty(dirName)) Utils.getApp().packageName else dirName
  val contentValues = ContentValues()
  contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
  contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
  val uri =
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI
  contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/${dir}")
  // IS_PENDING set to 1 keeps the new entry hidden from other apps until the bitmap is written.
  // RELATIVE_PATH and IS_PENDING are MediaStore columns from API 29.
  contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
  val insertUri = Utils.getApp().contentResolver.insert(uri, contentValues) ?: return null
  var os: OutputStream? = null
  return try {
    os = Utils.getApp().contentResolver.openOutputStream(insertUri)
    src.compress(format, quality, os!!)
    // Clearing first makes the update change only IS_PENDING, which publishes the finished entry.
    contentValues.clear()
    contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
    Utils.getApp().contentResolver.update(insertUri, contentValues, null, null)
    UriUtils.uri2File(insertUri)
  } catch (e: Exception) {
    // Deleting the inserted row on failure keeps an empty pending entry out of the album.
    Utils.getApp().contentResolver.delete(insertUri, null, null)
    e.printStackTrace()
    null
  } finally {
    try {
      os?.close()
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }
}

suspend fun mergeRemoteImages(context: Context, originalUrl: String, frameUrl: String): Bitmap? {
  return withContext(Dispatchers.IO) {
    // The two loads run one after the other, each blocking an IO thread in get(). Any failure in
    // loading or merging returns null.
    try {
      // 异步下载原图
      val originalBitmap = Glide.with(context)
        .asBitmap()
        .load(originalUrl)
        .submit()
        .get()

      // 异步下载相框
      val frameBitmap = Glide.with(context)
        .asBitmap()
        .load(frameUrl)
        .submit()
        .get()

      // 按框的尺寸合成
      mergeWithFrame(originalBitmap, frameBitmap)
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }
}

/**
 * Centre-crops original to the frame's aspect ratio, scales the crop to the frame's size, then
 * draws the frame over it, so the result has the frame's dimensions.
 */
fun mergeWithFrame(original: Bitmap, frame: Bitmap): Bitmap {
  // 1. 源图居中裁剪
  // 2. 缩放 frame 尺寸
  val frameRatio = frame.width.toFloat() / frame.height
  val srcRatio = original.width.toFloat() / original.height

  // For a 600x800 frame (ratio 0.75) and a 1200x900 photo, newWidth is 675 and the offset is 262,
  // giving Rect(262,0,937,900). For a 600x1200 photo, newHeight is 800 and the offset is 200,
  // giving Rect(0,200,600,1000).
  val cropRect = if (srcRatio > frameRatio) {
    val newWidth = (original.height * frameRatio).toInt()
    val offset = (original.width - newWidth) / 2
    Rect(offset, 0, offset + newWidth, original.height)
  } else {
    val newHeight = (original.width / frameRatio).toInt()
    val offset = (original.height - newHeight) / 2
    Rect(0, offset, original.width, offset + newHeight)
  }

  // 3. 合成
  val croppedBitmap = Bitmap.createBitmap(original, cropRect.left, cropRect.top, cropRect.width(), cropRect.height())
  val scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, frame.width, frame.height, true)
  val resultBitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
  val canvas = Canvas(resultBitmap)
  canvas.drawBitmap(scaledBitmap, 0f, 0f, null)
  // The frame is drawn last, so it sits on top and the photo shows through its transparent areas.
  canvas.drawBitmap(frame, 0f, 0f, null)
  return resultBitmap
}
