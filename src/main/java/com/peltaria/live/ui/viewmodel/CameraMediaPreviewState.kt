package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksState

/**
 * 媒体预览页面 MavericksState
 *
 * @param selectedIds 选中的媒体ID列表
 * @param hiddenIds 隐藏的媒体ID集合
 * @param previewList 预览媒体列表
 * @param idToPathMap 媒体ID -> 路径 映射
 */
data class CameraMediaPreviewState(
    val selectedIds: List<String> = emptyList(),
    val hiddenIds: Set<String> = emptySet(),
    val previewList: List<PreviewObject> = emptyList(),
    val idToPathMap: Map<String, String> = emptyMap()
) : MavericksState
