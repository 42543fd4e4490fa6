package com.peltaria.live.ui.dialog

/**
 * The header type must differ from the item type.
 */
private const val VIDEO_VIEW_TYPE_HEADER = 0
private const val VIDEO_VIEW_TYPE_ITEM = 1
