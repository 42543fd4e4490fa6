/*
 * Connects a DJI drone media session to the shared camera operator, turning the session's media
 * callbacks into camera objects, thumbnail and original downloads, and upload tasks. startWork has
 * to run before startDroneMediaSession, which creates a DroneMediaSessionCoordinator on first use
 * and sends its listener callbacks into the base class's object list. Media items are sorted into
 * history and new ids inside one lock; history items then get server statuses looked up by file
 * name. A session gate and the workStarted flag make stale status replies no-ops after a stop,
 * terminate, disconnect or clearData. Finished originals move objects to waiting for upload, and
 * may enqueue an upload task.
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
import com.peltaria.lib_network.model.Album
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.Status
import com.peltaria.live.data.BaseCameraOperatorImpl
import com.peltaria.live.drone.diagnostics.DroneDiagnosticScene
import com.peltaria.live.drone.diagnostics.DroneMediaDiagnostics
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Every coordinator that ensureMediaSession creates receives gatewayFactory, so the gateway is
 * built per session rather than once per operator.
 */
class DroneCameraOperatorImpl(
    context: Context,
    private val gatewayFactory: () -> DjiMediaGateway = { DjiMediaGatewayFactory.create() }
) : BaseCameraOperatorImpl(context) {

    // Set in startWork from the album config and used only as a tag in diagnostic logs; it is null
    // until then.
    @Volatile
    private var currentDiagnosticAlbumId: String? = null
    // Gates startDroneMediaSession. After onTerminate clears it, pending history-status replies
    // are ignored.
    @Volatile
    private var workStarted = false
    // Stops a second start while a session runs. stopDroneMediaSession clears it, so the next
    // start builds a fresh coordinator.
    @Volatile
    private var mediaSessionStarted = false

    // Null until ensureMediaSession runs and again after a stop, so the history, thumbnail and
    // original requests below then do nothing.
    private var mediaSession: DroneMediaSessionCoordinator? = null
    // Guards the id sets below whenever more than one is read or changed together, so an id can
    // move from history to new in one atomic step.
    private val mediaClassificationLock = Any()
    // Ids from the latest history import, minus any id later reported by onNewMedia.
    private val historyMediaIds = ConcurrentHashMap.newKeySet<String>()
    // Ids seen through onNewMedia. Only clearData removes them.
    internal val newMediaIds = ConcurrentHashMap.newKeySet<String>()
    // Ids whose original download has reported progress but has not finished, failed or been cut
    // off by a disconnect.
    internal val originalReadingMediaIds = ConcurrentHashMap.newKeySet<String>()
    // History ids that have had a server status applied. onNewMedia uses this to decide whether to
    // reset the object for a fresh upload.
    private val historyStatusAppliedIds = ConcurrentHashMap.newKeySet<String>()
    // True once the latest status sync has stored its results, or had nothing to look up.
    // onOriginalReady applies a history status only then.
    @Volatile
    private var historyStatusSyncComplete = false
    internal val historyStatusByFileName = ConcurrentHashMap<String, ImageStatusData>()
    // Each sync begins a session id, and invalidateSession makes replies to older ids inactive.
    private val historyStatusSessionGate = DjiCallbackSessionGate()

    override fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?, type: Album) {
        super.startWork(albumConfigJson, ftpConfig, type)
        // The album id is read only after the base class has processed the new config.
        currentDiagnosticAlbumId = mAlbumConfig.encAlbumId
        workStarted = true
        DroneMediaDiagnostics.logOperatorEvent(
            DRONE_DIAGNOSTIC_SCENE,
            currentDiagnosticAlbumId,
            "operator_start"
        )
    }

    override fun startDroneMediaSession() {
        // Runs only after startWork and only when no session is running, so repeated calls are
        // harmless.
        if (workStarted && !mediaSessionStarted) {
            DroneLatestThumbnailStore.reset()
            DroneMediaDiagnostics.logOperatorEvent(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                "media_session_start"
            )
            ensureMediaSession().start()
            // The flag is set only after start() returns. A failed start leaves it false, and a
            // later call retries with the same coordinator.
            mediaSessionStarted = true
        }
    }

    override fun stopDroneMediaSession() {
        // Clearing the flag, dropping the coordinator and resetting the status session lets a
        // later start begin cleanly. The id sets survive until clearData.
        mediaSessionStarted = false
        mediaSession?.stop()
        mediaSession = null
        resetHistoryStatusSession()
    }

    override fun retrieveHistoryObjectHandles(storageId: Int, objectFormat: Int) {
        // Both history entry points end in the same coordinator request.
        retrieveHistoryObjectList(storageId, objectFormat)
    }

    override fun retrieveHistoryObjectList(storageId: Int, objectFormat: Int) {
        // storageId and objectFormat only go into the log; the results come back through
        // onMediaList.
        DroneMediaDiagnostics.logOperatorEvent(
            DRONE_DIAGNOSTIC_SCENE,
            currentDiagnosticAlbumId,
            "history_request",
            mapOf(
                "storage_id" to storageId,
                "object_format" to objectFormat
            )
        )
        mediaSession?.requestHistory()
    }

    override fun stopRetrieveHistoryObjectList() {
        DroneMediaDiagnostics.logOperatorEvent(
            DRONE_DIAGNOSTIC_SCENE,
            currentDiagnosticAlbumId,
            "history_stop"
        )
        mediaSession?.stopHistory()
    }

    override fun clearCameraData() {
        val session = mediaSession
        // Runs the base clear inside the coordinator's active callback when possible. It falls
        // back to a direct call when there is no session or runWithActiveCallback returns false.
        if (session == null || !session.runWithActiveCallback { super.clearCameraData() }) {
            super.clearCameraData()
        }
    }

    override fun onPendingUploadListChanged(changedIdList: List<String>, isAdd: Boolean) {
        // Only newly added pending ids start reads; removals need no action here.
        if (!isAdd) {
            return
        }
        DroneMediaDiagnostics.logPendingOriginalRequest(
            DRONE_DIAGNOSTIC_SCENE,
            currentDiagnosticAlbumId,
            changedIdList
        )
        // Each id asks for its original at normal priority. Ids without a camera object are
        // skipped inside requestOriginal.
        changedIdList.forEach { requestOriginal(it) }
    }

    override fun retrieveObject(objectId: String) {
        // Only a known object is logged, but requestOriginal is still called and returns on its
        // own for an unknown id.
        findCameraObject(objectId)?.let {
            DroneMediaDiagnostics.logManualOriginalRequest(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                it
            )
        }
        requestOriginal(objectId)
    }

    override fun onInit() {
        DroneMediaDiagnostics.logOperatorEvent(
            DRONE_DIAGNOSTIC_SCENE,
            currentDiagnosticAlbumId,
            "operator_init"
        )
    }

    override fun onTerminate() {
        // workStarted is cleared before the stop so history-status callbacks already in flight
        // return early.
        workStarted = false
        DroneMediaDiagnostics.logOperatorEvent(
            DRONE_DIAGNOSTIC_SCENE,
            currentDiagnosticAlbumId,
            "operator_terminate"
        )
        stopDroneMediaSession()
    }

    override fun isHistoryCamera(cameraObject: CameraObject): Boolean {
        // History means the id is still in historyMediaIds, which onNewMedia leaves once it
        // reports the id.
        return historyMediaIds.contains(cameraObject.id)
    }

    override fun clearData() {
        // Callbacks are invalidated first, so the coordinator cannot refill the sets while they
        // are cleared. The coordinator itself stays.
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
        // Sends onServerChanged only when the SDK is registered and a product is connected;
        // without a session nothing is sent.
        val state = mediaSession?.sdkState ?: return
        if (state.registrationStatus == DjiRegistrationStatus.REGISTERED && state.isProductConnected) {
            notifyAllListeners {
                it.onServerChanged(
                    ConnectResponse(10001, ConnectResponse.DeviceInfo(state.productName, "DJI"))
                )
            }
        }
    }

    private fun resetHistoryStatusSession() {
        historyStatusSessionGate.invalidateSession()
        historyStatusByFileName.clear()
        // The map is emptied and the flag lowered, so onOriginalReady applies nothing until a new
        // sync finishes.
        historyStatusSyncComplete = false
    }

    private fun requestThumbnail(mediaId: String) {
        val cameraObject = findCameraObject(mediaId) ?: return
        // The thumbnail path sits under the album's thumbnail folder and uses the same cache file
        // name as the original.
        val filePath = getThumbFilePath(mAlbumConfig.encAlbumId, droneCacheFileName(cameraObject))
        mediaSession?.requestThumbnail(mediaId, File(filePath))
    }

    private fun normalizedNewMediaReadStatus(cameraObject: CameraObject): Status {
        // The bridge decides from the current status, whether the object is a target format,
        // whether its thumbnail file exists on disk and whether it is cached.
        return DroneMediaBridge.normalizeNewMediaReadStatus(
            cameraObject.status,
            isTargetObject(cameraObject),
            FileUtils.isFileExists(cameraObject.thumbnailFilePath),
            cameraObject.isCached()
        )
    }

    internal fun normalizeNewMediaReadState(cameraObject: CameraObject) {
        val status = normalizedNewMediaReadStatus(cameraObject)
        // Progress is reset only when the status really changes, so an unchanged object keeps its
        // progress.
        if (status == cameraObject.status) {
            return
        }
        cameraObject.status = status
        cameraObject.progress = 0
    }

    private fun requestOriginal(
        mediaId: String,
        priority: DjiMediaGateway.OriginalPriority = DjiMediaGateway.OriginalPriority.NORMAL
    ) {
        // Defaults to NORMAL priority; onNewMedia passes NEW_CAPTURE for fresh shots.
        val cameraObject = findCameraObject(mediaId) ?: return
        val filePath = getOriginalFilePath(mAlbumConfig.encAlbumId, droneCacheFileName(cameraObject))
        mediaSession?.requestOriginal(mediaId, File(filePath), priority)
    }

    private fun ensureMediaSession(): DroneMediaSessionCoordinator {
        return mediaSession ?: DroneMediaSessionCoordinator(gatewayFactory = gatewayFactory).also {
            // The listener is attached before the coordinator is stored and started.
            it.initialize(mediaSessionListener)
            mediaSession = it
        }
    }

    // Cache file name: capture time, MD5 of the media id, and the original file name.
    private fun droneCacheFileName(cameraObject: CameraObject): String {
        // With the capture time and id hash in front, two items with the same file name but
        // different ids get different cache paths.
        val idHash = EncryptUtils.encryptMD5ToString(cameraObject.id)
        return "${cameraObject.captureTime}_${idHash}_${cameraObject.fileName}"
    }

    private fun syncHistoryStatuses(cameraObjects: List<CameraObject>) {
        // Starting a session here supersedes any request still in flight from an earlier sync.
        val sessionId = historyStatusSessionGate.beginSession()
        // Statuses are matched by file name, so objects without one cannot be looked up.
        val objectsWithFileName = cameraObjects.filter { !it.fileName.isNullOrBlank() }
        if (objectsWithFileName.isEmpty()) {
            // With nothing to look up, the sync counts as complete with an empty map, and later
            // lookups in onOriginalReady pass null to applyHistoryStatus.
            historyStatusByFileName.clear()
            historyStatusSyncComplete = true
            return
        }

        // Lowered while the request is pending, so onOriginalReady does not use an old map.
        historyStatusSyncComplete = false
        requestHistoryStatuses(objectsWithFileName, sessionId, retryCount = 0)
    }

    private fun requestHistoryStatuses(
        cameraObjects: List<CameraObject>,
        sessionId: Long,
        retryCount: Int
    ) {
        val names = cameraObjects.mapNotNull { it.fileName }
        checkBatchDuplicates(names) { statuses ->
            if (!workStarted || !historyStatusSessionGate.isActive(sessionId)) {
                return@checkBatchDuplicates
            }
            // An empty reply is retried with the same session. With the limit of 2: tries 0 and 1
            // retry, and at try 2 the check 2 < 2 fails, so an empty result is stored after three
            // requests.
            if (statuses.isEmpty() && retryCount < MAX_HISTORY_STATUS_RETRIES) {
                requestHistoryStatuses(cameraObjects, sessionId, retryCount + 1)
                return@checkBatchDuplicates
            }
            // The gate is checked again before writing, so a session invalidated during the
            // callback leaves the map untouched.
            historyStatusSessionGate.runIfActive(sessionId) {
                // The map is replaced as a whole, not merged, so names missing from this reply
                // lose old statuses.
                historyStatusByFileName.clear()
                statuses.forEach { status ->
                    historyStatusByFileName[status.imageName] = status
                }
                historyStatusSyncComplete = true
                updateObjectList {
                    // Only history objects that already have an original file get the status now;
                    // the rest get it in onOriginalReady.
                    cameraObjects.forEach { cameraObject ->
                        if (
                            isHistoryCamera(cameraObject) &&
                            !cameraObject.originalFilePath.isNullOrBlank()
                        ) {
                            applyHistoryStatus(
                                cameraObject,
                                cameraObject.fileName?.let(historyStatusByFileName::get)
                            )
                        }
                    }
                }
            }
        }
    }

    internal fun applyHistoryStatus(cameraObject: CameraObject, statusData: ImageStatusData?) {
        synchronized(mediaClassificationLock) {
            // Objects no longer counted as history, or at UPLOADING or any later status in the
            // Status ordering, keep their state.
            if (!historyMediaIds.contains(cameraObject.id) || cameraObject.status >= Status.UPLOADING) {
                return
            }
            // Recorded even when statusData is null, since the bridge's update for null is still
            // applied.
            historyStatusAppliedIds.add(cameraObject.id)
            val update = DroneMediaBridge.historyStatusUpdate(statusData)
            cameraObject.status = update.status
            // encImgId is overwritten only when the update carries one.
            update.encImgId?.let { cameraObject.encImgId = it }
        }
    }

    private val mediaSessionListener = object : DroneMediaSessionCoordinator.Listener {
        override fun onProductConnected(state: DjiSdkState) {
            DroneMediaDiagnostics.logProductConnected(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                state
            )
            // Reports the connected product's name with the fixed vendor label "DJI".
            notifyAllListeners {
                it.onCameraStarted(
                    ConnectResponse(10001, ConnectResponse.DeviceInfo(state.productName, "DJI"))
                )
            }
        }

        override fun onProductDisconnected(state: DjiSdkState) {
            DroneMediaDiagnostics.logProductDisconnected(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                state
            )
            // After a disconnect, pending status replies are discarded and reading marks cleared,
            // because those downloads will not report back.
            resetHistoryStatusSession()
            originalReadingMediaIds.clear()
            clearInvalidObjects()
            // Sends code 10004 when registration failed and 10002 otherwise.
            val code = if (state.registrationStatus == DjiRegistrationStatus.FAILED) 10004 else 10002
            notifyAllListeners {
                it.onCameraStopped(
                    ConnectResponse(code, ConnectResponse.DeviceInfo(state.productName, "DJI"))
                )
            }
        }

        override fun onMediaList(
            mediaItems: List<DjiMediaItem>,
            importHistory: Boolean,
            rehydrateExisting: Boolean
        ) {
            // A list that neither imports history nor rehydrates existing objects is only logged.
            if (!importHistory && !rehydrateExisting) {
                DroneMediaDiagnostics.logMediaListIgnored(
                    DRONE_DIAGNOSTIC_SCENE,
                    currentDiagnosticAlbumId,
                    mediaItems.size
                )
                return
            }
            // Rehydration alone keeps only items already in the list. For example, 5 items with 2
            // known yield 2 objects.
            val itemsToAdd = if (importHistory) {
                mediaItems
            } else {
                mediaItems.filter { findCameraObject(it.id) != null }
            }
            DroneMediaDiagnostics.logMediaListResult(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                mediaItems.size,
                itemsToAdd.size,
                importHistory,
                rehydrateExisting
            )
            val cameraObjects = itemsToAdd.map { mediaItem ->
                DroneMediaBridge.toCameraObject(mediaItem, findCameraObject(mediaItem.id))
            }
            if (importHistory) {
                // The history set is rebuilt from this list and newMediaIds. Applied marks for ids
                // that are no longer history are dropped.
                synchronized(mediaClassificationLock) {
                    historyMediaIds.clear()
                    historyMediaIds.addAll(
                        DroneMediaBridge.historyIds(itemsToAdd, newMediaIds)
                    )
                    historyStatusAppliedIds.retainAll(historyMediaIds)
                }
            }
            updateObjectList {
                // During rehydration, new-media objects have their read state normalized before
                // the list is merged.
                if (rehydrateExisting) {
                    cameraObjects
                        .filter { newMediaIds.contains(it.id) }
                        .forEach(::normalizeNewMediaReadState)
                }
                addObjectList(cameraObjects)
            }
            if (importHistory) {
                // Only history items in a target format get a server status lookup.
                syncHistoryStatuses(
                    cameraObjects.filter { isHistoryCamera(it) && isTargetObject(it) }
                )
            }
            notifyAllListeners {
                // Listeners receive the fileIndex of each item added, not every item in the list.
                it.onObjectHandlesRetrieved(itemsToAdd.map { it.fileIndex })
            }
            cameraObjects.forEach { cameraObject ->
                requestThumbnail(cameraObject.id)
                if (
                    DroneMediaBridge.shouldRequestOriginal(
                        isTargetObject(cameraObject),
                        cameraObject.status
                    )
                ) {
                    requestOriginal(cameraObject.id)
                }
            }
            notifyMediaHealthy()
        }

        override fun onNewMedia(mediaItem: DjiMediaItem) {
            val originalAdded: Boolean
            val shouldResume: Boolean
            val eligibleForUpload: Boolean
            // Classification is one atomic step. The && means the applied mark is removed only for
            // an id that was just taken out of history.
            synchronized(mediaClassificationLock) {
                originalAdded = newMediaIds.add(mediaItem.id)
                shouldResume = historyMediaIds.remove(mediaItem.id)
                eligibleForUpload = shouldResume && historyStatusAppliedIds.remove(mediaItem.id)
            }
            DroneMediaDiagnostics.logNewMedia(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                mediaItem,
                originalAdded,
                shouldResume,
                eligibleForUpload
            )
            // Media missing from the list is converted without prior state and added.
            val cameraObject = findCameraObject(mediaItem.id)
                ?: DroneMediaBridge.toCameraObject(mediaItem, null).also { newObject ->
                    updateObjectList {
                        addObject(newObject)
                    }
                }
            // Read state is normalized only the first time the id is seen as new.
            if (originalAdded) {
                val normalizedReadStatus = normalizedNewMediaReadStatus(cameraObject)
                if (normalizedReadStatus != cameraObject.status) {
                    updateObjectList {
                        cameraObject.status = normalizedReadStatus
                        cameraObject.progress = 0
                    }
                }
            }
            requestThumbnail(cameraObject.id)
            // Only one branch runs. An original request at NEW_CAPTURE priority wins, and
            // otherwise a reclassified history item may resume uploading if canAutoUpload also
            // agrees.
            when {
                DroneMediaBridge.shouldRequestOriginal(
                    isTargetObject(cameraObject),
                    cameraObject.status
                ) -> requestOriginal(
                    cameraObject.id,
                    DjiMediaGateway.OriginalPriority.NEW_CAPTURE
                )
                DroneMediaBridge.shouldResumeAutomaticUploadForNewMedia(
                    reclassifiedFromHistory = shouldResume,
                    historyStatusApplied = eligibleForUpload,
                    isAutomaticMode = mAlbumConfig.isAutomaticMode,
                    isTargetFormat = isTargetObject(cameraObject),
                    status = cameraObject.status,
                    hasCachedOriginal = cameraObject.isCached(),
                    hasCloudUploadCompletionEvidence = cameraObject.usedCloudSpace > 0 || cameraObject.isRepeated
                ) && canAutoUpload(cameraObject) -> updateObjectList {
                    // When a history status had been applied, its image id is cleared and the
                    // status reset before enqueuing, so the upload starts over.
                    if (eligibleForUpload) {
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
                // The bridge picks the next status, given whether an original download for this id
                // is still in progress.
                cameraObject.status = DroneMediaBridge.statusAfterThumbnailReady(
                    cameraObject.status,
                    originalReadingMediaIds.contains(mediaId)
                )
            }
            // The thumbnail is published as the latest only when the bridge accepts the id against
            // newMediaIds.
            val isLatestMedia = DroneMediaBridge.shouldPublishLatestThumbnail(
                mediaId,
                newMediaIds
            )
            if (isLatestMedia) {
                DroneLatestThumbnailStore.publish(filePath, cameraObject.captureTime)
            }
            DroneMediaDiagnostics.logThumbnailReady(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                cameraObject,
                isLatestMedia
            )
        }

        override fun onOriginalProgress(mediaId: String, progress: Int) {
            val cameraObject = findCameraObject(mediaId) ?: return
            // Marked as reading even when the status is not changed, so onThumbnailReady knows a
            // download is running.
            originalReadingMediaIds.add(mediaId)
            updateObjectList {
                // Objects at UPLOADING or later keep their status and progress.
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
                // For format type 1, base info is read from the file and status is left to that
                // call; other formats get paths and wait for upload.
                if (cameraObject.getObjectFormatType() == 1) {
                    updateObjectBaseInfoFromFile(cameraObject, filePath)
                } else {
                    cameraObject.originalFilePath = filePath
                    cameraObject.compressedFilePath = getCompressedFilePath(
                        mAlbumConfig.encAlbumId,
                        FileUtils.getFileName(filePath)
                    )
                    cameraObject.status = Status.WAITING_FOR_UPLOAD
                    // Auto-upload is enqueued only when canAutoUpload allows it.
                    if (canAutoUpload(cameraObject)) {
                        enqueueUploadTask(cameraObject)
                    }
                }
            }
            // Becomes true only if removePendingUpload runs the block, which also enqueues the
            // object.
            var uploadedManually = false
            removePendingUpload(cameraObject.id) {
                uploadedManually = true
                updateObjectList {
                    enqueueUploadTask(cameraObject)
                }
            }
            notifyAllListeners { it.onObjectRetrieved(mediaId, filePath) }
            // A history status is applied only when the bridge allows it and the latest sync has
            // finished, so a half-built map is never used.
            if (
                DroneMediaBridge.shouldSyncHistoryStatus(
                    isHistoryCamera(cameraObject),
                    uploadedManually
                ) &&
                historyStatusSyncComplete
            ) {
                updateObjectList {
                    applyHistoryStatus(
                        cameraObject,
                        cameraObject.fileName?.let(historyStatusByFileName::get)
                    )
                }
            }
            DroneMediaDiagnostics.logOriginalReady(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                cameraObject,
                uploadedManually
            )
        }

        override fun onTransferFailed(
            mediaId: String,
            phase: DjiTransferPhase,
            message: String
        ) {
            DroneMediaDiagnostics.logTransferFailed(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                mediaId,
                phase,
                message
            )
            // A failed media list is reported as a camera error with code 10004 and touches no
            // object.
            if (phase == DjiTransferPhase.MEDIA_LIST) {
                notifyAllListeners {
                    it.onCameraError(ConnectResponse(10004, lastErrorMessage = message))
                }
                return
            }
            val cameraObject = findCameraObject(mediaId) ?: return
            updateObjectList {
                when (phase) {
                    DjiTransferPhase.THUMBNAIL -> {
                        // A thumbnail failure during INFO_READING returns the object to
                        // WAITING_FOR_READ; any other status is kept.
                        if (cameraObject.status == Status.INFO_READING) {
                            cameraObject.status = Status.WAITING_FOR_READ
                        }
                    }
                    DjiTransferPhase.ORIGINAL -> {
                        // An original failure clears the reading mark, marks the read as failed
                        // and resets progress. Other phases change nothing.
                        originalReadingMediaIds.remove(mediaId)
                        cameraObject.status = Status.OBJECT_READ_FAILED
                        cameraObject.progress = 0
                    }
                    else -> Unit
                }
            }
        }

        override fun onGatewayState(message: String) {
            // Gateway state messages are only logged.
            DroneMediaDiagnostics.logGatewayState(
                DRONE_DIAGNOSTIC_SCENE,
                currentDiagnosticAlbumId,
                message
            )
        }
    }

    private companion object {
        /**
         * The number of retries after an empty status reply, so up to three requests per sync.
         */
        private const val MAX_HISTORY_STATUS_RETRIES = 2
        private val DRONE_DIAGNOSTIC_SCENE = DroneDiagnosticScene.LIVE_UPLOAD
    }
}
