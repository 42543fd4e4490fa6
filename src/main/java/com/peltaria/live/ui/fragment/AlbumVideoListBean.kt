/*
 * Row data for an album video list; defaults are deletable, status type 0, no status text.
 */
package com.peltaria.live.ui.fragment

internal data class AlbumVideoListBean(
    val encVideoId: String,
    val name: String,
    val size: String,
    val expireTime: String,
    val validText: String,
    val canDelete: Boolean = true,
    val statusType: Int = 0,
    val statusText: String = ""
)
