/*
 * Describes one image in a preview list, with its selection, thumbnail and original URIs and a
 * load status.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.Status

/**
 * status is the only var, so it can change without copy(); it starts at INFO_READING.
 */
data class PreviewObject(
    val id: String,
    val encImgId: String? = null,
    val isSelected: Boolean = false, // 当前是否选中
    val thumbUri: String? = null, // 缩略图Uri
    val uri: String? = null, //原图Uri
    var status: Status = Status.INFO_READING,
    val isVisible: Boolean = true,
    val canUpdateVisibility: Boolean = true,
)
