/*
 * Folder entry with a display name and a numeric folder id that may be null.
 */
package com.peltaria.live.bean

data class PhoneDirItem(
    val folderName: String,
    val folderId: Long?
)
