package com.peltaria.live.ui.dialog

/**
 * 图库列表的条目类型
 */
private const val VIEW_TYPE_HEADER = 0
/**
 * Must differ from VIEW_TYPE_HEADER so the two row kinds stay distinguishable.
 */
private const val VIEW_TYPE_PHOTO = 1
