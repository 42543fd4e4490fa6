/*
 * Carries the details of one item reached by a Uri, plus a selection flag that starts false.
 */
package com.peltaria.live.bean

import android.net.Uri

/**
 * Name, size, dimensions and selected are var and can change after construction, and the generated
 * equals and hashCode include them.
 */
data class PhonePhotoItem(
    val uri: Uri,
    val folderName: String,
    val folderId: Long,
    val mineType: String,
    val time: Long,
    val date: String,
    var fileName: String,
    var size: Long,
    var width: Int,
    var height: Int,
    var selected: Boolean = false
)
