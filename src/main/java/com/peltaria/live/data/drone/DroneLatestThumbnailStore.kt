/*
 * Holds one process-wide StateFlow of DroneLatestThumbnailState and exposes it read-only. publish
 * and reset are synchronized on the object, so their read-then-write of the current value cannot
 * interleave.
 */
package com.peltaria.live.data.drone

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** 发布最新已下载的无人机缩略图。 */
object DroneLatestThumbnailStore {
    private val mutableState = MutableStateFlow(DroneLatestThumbnailState())

    val state: StateFlow<DroneLatestThumbnailState> = mutableState.asStateFlow()

    @Synchronized
    fun publish(filePath: String, captureTime: Long) {
        val currentState = mutableState.value
        // Blank paths are ignored, and an older capture time never replaces a newer thumbnail; an
        // equal time does replace it.
        if (filePath.isNotBlank() && (currentState.thumbnail == null || captureTime >= currentState.thumbnail.captureTime)) {
            mutableState.value = currentState.copy(thumbnail = DroneLatestThumbnail(filePath, captureTime))
        }
    }

    @Synchronized
    fun reset() {
        // Incrementing session makes each reset a distinct value, so the StateFlow emits it even
        // when the thumbnail was already null.
        mutableState.value = DroneLatestThumbnailState(session = mutableState.value.session + 1L)
    }
}
