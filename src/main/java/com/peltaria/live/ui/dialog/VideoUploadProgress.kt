/*
 * Holds one progress snapshot, with defaults that show 0% and placeholder text.
 */
package com.peltaria.live.ui.dialog

internal data class VideoUploadProgress(
    val progress: Int = 0,
    val speedBytes: Long = 0L,
    val remainSeconds: Long = 0L
)
