/*
 * Helpers that map DJI media items onto CameraObject and choose status transitions for drone
 * media. New item metadata fills only the gaps in an existing object. The status rules cover
 * thumbnail and original-file progress, history records taken from server status data, and whether
 * automatic upload resumes. Apart from toCameraObject, which mutates the existing object it is
 * given, each function only computes a result from its arguments.
 */
package com.peltaria.live.data.drone

import com.peltaria.lib_dji.DjiMediaItem
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status

object DroneMediaBridge {
    /**
     * Common shape for metadata from DjiMediaItem and CameraObject, so both can be merged by one
     * rule.
     */
    data class CameraObjectFields(
        val id: String,
        val fileName: String,
        val fileSize: Long,
        val captureTimeMillis: Long,
        val width: Int,
        val height: Int
    )

    data class HistoryStatusUpdate(
        val status: Status,
        val encImgId: String? = null
    )

    fun cameraObjectFields(mediaItem: DjiMediaItem): CameraObjectFields =
        CameraObjectFields(
            id = mediaItem.id,
            fileName = mediaItem.fileName,
            fileSize = mediaItem.fileSize,
            captureTimeMillis = mediaItem.captureTimeMillis,
            width = mediaItem.width,
            height = mediaItem.height
        )

    /**
     * Existing values win when they look known: a non-blank name, a positive size or time, and
     * width and height taken as a pair only when both are positive. For example, an existing
     * 1920x0 is replaced by a refreshed 4000x3000, or becomes 0x0 if the refreshed pair is also
     * incomplete.
     */
    fun mergeMissingMetadata(existing: CameraObjectFields, refreshed: CameraObjectFields): CameraObjectFields {
        val width = when {
            existing.width > 0 && existing.height > 0 -> existing.width
            refreshed.width > 0 && refreshed.height > 0 -> refreshed.width
            else -> 0
        }
        val height = when {
            existing.width > 0 && existing.height > 0 -> existing.height
            refreshed.width > 0 && refreshed.height > 0 -> refreshed.height
            else -> 0
        }
        return existing.copy(
            fileName = existing.fileName.ifBlank { refreshed.fileName },
            fileSize = existing.fileSize.takeIf { it > 0L } ?: refreshed.fileSize,
            captureTimeMillis = existing.captureTimeMillis.takeIf { it > 0L } ?: refreshed.captureTimeMillis,
            width = width,
            height = height
        )
    }

    /**
     * A new item gets a CameraObject in INFO_READING. An existing object is returned as the same
     * instance, with only its missing metadata filled in and its status untouched.
     */
    fun toCameraObject(mediaItem: DjiMediaItem, existing: CameraObject?): CameraObject {
        val mediaFields = cameraObjectFields(mediaItem)
        val cameraObject = existing ?: CameraObject(
            mediaFields.id,
            null,
            mediaFields.fileName,
            mediaFields.width,
            mediaFields.height,
            mediaFields.fileSize,
            captureTime = mediaFields.captureTimeMillis,
            status = Status.INFO_READING
        )
        if (existing != null) {
            val merged = mergeMissingMetadata(
                CameraObjectFields(
                    id = existing.id,
                    fileName = existing.fileName.orEmpty(),
                    fileSize = existing.size,
                    captureTimeMillis = existing.captureTime,
                    width = existing.width,
                    height = existing.height
                ),
                mediaFields
            )
            existing.fileName = merged.fileName
            existing.width = merged.width
            existing.height = merged.height
            existing.size = merged.fileSize
            existing.captureTime = merged.captureTimeMillis
        }
        return cameraObject
    }

    /**
     * Deduplicated ids not in newMediaIds; for example, [a, b, b, c] with new {c} gives {a, b}.
     */
    fun historyIds(mediaList: List<DjiMediaItem>, newMediaIds: Set<String>): Set<String> =
        mediaList.map { it.id }.toMutableSet().apply { removeAll(newMediaIds) }

    /**
     * True only for non-blank ids in the current session's new set.
     */
    fun shouldPublishLatestThumbnail(mediaId: String, currentSessionNewMediaIds: Set<String>): Boolean =
        mediaId.isNotBlank() && mediaId in currentSessionNewMediaIds

    /**
     * Only the five listed reading-phase statuses qualify, and only for the target format.
     */
    fun shouldRequestOriginal(isTargetFormat: Boolean, status: Status): Boolean =
        isTargetFormat && status in setOf(
            Status.INFO_READING,
            Status.INFO_READ_FAILED,
            Status.WAITING_FOR_READ,
            Status.OBJECT_READING,
            Status.OBJECT_READ_FAILED
        )

    /**
     * Target-format media with neither a thumbnail nor a cached original falls back from any
     * reading-phase status to INFO_READING; for example, OBJECT_READ_FAILED becomes INFO_READING.
     */
    fun normalizeNewMediaReadStatus(
        status: Status,
        isTargetFormat: Boolean,
        hasThumbnail: Boolean,
        hasCachedOriginal: Boolean
    ): Status = if (
        isTargetFormat &&
        !hasThumbnail &&
        !hasCachedOriginal &&
        status in setOf(
            Status.INFO_READING,
            Status.INFO_READ_FAILED,
            Status.WAITING_FOR_READ,
            Status.OBJECT_READING,
            Status.OBJECT_READ_FAILED
        )
    ) Status.INFO_READING else status

    /**
     * Uses Status ordering: with a thumbnail, any status below UPLOADING becomes OBJECT_READING;
     * other cases are unchanged.
     */
    fun statusAfterOriginalProgress(status: Status, hasThumbnail: Boolean): Status =
        if (hasThumbnail && status < Status.UPLOADING) Status.OBJECT_READING else status

    /**
     * Only the three info-phase statuses move; for example, INFO_READ_FAILED without an original
     * read becomes WAITING_FOR_READ.
     */
    fun statusAfterThumbnailReady(status: Status, originalReadStarted: Boolean): Status = when (status) {
        Status.INFO_READING,
        Status.INFO_READ_FAILED,
        Status.WAITING_FOR_READ -> if (originalReadStarted) Status.OBJECT_READING else Status.WAITING_FOR_READ
        else -> status
    }

    /**
     * Null data or a repeatCounts of 0 gives WAITING_FOR_UPLOAD, and a count above 1 gives
     * UPLOADED, both without encImgId. A count of exactly 1, or a negative count, is resolved
     * below and carries encContentId.
     */
    fun historyStatusUpdate(status: ImageStatusData?): HistoryStatusUpdate {
        if (status == null || status.repeatCounts == 0) {
            return HistoryStatusUpdate(status = Status.WAITING_FOR_UPLOAD)
        }
        if (status.repeatCounts > 1) {
            return HistoryStatusUpdate(status = Status.UPLOADED)
        }
        val uploadStatus = when {
            // Visibility is checked before correctStatus: 0 gives HIDDEN and a positive value
            // gives SHOWN. A null or negative value falls through; for example, null with
            // correctStatus 4 gives SELECTING_PICTURES.
            status.visibleStatus == 0 -> Status.HIDDEN
            (status.visibleStatus ?: 0) > 0 -> Status.SHOWN
            status.correctStatus == 1 -> Status.EDITING_PICTURE
            status.correctStatus == 4 -> Status.SELECTING_PICTURES
            else -> Status.UPLOADED
        }
        return HistoryStatusUpdate(status = uploadStatus, encImgId = status.encContentId)
    }

    fun shouldResumeAutomaticUploadForNewMedia(
        reclassifiedFromHistory: Boolean,
        historyStatusApplied: Boolean,
        isAutomaticMode: Boolean,
        isTargetFormat: Boolean,
        status: Status,
        hasCachedOriginal: Boolean,
        hasCloudUploadCompletionEvidence: Boolean
    ): Boolean {
        // All four conditions are required, and any cloud completion evidence then vetoes the
        // resume.
        if (!reclassifiedFromHistory || !isAutomaticMode || !isTargetFormat || !hasCachedOriginal) return false
        if (hasCloudUploadCompletionEvidence) return false
        // WAITING_FOR_UPLOAD resumes even without an applied history status. The uploaded-family
        // statuses need one; for example, UPLOADED with historyStatusApplied false returns false.
        if (status == Status.WAITING_FOR_UPLOAD) return true
        if (!historyStatusApplied) return false
        return status == Status.UPLOADED ||
            status == Status.SELECTING_PICTURES ||
            status == Status.EDITING_PICTURE ||
            status == Status.SHOWN ||
            status == Status.HIDDEN
    }

    /**
     * Non-history items never sync.
     */
    fun shouldSyncHistoryStatus(isHistory: Boolean, manualUploadQueued: Boolean): Boolean =
        isHistory && !manualUploadQueued
}
