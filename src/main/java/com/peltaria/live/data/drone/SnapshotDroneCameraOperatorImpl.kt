/*
 * Connects a drone media session to the snapshot camera-object list that the base operator
 * manages. The session coordinator is built lazily and reports back through one listener. That
 * listener turns connection events, media lists, new captures, thumbnails, original downloads and
 * transfer failures into status changes, upload queueing and listener notifications. Several
 * concurrent id sets record which media belong to the imported history baseline, which arrived as
 * new captures, which originals are being read and which history items already had a server status
 * applied. A session gate discards server status replies that arrive after a reset or after a
 * newer sync has started. startWork must run before startDroneMediaSession has any effect, and
 * onTerminate stops the session.
 */
package com.peltaria.live.data.drone

import android.content.Context
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.peltaria.lib_common.constants.getCompressedFilePath
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_common.constants.getThumbFilePath
import com.peltaria.lib_dji.DjiCallbackSessionGate
import com.peltaria.lib_dji.DjiMediaGateway
import com.peltaria.lib_dji.DjiMediaGatewayFactory
import com.peltaria.lib_dji.DjiMediaItem
import com.peltaria.lib_dji.DjiRegistrationStatus
import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.lib_dji.DjiTransferPhase
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.Status
import com.peltaria.live.data.snapshot.SnapshotBaseCameraOperatorImpl
import com.peltaria.live.drone.diagnostics.DroneDiagnosticScene
import com.peltaria.live.drone.diagnostics.DroneMediaDiagnostics
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * gatewayFactory is not called here; it is handed to the coordinator built in ensureMediaSession.
 */
class SnapshotDroneCameraOperatorImpl(
    context: Context,
    private val gatewayFactory: () -> DjiMediaGateway = { DjiMediaGatewayFactory.create() }
) : SnapshotBaseCameraOperatorImpl(context) {

    // Null until ensureMediaSession runs, and set back to null by stopDroneMediaSession; every use
    // is null-safe, so calls made without a session do nothing.
    private var mediaSession: DroneMediaSessionCoordinator? = null
    // Keeps repeated startDroneMediaSession calls from starting a second session.
    @Volatile
    private var mediaSessionStarted = false
    // Set by startWork and cleared by onTerminate; both session start and history status replies
    // check it.
    @Volatile
    private var workStarted = false
    // Ids from the last imported history list; isHistoryCamera reads this set, and onNewMedia
    // removes an id when that media is reported again as a new capture.
    private val historyMediaIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    // Ids reported through onNewMedia; only clearData empties this set.
    internal val newMediaIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    // Ids whose original is downloading: added on progress, removed on ready or failure, and
    // cleared on disconnect.
    internal val originalReadingMediaIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    // History ids that applyHistoryStatus has marked; onNewMedia uses membership here to decide
    // whether to reset the object for a fresh upload.
    private val historyStatusAppliedIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    // Keyed by the server's imageName and looked up by cameraObject.fileName.
    internal val historyStatusByFileName = ConcurrentHashMap<String, ImageStatusData>()
    // Set true after an empty named list or after server statuses are stored; onOriginalReady only
    // applies a status when this flag is true.
    @Volatile
    private var historyStatusSyncComplete = false // 历史状态同步是否已完成
    // Each syncHistoryStatuses call begins a new session, and resetHistoryStatusSession
    // invalidates the current one, so replies to earlier requests are dropped.
    private val historyStatusSessionGate = DjiCallbackSessionGate()
    // Makes multi-set updates atomic with each other: the baseline rebuild, onNewMedia's
    // classification, applyHistoryStatus's check-and-mark, and clearData.
    private val mediaClassificationLock = Any()

    // Passed to the coordinator once, in ensureMediaSession.
    private val mediaSessionListener = object : DroneMediaSessionCoordinator.Listener {
        override fun onProductConnected(state: DjiSdkState) {
            DroneMediaDiagnostics.logProductConnected(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, state)
            notifyAllListeners {
                // 10001 is the connected code; notifyMediaHealthy sends the same code.
                it.onCameraStarted(ConnectResponse(10001, djiDeviceInfo(state)))
            }
        }

        override fun onProductDisconnected(state: DjiSdkState) {
            DroneMediaDiagnostics.logProductDisconnected(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, state)
            // A disconnect drops the pending history status sync and any in-progress original
            // reads.
            resetHistoryStatusSession()
            originalReadingMediaIds.clear()
            clearInvalidObjects()
            notifyAllListeners {
                it.onCameraStopped(ConnectResponse(
                    if (state.registrationStatus == DjiRegistrationStatus.FAILED) {
                        10004
                    } else {
                        10002
                    },
                    djiDeviceInfo(state)
                ))
            }
        }

        override fun onMediaList(mediaItems: List<DjiMediaItem>, importHistory: Boolean, rehydrateExisting: Boolean) {
            // When neither flag is set, the list is only logged: no objects, thumbnails or
            // notifications follow.
            if (!importHistory && !rehydrateExisting) {
                DroneMediaDiagnostics.logMediaListIgnored(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, mediaItems.size)
                return
            }
            // A rehydrate without import keeps only items that already have objects, for example 5
            // listed items with 2 known ones gives 2 targets, so unknown media are not added.
            val targetItems = if (importHistory) mediaItems else mediaItems.filter { findCameraObject(it.id) != null }
            DroneMediaDiagnostics.logMediaListResult(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, mediaItems.size, targetItems.size, importHistory, rehydrateExisting)
            // The existing object, or null, is looked up before updateObjectList runs.
            val cameraObjects = targetItems.map { mediaItem -> DroneMediaBridge.toCameraObject(mediaItem, findCameraObject(mediaItem.id)) }
            if (importHistory) {
                // 本次列表作为历史基线。
                synchronized(mediaClassificationLock) {
                    // The baseline is rebuilt under the lock so that onNewMedia cannot classify an
                    // id partway through. retainAll drops applied marks for ids that are no longer
                    // in the baseline.
                    historyMediaIds.clear()
                    historyMediaIds.addAll(DroneMediaBridge.historyIds(targetItems, newMediaIds))
                    historyStatusAppliedIds.retainAll(historyMediaIds)
                }
            }
            updateObjectList {
                // New-capture entries have their read state normalized before the list is merged.
                if (rehydrateExisting) {
                    cameraObjects.filter { newMediaIds.contains(it.id) }.forEach { cameraObject ->
                        normalizeNewMediaReadState(cameraObject)
                    }
                }
                addObjectList(cameraObjects)
            }
            if (importHistory) {
                // 历史照片同步云端状态。
                syncHistoryStatuses(cameraObjects.filter { isHistoryCamera(it) && isTargetObject(it) })
            }
            // Listeners receive the file indexes of the target items, not their ids.
            notifyAllListeners { it.onObjectHandlesRetrieved(targetItems.map { mediaItem -> mediaItem.fileIndex }) }
            // Every target gets a thumbnail request; an original is requested only when the bridge
            // allows it for the object's status.
            cameraObjects.forEach { cameraObject ->
                requestThumbnail(cameraObject.id)
                if (DroneMediaBridge.shouldRequestOriginal(isTargetObject(cameraObject), cameraObject.status)) requestOriginal(cameraObject.id)
            }
            // This only notifies listeners while the SDK is registered and the product is
            // connected.
            notifyMediaHealthy()
        }

        override fun onNewMedia(mediaItem: DjiMediaItem) {
            // isNew is true only the first time an id is reported. removedFromHistory is true if
            // the id was in the baseline. allowInitialUpload is true only if a history status had
            // already been applied to the id.
            val (isNew, removedFromHistory, allowInitialUpload) = synchronized(mediaClassificationLock) {
                val isNewValue = newMediaIds.add(mediaItem.id)
                val wasHistoryValue = historyMediaIds.remove(mediaItem.id)
                // 移出历史时一并清除已应用的历史状态标记。
                val applied = wasHistoryValue && historyStatusAppliedIds.remove(mediaItem.id)
                Triple(isNewValue, wasHistoryValue, applied)
            }
            DroneMediaDiagnostics.logNewMedia(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, mediaItem, isNew, removedFromHistory, allowInitialUpload)
            // Media not yet in the list gets a new object, which is added immediately.
            val cameraObject = findCameraObject(mediaItem.id) ?: DroneMediaBridge.toCameraObject(mediaItem, null).also { new ->
                updateObjectList { addObject(new) }
            }
            // Only the first report normalizes status; repeated reports keep the current status.
            if (isNew) {
                val finalStatus = normalizedNewMediaReadStatus(cameraObject)
                if (finalStatus != cameraObject.status) {
                    updateObjectList {
                        cameraObject.status = finalStatus
                        cameraObject.progress = 0
                    }
                }
            }
            requestThumbnail(cameraObject.id)
            // An original that still needs reading uses NEW_CAPTURE priority. Otherwise an upload
            // may resume, but only if both the bridge rule and canAutoUpload allow it.
            if (DroneMediaBridge.shouldRequestOriginal(isTargetObject(cameraObject), cameraObject.status)) {
                requestOriginal(cameraObject.id, DjiMediaGateway.OriginalPriority.NEW_CAPTURE)
            } else if (DroneMediaBridge.shouldResumeAutomaticUploadForNewMedia(
                    removedFromHistory,
                    allowInitialUpload,
                    mAlbumConfig.isAutomaticMode,
                    isTargetObject(cameraObject),
                    cameraObject.status,
                    cameraObject.isCached(),
                    cameraObject.usedCloudSpace > 0L || cameraObject.isRepeated
                ) && canAutoUpload(cameraObject)
            ) {
                updateObjectList {
                    // An object whose status came from applyHistoryStatus loses that encImgId and
                    // status before it is queued.
                    if (allowInitialUpload) {
                        cameraObject.encImgId = null
                        cameraObject.status = Status.WAITING_FOR_UPLOAD
                    }
                    enqueueUploadTask(cameraObject)
                }
            }
            notifyMediaHealthy()
        }

        override fun onThumbnailReady(mediaId: String, filePath: String) {
            val cameraObject = findCameraObject(mediaId) ?: return
            updateObjectList {
                cameraObject.thumbnailFilePath = filePath
                // The resulting status depends on whether the original is being read at the same
                // moment.
                cameraObject.status = DroneMediaBridge.statusAfterThumbnailReady(
                    cameraObject.status,
                    originalReadingMediaIds.contains(mediaId)
                )
            }
            // Whether a thumbnail is published as the latest preview is decided by the bridge from
            // newMediaIds.
            val latestPreviewAccepted = DroneMediaBridge.shouldPublishLatestThumbnail(mediaId, newMediaIds)
            if (latestPreviewAccepted) DroneLatestThumbnailStore.publish(filePath, cameraObject.captureTime)
            DroneMediaDiagnostics.logThumbnailReady(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, cameraObject, latestPreviewAccepted)
        }

        override fun onOriginalProgress(mediaId: String, progress: Int) {
            val cameraObject = findCameraObject(mediaId) ?: return
            // This mark lets onThumbnailReady know that a read is in progress.
            originalReadingMediaIds.add(mediaId)
            updateObjectList {
                // Objects at UPLOADING or later in the Status order are left untouched, so
                // download progress cannot pull them back.
                if (cameraObject.status < Status.UPLOADING) {
                    cameraObject.status = DroneMediaBridge.statusAfterOriginalProgress(
                        cameraObject.status,
                        FileUtils.isFileExists(cameraObject.thumbnailFilePath)
                    )
                    cameraObject.progress = progress
                }
            }
        }

        override fun onOriginalReady(mediaId: String, filePath: String) {
            val cameraObject = findCameraObject(mediaId) ?: return
            originalReadingMediaIds.remove(mediaId)
            updateObjectList {
                cameraObject.progress = 0
                // Format type 1 only refreshes base info from the file. Other types record the
                // original and compressed paths, become WAITING_FOR_UPLOAD and are queued if auto
                // upload allows it.
                if (cameraObject.getObjectFormatType() == 1) {
                    updateObjectBaseInfoFromFile(cameraObject, filePath)
                } else {
                    cameraObject.originalFilePath = filePath
                    cameraObject.compressedFilePath =
                        getCompressedFilePath(mDefaultAlbumId, FileUtils.getFileName(filePath))
                    cameraObject.status = Status.WAITING_FOR_UPLOAD
                    if (canAutoUpload(cameraObject)) enqueueUploadTask(cameraObject)
                }
            }
            var queuedFromManualWait = false
            // The callback runs only when the id was waiting for a manual upload; the resulting
            // flag also feeds the history sync decision below.
            removePendingUpload(cameraObject.id) {
                queuedFromManualWait = true
                updateObjectList { enqueueUploadTask(cameraObject) }
            }
            notifyAllListeners { it.onObjectRetrieved(mediaId, filePath) }
            if (DroneMediaBridge.shouldSyncHistoryStatus(isHistoryCamera(cameraObject), queuedFromManualWait)) {
                // Before the sync completes, requestHistoryStatuses applies the status later to
                // history items that have an original path.
                if (historyStatusSyncComplete) {
                    updateObjectList {
                        applyHistoryStatus(cameraObject, cameraObject.fileName?.let(historyStatusByFileName::get))
                    }
                }
            }
            DroneMediaDiagnostics.logOriginalReady(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, cameraObject, queuedFromManualWait)
        }

        override fun onTransferFailed(mediaId: String, phase: DjiTransferPhase, message: String) {
            DroneMediaDiagnostics.logTransferFailed(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, mediaId, phase, message)
            // A media list failure has no object, so only a camera error is raised.
            if (phase == DjiTransferPhase.MEDIA_LIST) {
                notifyAllListeners { it.onCameraError(ConnectResponse(10004, lastErrorMessage = message)) }
                return
            }
            val cameraObject = findCameraObject(mediaId) ?: return
            updateObjectList {
                when (phase) {
                    // A thumbnail failure only moves INFO_READING back to WAITING_FOR_READ.
                    DjiTransferPhase.THUMBNAIL -> if (cameraObject.status == Status.INFO_READING) {
                        cameraObject.status = Status.WAITING_FOR_READ
                    }
                    DjiTransferPhase.ORIGINAL -> {
                        originalReadingMediaIds.remove(mediaId)
                        cameraObject.status = Status.OBJECT_READ_FAILED
                        cameraObject.progress = 0
                    }
                    else -> Unit
                }
            }
        }

        override fun onGatewayState(message: String) {
            DroneMediaDiagnostics.logGatewayState(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, message)
        }
    }

    // workStarted is set only after the base startWork returns.
    override fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?) {
        super.startWork(albumConfigJson, ftpConfig)
        workStarted = true
        DroneMediaDiagnostics.logOperatorEvent(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, "operator_start")
    }
    // This does nothing until startWork has run, or while a session is already started.
    override fun startDroneMediaSession() {
        // 重复进入不重复创建会话。
        if (workStarted && !mediaSessionStarted) {
            // 清空上一次的最新缩略图。
            DroneLatestThumbnailStore.reset()
            DroneMediaDiagnostics.logOperatorEvent(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, "media_session_start")
            ensureMediaSession().start()
            mediaSessionStarted = true
        }
    }

    // The session is discarded, so the next start builds a new coordinator and initializes the
    // listener again.
    override fun stopDroneMediaSession() {
        mediaSessionStarted = false
        mediaSession?.stop()
        mediaSession = null
        resetHistoryStatusSession()
    }

    // storageId and objectFormat are only logged; the history request ignores them.
    override fun retrieveHistoryObjectHandles(storageId: Int, objectFormat: Int) {
        retrieveHistoryObjectList(storageId, objectFormat)
    }

    override fun retrieveHistoryObjectList(storageId: Int, objectFormat: Int) {
        DroneMediaDiagnostics.logOperatorEvent(
            DRONE_DIAGNOSTIC_SCENE,
            mDefaultAlbumId,
            "history_request",
            mapOf("storage_id" to storageId, "object_format" to objectFormat)
        )
        mediaSession?.requestHistory()
    }

    override fun stopRetrieveHistoryObjectList() {
        DroneMediaDiagnostics.logOperatorEvent(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, "history_stop")
        mediaSession?.stopHistory()
    }

    // When there is no session (a null result) or the callback does not report true, the data is
    // cleared directly.
    override fun clearCameraData() {
        // 会话存在时在有效回调内清理，否则直接清理
        if (mediaSession?.runWithActiveCallback { super.clearCameraData() } != true) {
            super.clearCameraData()
        }
    }

    // Removals are ignored. Additions wait for the media list before requesting originals.
    override fun onPendingUploadListChanged(changedIdList: List<String>, isAdd: Boolean) {
        if (!isAdd) return
        DroneMediaDiagnostics.logPendingOriginalRequest(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, changedIdList)
        changedIdList.forEach { objectId -> requestOriginal(objectId, priority = DjiMediaGateway.OriginalPriority.NEW_CAPTURE, waitForMediaList = true) }
    }
    // The log entry needs a known object, but the request is made either way; requestOriginal
    // itself returns for unknown ids.
    override fun retrieveObject(objectId: String) {
        findCameraObject(objectId)?.let { cameraObject ->
            DroneMediaDiagnostics.logManualOriginalRequest(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, cameraObject)
        }
        requestOriginal(objectId, priority = DjiMediaGateway.OriginalPriority.NEW_CAPTURE, waitForMediaList = true)
    }
    override fun onInit() { DroneMediaDiagnostics.logOperatorEvent(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, "operator_init") }
    // workStarted is cleared first, so history status replies still in flight are dropped.
    override fun onTerminate() {
        workStarted = false
        DroneMediaDiagnostics.logOperatorEvent(DRONE_DIAGNOSTIC_SCENE, mDefaultAlbumId, "operator_terminate")
        stopDroneMediaSession()
    }
    override fun isHistoryCamera(cameraObject: CameraObject): Boolean {
        return historyMediaIds.contains(cameraObject.id)
    }

    // Coordinator callbacks are invalidated before the id sets and base data are cleared.
    override fun clearData() {
        mediaSession?.invalidateCallbacks()
        resetHistoryStatusSession()
        synchronized(mediaClassificationLock) {
            historyMediaIds.clear()
            newMediaIds.clear()
            originalReadingMediaIds.clear()
            historyStatusAppliedIds.clear()
        }
        super.clearData()
    }

    private fun notifyMediaHealthy() {
        val state = mediaSession?.sdkState
        if (state != null && state.registrationStatus == DjiRegistrationStatus.REGISTERED && state.isProductConnected) {
            notifyAllListeners { it.onServerChanged(ConnectResponse(10001, djiDeviceInfo(state))) }
        }
    }

    // The brand is fixed as "DJI"; only the product name comes from the SDK state.
    internal fun djiDeviceInfo(state: DjiSdkState): ConnectResponse.DeviceInfo {
        return ConnectResponse.DeviceInfo(
            state.productName,
            "DJI"
        )
    }

    // Ending the gate session drops replies still in flight, and clearing the flag stops
    // onOriginalReady from applying stale statuses.
    private fun resetHistoryStatusSession() {
        historyStatusSessionGate.invalidateSession()
        historyStatusByFileName.clear()
        historyStatusSyncComplete = false
    }

    // The thumbnail file lives in the album's thumbnail directory under droneCacheFileName.
    private fun requestThumbnail(mediaId: String) {
        val cameraObject = findCameraObject(mediaId) ?: return
        mediaSession?.requestThumbnail(mediaId, File(getThumbFilePath(mDefaultAlbumId, droneCacheFileName(cameraObject))))
    }

    // This does not wrap itself in updateObjectList; onMediaList calls it inside one.
    internal fun normalizeNewMediaReadState(cameraObject: CameraObject) {
        val finalStatus = normalizedNewMediaReadStatus(cameraObject)
        if (finalStatus == cameraObject.status) return
        cameraObject.status = finalStatus
        cameraObject.progress = 0
    }

    private fun normalizedNewMediaReadStatus(cameraObject: CameraObject): Status {
        return DroneMediaBridge.normalizeNewMediaReadStatus(
            cameraObject.status,
            isTargetObject(cameraObject),
            FileUtils.isFileExists(cameraObject.thumbnailFilePath),
            cameraObject.isCached()
        )
    }

    // With waitForMediaList set, the coordinator's requestOriginalWhenAvailable is used instead of
    // an immediate request.
    private fun requestOriginal(
        mediaId: String,
        priority: DjiMediaGateway.OriginalPriority = DjiMediaGateway.OriginalPriority.NORMAL,
        waitForMediaList: Boolean = false
    ) {
        val cameraObject = findCameraObject(mediaId) ?: return
        val originalFile = File(getOriginalFilePath(mDefaultAlbumId, droneCacheFileName(cameraObject)))
        if (waitForMediaList) mediaSession?.requestOriginalWhenAvailable(mediaId, originalFile, priority)
        else mediaSession?.requestOriginal(mediaId, originalFile, priority)
    }

    // On first use the coordinator is created, given the listener, and stored; later calls return
    // the same instance.
    private fun ensureMediaSession(): DroneMediaSessionCoordinator {
        return mediaSession ?: DroneMediaSessionCoordinator(gatewayFactory = gatewayFactory).also {
            it.initialize(mediaSessionListener)
            mediaSession = it
        }
    }

    // The name is captureTime, the MD5 hex of the id and fileName, joined with underscores; the
    // hash keeps different ids with the same time and name apart, and a null fileName becomes the
    // text "null".
    private fun droneCacheFileName(cameraObject: CameraObject): String {
        val fileKey = EncryptUtils.encryptMD5ToString(cameraObject.id)
        return "${cameraObject.captureTime}_${fileKey}_${cameraObject.fileName}"
    }

    // A new gate session starts here and replaces any earlier one. Objects with blank names are
    // excluded; if none remain, the sync completes at once with an empty map.
    private fun syncHistoryStatuses(cameraObjects: List<CameraObject>) {
        val session = historyStatusSessionGate.beginSession()
        val namedObjects = cameraObjects.filter { !it.fileName.isNullOrBlank() }
        if (namedObjects.isEmpty()) {
            historyStatusByFileName.clear()
            historyStatusSyncComplete = true
            return
        }
        historyStatusSyncComplete = false
        requestHistoryStatuses(namedObjects, session, attempt = 0)
    }

    // An empty reply is retried while attempt is below MAX_HISTORY_STATUS_RETRIES. With the limit
    // of 2, attempts 0 and 1 retry and attempt 2 accepts whatever comes back, so at most 3
    // requests are made.
    private fun requestHistoryStatuses(cameraObjects: List<CameraObject>, session: Long, attempt: Int) {
        val names = cameraObjects.mapNotNull { it.fileName }
        checkBatchDuplicates(names) { statuses ->
            if (!workStarted || !historyStatusSessionGate.isActive(session)) return@checkBatchDuplicates
            if (statuses.isEmpty() && attempt < MAX_HISTORY_STATUS_RETRIES) {
                requestHistoryStatuses(cameraObjects, session, attempt + 1)
                return@checkBatchDuplicates
            }
            // The session is checked again before the shared map and the flag are replaced.
            historyStatusSessionGate.runIfActive(session) {
                historyStatusByFileName.clear()
                statuses.forEach { historyStatusByFileName[it.imageName] = it }
                historyStatusSyncComplete = true
                // 对已有原图的历史项应用接口状态。
                updateObjectList {
                    cameraObjects.forEach { cameraObject ->
                        if (isHistoryCamera(cameraObject) && !cameraObject.originalFilePath.isNullOrBlank()) {
                            applyHistoryStatus(cameraObject, cameraObject.fileName?.let(historyStatusByFileName::get))
                        }
                    }
                }
            }
        }
    }

    // This only acts on ids still in the baseline whose status is below UPLOADING. Marking the id
    // as applied lets a later onNewMedia reset the object for upload. encImgId is overwritten only
    // when the update supplies one.
    internal fun applyHistoryStatus(cameraObject: CameraObject, status: ImageStatusData?) {
        // 只对仍处于历史阶段的对象应用接口结果，并标记其已经完成接口评估。
        synchronized(mediaClassificationLock) {
            if (!historyMediaIds.contains(cameraObject.id)) return
            if (cameraObject.status >= Status.UPLOADING) return
            historyStatusAppliedIds.add(cameraObject.id)
            val update = DroneMediaBridge.historyStatusUpdate(status)
            cameraObject.status = update.status
            update.encImgId?.let { cameraObject.encImgId = it }
        }
    }

    private companion object {
        const val MAX_HISTORY_STATUS_RETRIES = 2
        val DRONE_DIAGNOSTIC_SCENE = DroneDiagnosticScene.SNAPSHOT_LIVE
    }
}
