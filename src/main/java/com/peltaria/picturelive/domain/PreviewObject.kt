/*
 * Immutable preview item data where only id is required; by default an item is visible, unselected
 * and not uploaded.
 */
package com.peltaria.picturelive.domain

data class PreviewObject(
    val id: String,
    val encImgId: String? = null,
    val isSelected: Boolean = false,
    val thumbUri: String? = null,
    val uri: String? = null,
    val isUploaded: Boolean = false,
    val isVisible: Boolean = true,
    val canUpdateVisibility: Boolean = true,
)
