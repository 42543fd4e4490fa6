/*
 * Builds structured diagnostic records for drone media listing, transfer and upload events and
 * writes them through DroneDiagnosticFileLogger under the DRONE_MEDIA or DRONE_UPLOAD tag. Each
 * public method starts from commonFields, with the scene value and album id, then merges
 * event-specific maps with +, where a later map's value replaces an earlier one on a shared key.
 * Media ids are hashed with hashId before they are logged. Media list results also go to
 * trackDroneDiagnosticEvent, and media-list or original-transfer failures also ask
 * DroneDiagnosticReporter for a log upload. The object holds no mutable state.
 */
package com.peltaria.live.drone.diagnostics

import com.peltaria.lib_dji.DjiMediaItem
import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.lib_dji.DjiTransferPhase
import com.peltaria.live.bean.CameraObject
import java.util.Locale

object DroneMediaDiagnostics {
    /**
     * Caps how many ids are hashed into media_id_hashes, while count still reports the full list
     * size: eight changed ids give count 8 and five comma-separated hashes.
     */
    private const val MAX_HASHED_IDS = 5

    /**
     * Caller fields are added after the common fields, so a caller key named scene or album_id
     * replaces the common value.
     */
    fun logOperatorEvent(
        scene: DroneDiagnosticScene,
        albumId: String?,
        event: String,
        fields: Map<String, Any?> = emptyMap(),
    ) {
        DroneDiagnosticFileLogger.info("DRONE_MEDIA", event, commonFields(scene, albumId) + fields)
    }

    fun logProductConnected(scene: DroneDiagnosticScene, albumId: String?, state: DjiSdkState) {
        DroneDiagnosticFileLogger.info(
            "DRONE_MEDIA",
            "product_connected",
            commonFields(scene, albumId) + sdkFields(state),
        )
    }

    /**
     * Uses the same sdk snapshot fields as logProductConnected, but is written at warn level
     * instead of info.
     */
    fun logProductDisconnected(scene: DroneDiagnosticScene, albumId: String?, state: DjiSdkState) {
        DroneDiagnosticFileLogger.warn(
            "DRONE_MEDIA",
            "product_disconnected",
            commonFields(scene, albumId) + sdkFields(state),
        )
    }

    fun logMediaListIgnored(scene: DroneDiagnosticScene, albumId: String?, totalCount: Int) {
        DroneDiagnosticFileLogger.info(
            "DRONE_MEDIA",
            "media_list_ignored",
            commonFields(scene, albumId) +
                mapOf("total_count" to totalCount, "reason" to "history_and_rehydrate_disabled"),
        )
    }

    fun logMediaListResult(
        scene: DroneDiagnosticScene,
        albumId: String?,
        totalCount: Int,
        targetCount: Int,
        importHistory: Boolean,
        rehydrateExisting: Boolean,
    ) {
        // The map is built once so the file log and the tracked event carry identical values;
        // scene and albumId reach the tracker as separate arguments rather than being merged in.
        val fields = mapOf(
            "result" to "success",
            "total_count" to totalCount,
            "target_count" to targetCount,
            "import_history" to importHistory,
            "rehydrate_existing" to rehydrateExisting,
        )
        DroneDiagnosticFileLogger.info("DRONE_MEDIA", "media_list_result", commonFields(scene, albumId) + fields)
        trackDroneDiagnosticEvent(
            "SAASCN_APP_LIVEPHOTO_DJI_MEDIA_LIST_RESULT",
            scene,
            albumId,
            fields,
            false,
        )
    }

    fun logNewMedia(
        scene: DroneDiagnosticScene,
        albumId: String?,
        mediaItem: DjiMediaItem,
        firstNewMediaEvent: Boolean,
        reclassifiedFromHistory: Boolean,
        historyStatusApplied: Boolean,
    ) {
        // Describes the item with DjiMediaItem fields rather than CameraObject fields, so this
        // record has file_index and kind but no status.
        DroneDiagnosticFileLogger.info(
            "DRONE_MEDIA",
            "new_media",
            commonFields(scene, albumId) + mediaItemFields(mediaItem) + mapOf(
                "first_event" to firstNewMediaEvent,
                "reclassified_from_history" to reclassifiedFromHistory,
                "history_status_applied" to historyStatusApplied,
            ),
        )
    }

    fun logThumbnailReady(
        scene: DroneDiagnosticScene,
        albumId: String?,
        cameraObject: CameraObject,
        publishLatestThumbnail: Boolean,
    ) {
        // Thumbnail and original results share the event name transfer_result with failures, and
        // are told apart by the phase and result fields.
        DroneDiagnosticFileLogger.info(
            "DRONE_MEDIA",
            "transfer_result",
            commonFields(scene, albumId) + cameraObjectFields(cameraObject) + mapOf(
                "phase" to "thumbnail",
                "result" to "success",
                "publish_latest_thumbnail" to publishLatestThumbnail,
            ),
        )
    }

    fun logOriginalReady(
        scene: DroneDiagnosticScene,
        albumId: String?,
        cameraObject: CameraObject,
        manualUploadQueued: Boolean,
    ) {
        val fields = cameraObjectFields(cameraObject) + mapOf(
            "phase" to "original",
            "result" to "success",
            "manual_upload_queued" to manualUploadQueued,
        )
        DroneDiagnosticFileLogger.info("DRONE_MEDIA", "transfer_result", commonFields(scene, albumId) + fields)
    }

    fun logTransferFailed(
        scene: DroneDiagnosticScene,
        albumId: String?,
        mediaId: String,
        phase: DjiTransferPhase,
        message: String,
    ) {
        // Only the media id is hashed; the message is logged as given and is also embedded in the
        // upload reason.
        val fields = mapOf(
            "media_id_hash" to DroneDiagnosticFileLogger.hashId(mediaId),
            "phase" to phase.eventValue(),
            "result" to "failure",
            "message" to message,
        )
        // Kept in one variable so the error record and any upload request carry the same map.
        val allFields = commonFields(scene, albumId) + fields
        DroneDiagnosticFileLogger.error("DRONE_MEDIA", "transfer_result", allFields)
        // Only media list and original transfer failures trigger a log upload
        if (phase == DjiTransferPhase.MEDIA_LIST || phase == DjiTransferPhase.ORIGINAL) {
            DroneDiagnosticReporter.requestLogUpload(
                "DJI ${phase.eventValue()} 失败: $message",
                allFields,
            )
        }
    }

    fun logGatewayState(scene: DroneDiagnosticScene, albumId: String?, message: String) {
        DroneDiagnosticFileLogger.info(
            "DRONE_MEDIA",
            "gateway_state",
            commonFields(scene, albumId) + mapOf("message" to message),
        )
    }

    fun logPendingOriginalRequest(scene: DroneDiagnosticScene, albumId: String?, changedIdList: List<String>) {
        DroneDiagnosticFileLogger.info(
            "DRONE_UPLOAD",
            "pending_original_request",
            commonFields(scene, albumId) + mapOf(
                "count" to changedIdList.size,
                "media_id_hashes" to changedIdList.take(MAX_HASHED_IDS)
                    .joinToString(",") { DroneDiagnosticFileLogger.hashId(it) },
            ),
        )
    }

    fun logManualOriginalRequest(scene: DroneDiagnosticScene, albumId: String?, cameraObject: CameraObject) {
        DroneDiagnosticFileLogger.info(
            "DRONE_UPLOAD",
            "manual_original_request",
            commonFields(scene, albumId) + cameraObjectFields(cameraObject),
        )
    }

    /**
     * A null albumId becomes an empty string, so the album_id key is present in every record.
     */
    private fun commonFields(scene: DroneDiagnosticScene, albumId: String?): Map<String, Any?> {
        return mapOf(
            "scene" to scene.value,
            "album_id" to albumId.orEmpty(),
        )
    }

    private fun sdkFields(state: DjiSdkState): Map<String, Any?> {
        return mapOf(
            "registration_status" to state.registrationStatus.name.lowercase(Locale.US),
            "controller_connected" to state.isRemoteControllerConnected,
            "aircraft_connected" to state.isProductConnected,
            "product_name" to state.productName,
            "product_id" to state.productId,
            "battery_percentage" to state.batteryPercentage,
            "sdk_message" to state.message,
        )
    }

    private fun mediaItemFields(mediaItem: DjiMediaItem): Map<String, Any?> {
        return mapOf(
            "media_id_hash" to DroneDiagnosticFileLogger.hashId(mediaItem.id),
            "file_index" to mediaItem.fileIndex,
            "file_name" to mediaItem.fileName,
            "kind" to mediaItem.kind,
            "file_size" to mediaItem.fileSize,
            "capture_time" to mediaItem.captureTimeMillis,
            "width" to mediaItem.width,
            "height" to mediaItem.height,
        )
    }

    private fun cameraObjectFields(cameraObject: CameraObject): Map<String, Any?> {
        // Maps size and captureTime to file_size and capture_time so the keys match those written
        // by mediaItemFields.
        return mapOf(
            "media_id_hash" to DroneDiagnosticFileLogger.hashId(cameraObject.id),
            "file_name" to cameraObject.fileName,
            "status" to cameraObject.status,
            "file_size" to cameraObject.size,
            "capture_time" to cameraObject.captureTime,
            "width" to cameraObject.width,
            "height" to cameraObject.height,
        )
    }

    /**
     * Gives the lowercase phase name used in both the phase field and the upload reason;
     * MEDIA_LIST becomes media_list.
     */
    private fun DjiTransferPhase.eventValue(): String {
        return name.lowercase(Locale.US)
    }

}
