/*
 * Decides which upload modes each connect mode offers, whether a Snapshot Live config is allowed,
 * and whether a history scan should start. Public methods take ConnectMode or UploadMode values
 * and work on their enum names, either through an internal overload that takes plain strings or by
 * mapping names back with UploadMode.valueOf. Connect modes other than DJI, FTP and PTP get no
 * upload modes and never scan history.
 */
package com.peltaria.live.drone

import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.bean.UploadMode

/** Groups mode validation and history bootstrap rules used by Snapshot Live. */
internal object SnapshotDroneModePolicy {
    /**
     * Returned when the configured connect mode is not among the available ones.
     */
    const val UNSUPPORTED_MESSAGE = "当前版本不支持无人机模式"
    /**
     * Returned only for DJI combined with RATE_MODE uploads.
     */
    const val RATE_MODE_MESSAGE = "无人机不能使用标星上传，请修改后重试"

    private const val CONNECT_MODE_DJI = "DJI"
    private const val CONNECT_MODE_FTP = "FTP"
    private const val CONNECT_MODE_PTP = "PTP"
    private const val UPLOAD_MODE_AUTOMATIC = "AUTOMATIC_MODE"
    private const val UPLOAD_MODE_MANUAL = "MANUAL_MODE"
    private const val UPLOAD_MODE_RATE = "RATE_MODE"

    /**
     * UploadMode.valueOf throws if UploadMode has no constant with a listed name; an unknown
     * connect mode yields an empty list.
     */
    fun uploadModes(connectMode: ConnectMode): List<UploadMode> {
        return uploadModeNames(connectMode.name).map(UploadMode::valueOf)
    }

    /** The upload mode a connect mode switches to: its first offered mode. */
    fun fixedUploadMode(connectMode: ConnectMode): UploadMode = uploadModes(connectMode).first()

    /** The stored mode when the connect mode offers it, else the connect mode's fixed one. */
    fun effectiveUploadMode(connectMode: ConnectMode, uploadMode: UploadMode): UploadMode =
        if (uploadMode in uploadModes(connectMode)) uploadMode else fixedUploadMode(connectMode)

    /**
     * PTP gives AUTOMATIC_MODE, MANUAL_MODE and RATE_MODE, while DJI and FTP leave out RATE_MODE;
     * an empty result makes fixedUploadMode's first() throw NoSuchElementException.
     */
    internal fun uploadModeNames(connectModeName: String): List<String> {
        return when (connectModeName) {
            CONNECT_MODE_DJI, CONNECT_MODE_FTP -> {
                listOf(UPLOAD_MODE_AUTOMATIC, UPLOAD_MODE_MANUAL)
            }
            CONNECT_MODE_PTP -> {
                listOf(UPLOAD_MODE_AUTOMATIC, UPLOAD_MODE_MANUAL, UPLOAD_MODE_RATE)
            }
            else -> emptyList()
        }
    }

    /**
     * Duplicate available modes collapse in the set, and an empty list makes every connect mode
     * unsupported.
     */
    fun validationError(
        config: SnapshotLiveConfig,
        availableConnectModes: List<ConnectMode>
    ): String? {
        return validationError(
            connectModeName = config.connectMode.name,
            uploadModeName = config.uploadMode.name,
            availableConnectModeNames = availableConnectModes.mapTo(HashSet()) {
                it.name
            }
        )
    }

    internal fun validationError(
        connectModeName: String,
        uploadModeName: String,
        availableConnectModeNames: Set<String>
    ): String? {
        // Availability is checked first, so DJI with RATE_MODE while DJI is unavailable returns
        // UNSUPPORTED_MESSAGE rather than RATE_MODE_MESSAGE.
        if (connectModeName !in availableConnectModeNames) {
            return UNSUPPORTED_MESSAGE
        }
        if (connectModeName == CONNECT_MODE_DJI && uploadModeName == UPLOAD_MODE_RATE) {
            return RATE_MODE_MESSAGE
        }
        return null
    }

    fun shouldScanHistory(
        connectMode: ConnectMode,
        uploadMode: UploadMode,
        scanAllPhotosEnabled: Boolean,
        sourceConnected: Boolean,
        serviceReady: Boolean,
        alreadyRequested: Boolean
    ): Boolean {
        return shouldScanHistory(
            connectModeName = connectMode.name,
            uploadModeName = uploadMode.name,
            scanAllPhotosEnabled = scanAllPhotosEnabled,
            sourceConnected = sourceConnected,
            serviceReady = serviceReady,
            alreadyRequested = alreadyRequested
        )
    }

    internal fun shouldScanHistory(
        connectModeName: String,
        uploadModeName: String,
        scanAllPhotosEnabled: Boolean,
        sourceConnected: Boolean,
        serviceReady: Boolean,
        alreadyRequested: Boolean
    ): Boolean {
        // Every condition must hold. For example, PTP with MANUAL_MODE, all three flags true and
        // alreadyRequested false gives true, while FTP or RATE_MODE always gives false.
        return scanAllPhotosEnabled &&
            sourceConnected &&
            serviceReady &&
            !alreadyRequested &&
            connectModeName in setOf(CONNECT_MODE_PTP, CONNECT_MODE_DJI) &&
            uploadModeName in setOf(UPLOAD_MODE_AUTOMATIC, UPLOAD_MODE_MANUAL)
    }
}
