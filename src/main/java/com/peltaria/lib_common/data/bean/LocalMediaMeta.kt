/*
 * Describes one local media item; width and height default to 0, and dateAdded defaults to the
 * moment the object is built.
 */
package com.peltaria.lib_common.data.bean

import android.net.Uri
import com.blankj.utilcode.util.TimeUtils

data class LocalMediaMeta(
    val uri: Uri,
    val name: String,
    val width: Int = 0,
    val height: Int = 0,
    val mimeType: String,
    val size: Long,
    val dateAdded: Long = TimeUtils.getNowMills(),
    val path: String?,
)
