/*
 * Reads an image's name, MIME type, byte size, date taken and file path for a content Uri from
 * MediaStore, then copies the media bytes into the album's original-file directory. The returned
 * meta points at the copy when the write succeeds and keeps the source path otherwise. Both the
 * query and the stream go through the app-wide content resolver.
 */
package com.peltaria.lib_common.utils

import android.net.Uri
import android.provider.MediaStore
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_common.data.bean.LocalMediaMeta

object LocalMediaUtils {
    fun getThumbnailFromId(imageId: Long) {

    }

    /**
     * Returns null when the query gives no cursor or no rows; a projected column missing from the
     * cursor throws from getColumnIndexOrThrow.
     */
    fun getLocalMediaMetaFromUri(encAlbumId: String, uri: Uri): LocalMediaMeta? {
        val projection = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA)

        val mediaMeta = Utils.getApp().contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val name = cursor.getString(nameColumn)

                val mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                val mimeType = cursor.getString(mimeTypeColumn)

                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                val size = cursor.getLong(sizeColumn)

                val dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
                var dateTaken = cursor.getLong(dateTakenColumn)

                // A zero date taken is replaced with the current time, so dateAdded is not left at
                // zero.
                if (dateTaken == 0L) {
                    dateTaken = TimeUtils.getNowMills()
                }

                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val path = cursor.getString(pathColumn)

                // Index 0 holds the width and index 1 the height, read here from the source file
                // path.
                val size1 = ImageUtils.getSize(path)
                LocalMediaMeta(uri = uri, name = name, width = size1[0], height = size1[1], mimeType = mimeType, size = size, dateAdded = dateTaken, path = path)
            } else null
        }

        if (mediaMeta == null) return null

        // Copy the media into the album's original file directory and point the meta at the copy
        val inputStream = Utils.getApp().contentResolver.openInputStream(uri)
        // Keeps only the text after the last slash, so "a/b.jpg" becomes "b.jpg"; a name with no
        // slash stays unchanged.
        val fileName = mediaMeta.name.toString().substringAfterLast('/')
        // Prefixing the current millis gives two imports of the same file name different target
        // paths.
        val filePath = getOriginalFilePath(encAlbumId, "${System.currentTimeMillis()}_$fileName")
        var newMeteData = mediaMeta

        // If the stream cannot be opened or the copy cannot be written, the meta keeps the source
        // path and the dimensions read from it.
        inputStream?.use { _inputStream ->
            if (FileIOUtils.writeFileFromIS(filePath, _inputStream)) {
                // The width and height are read again, this time from the written copy.
                val imageSize = ImageUtils.getSize(filePath)
                newMeteData = newMeteData.copy(width = imageSize[0], height = imageSize[1], path = filePath)
            }
        }

        return newMeteData
    }
}
