/*
 * Ties a drone media gateway's lifetime to the SDK's registration and connection state, and
 * forwards the gateway's callbacks to one Listener. Call initialize first to subscribe to state
 * changes, then start to enable work. From then on, a registered-and-connected state creates a
 * gateway if none exists, and any other state tears it down. Each gateway gets a new session from
 * the callback gate, and every callback runs through runIfActive with that session. Media ids from
 * the gateway are tracked, so an original request for an unknown id waits for the next media list.
 * stop reverses initialize and clears all state.
 */
package com.peltaria.live.data.drone

import com.peltaria.lib_dji.DjiCallbackSessionGate
import com.peltaria.lib_dji.DjiMediaGateway
import com.peltaria.lib_dji.DjiMediaGatewayFactory
import com.peltaria.lib_dji.DjiMediaItem
import com.peltaria.lib_dji.DjiMediaListener
import com.peltaria.lib_dji.DjiRegistrationStatus
import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.lib_dji.DjiSdkStateListener
import com.peltaria.lib_dji.DjiTransferPhase
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The state source and gateway factory are constructor parameters with defaults, so a caller can
 * supply its own.
 */
internal class DroneMediaSessionCoordinator(
    private val sdkStateSource: DroneSdkStateSource = DjiSdkStateSource(),
    private val gatewayFactory: () -> DjiMediaGateway = { DjiMediaGatewayFactory.create() },
) {
    @Volatile
    private var listener: Listener? = null
    private val callbackSessionGate = DjiCallbackSessionGate()

    // Holds the session number of the live gateway; invalidateCallbacks resets it to 0.
    @Volatile
    private var currentCallbackSession: Long = 0L

    @Volatile
    private var initialized = false

    @Volatile
    private var workStarted = false

    @Volatile
    private var historyRequestActive = false

    // Set when a disconnect tears down a gateway while work is started; startGatewayIfNeeded
    // consumes it once.
    @Volatile
    private var rehydrateOnNextGateway = false

    // Stays true from the creation of a rehydrating gateway until its first media list is
    // forwarded with rehydrateExisting = true.
    @Volatile
    private var rehydrationActive = false

    @Volatile
    private var gateway: DjiMediaGateway? = null

    private val sdkStateListener = DjiSdkStateListener(::handleSdkState)
    // Holds ids from the latest media list plus any onNewMedia ids; every gateway stop clears it,
    // so after a reconnect all ids stay unknown until a list arrives.
    private val knownMediaIds = ConcurrentHashMap.newKeySet<String>()
    // Keyed by media id, so a second pending request for the same id replaces the first.
    private val pendingOriginalRequests = ConcurrentHashMap<String, PendingOriginalRequest>()

    val sdkState: DjiSdkState
        get() = sdkStateSource.getState()

    fun initialize(listener: Listener) {
        // A second call throws IllegalStateException; stop clears the flag, so the session can be
        // initialized again afterwards.
        check(!initialized) { "Drone media session is already initialized" }
        this.listener = listener
        initialized = true
        sdkStateSource.addListener(sdkStateListener)
    }

    fun start() {
        check(initialized) { "Drone media session must be initialized before start" }
        // Clears the rehydration flags, so a fresh start never reports rehydration carried over
        // from an earlier run; the current state is then applied at once.
        rehydrateOnNextGateway = false
        rehydrationActive = false
        workStarted = true
        handleSdkState(sdkStateSource.getState())
    }

    fun requestHistory() {
        // The flag outlives the gateway: with no gateway yet, startGatewayIfNeeded refreshes as
        // soon as one is created.
        historyRequestActive = true
        gateway?.refreshAll()
    }

    fun stopHistory() {
        historyRequestActive = false
    }

    fun requestThumbnail(mediaId: String, targetFile: File) {
        gateway?.requestThumbnail(mediaId, targetFile)
    }

    fun requestOriginal(
        mediaId: String,
        targetFile: File,
        priority: DjiMediaGateway.OriginalPriority = DjiMediaGateway.OriginalPriority.NORMAL,
    ) {
        gateway?.requestOriginal(mediaId, targetFile, priority)
    }

    fun requestOriginalWhenAvailable(
        mediaId: String,
        targetFile: File,
        priority: DjiMediaGateway.OriginalPriority = DjiMediaGateway.OriginalPriority.NORMAL,
    ) {
        // Reads the volatile field once, so the null check and the call use the same gateway even
        // if stopGateway clears the field meanwhile.
        val dispatchedGateway = gateway
        if (dispatchedGateway != null && knownMediaIds.contains(mediaId)) {
            dispatchedGateway.requestOriginal(mediaId, targetFile, priority)
            return
        }

        // Unknown media: keep the request until the next media list tells whether it exists.
        pendingOriginalRequests[mediaId] = PendingOriginalRequest(
            mediaId = mediaId,
            targetFile = targetFile,
            priority = priority,
        )
        // With no gateway, the request just stays pending; the non-empty map makes the next
        // gateway refresh on creation.
        dispatchedGateway?.refreshAll()
    }

    fun refreshHistoryIfActive() {
        if (historyRequestActive) {
            gateway?.refreshAll()
        }
    }

    fun runWithActiveCallback(action: () -> Unit): Boolean {
        // Runs the action under the current session; after invalidateCallbacks the session is 0.
        return callbackSessionGate.runIfActive(currentCallbackSession, action)
    }

    fun invalidateCallbacks() {
        callbackSessionGate.invalidateSession()
        currentCallbackSession = 0L
    }

    fun stop() {
        workStarted = false
        historyRequestActive = false
        if (initialized) {
            sdkStateSource.removeListener(sdkStateListener)
            initialized = false
        }
        // preserveHistoryForReconnect = false means an explicit stop never sets up rehydration for
        // a later gateway.
        stopGateway(preserveHistoryForReconnect = false)
        knownMediaIds.clear()
        pendingOriginalRequests.clear()
        rehydrateOnNextGateway = false
        rehydrationActive = false
        listener = null
    }

    private fun handleSdkState(state: DjiSdkState) {
        if (!workStarted) {
            return
        }

        // Example: REGISTERED but not connected falls through to the else branch and tears the
        // gateway down.
        if (state.registrationStatus == DjiRegistrationStatus.REGISTERED && state.isProductConnected) {
            startGatewayIfNeeded()
            listener?.onProductConnected(state)
        } else {
            // A disconnect ends any history import; the caller must call requestHistory again
            // afterwards.
            historyRequestActive = false
            stopGateway(preserveHistoryForReconnect = true)
            listener?.onProductDisconnected(state)
        }
    }

    // Synchronized on this, like the swap in stopGateway, so creating and clearing the gateway
    // cannot interleave.
    @Synchronized
    private fun startGatewayIfNeeded() {
        if (gateway != null) {
            return
        }

        val shouldRehydrate = rehydrateOnNextGateway
        rehydrateOnNextGateway = false
        rehydrationActive = shouldRehydrate
        // The session begins before the gateway starts, so callbacks raised during start already
        // carry it.
        val callbackSession = callbackSessionGate.beginSession()
        currentCallbackSession = callbackSession
        val createdGateway = gatewayFactory()
        createdGateway.start(guardedListener(callbackSession))
        // One refresh covers three needs: a history import, a rehydration, or pending original
        // requests waiting for a media list.
        if (historyRequestActive || shouldRehydrate || pendingOriginalRequests.isNotEmpty()) {
            createdGateway.refreshAll()
        }
        gateway = createdGateway
    }

    private fun stopGateway(preserveHistoryForReconnect: Boolean) {
        invalidateCallbacks()
        // The swap happens under the lock, so only one caller gets the gateway to stop; the
        // gateway's own stop call runs outside the lock.
        val gatewayToStop = synchronized(this) {
            gateway.also {
                gateway = null
            }
        }
        // A lost connection while working asks the next gateway to reload the media list.
        if (preserveHistoryForReconnect && gatewayToStop != null && workStarted) {
            rehydrateOnNextGateway = true
        }
        // Known ids belong to the stopped gateway's list and must not satisfy requests sent to the
        // next one.
        knownMediaIds.clear()
        rehydrationActive = false
        gatewayToStop?.stop()
        DroneLatestThumbnailStore.reset()
    }

    private fun guardedListener(callbackSession: Long): DjiMediaListener {
        return object : DjiMediaListener {
            override fun onMediaList(mediaItems: List<DjiMediaItem>) {
                dispatch(callbackSession) {
                    // Reads the flags before anything else, so this list is classified by the
                    // state at its arrival.
                    val importHistory = historyRequestActive
                    val rehydrateExisting = rehydrationActive
                    // Pending requests are resolved for every list, even one not forwarded, which
                    // keeps knownMediaIds current.
                    val pendingOriginalResolution = resolvePendingOriginals(mediaItems)
                    if (importHistory || rehydrateExisting) {
                        // Only the first forwarded list after a reconnect rehydrates; the listener
                        // receives the list before any pending originals are requested.
                        rehydrationActive = false
                        listener?.onMediaList(
                            mediaItems = mediaItems,
                            importHistory = importHistory,
                            rehydrateExisting = rehydrateExisting,
                        )
                        dispatchPendingOriginalResolution(pendingOriginalResolution)
                    } else {
                        dispatchPendingOriginalResolution(pendingOriginalResolution)
                    }
                }
            }

            override fun onNewMedia(mediaItem: DjiMediaItem) {
                dispatch(callbackSession) {
                    // Example: a request for "a" made before "a" is known waits in the map; when
                    // onNewMedia("a") arrives, the request is removed and issued after the
                    // listener hears of "a".
                    val pendingRequest = markKnownMedia(mediaItem.id)
                    listener?.onNewMedia(mediaItem)
                    pendingRequest?.let(::requestPendingOriginal)
                }
            }

            override fun onThumbnailReady(mediaId: String, filePath: String) {
                dispatch(callbackSession) { listener?.onThumbnailReady(mediaId, filePath) }
            }

            override fun onOriginalProgress(mediaId: String, progress: Int) {
                dispatch(callbackSession) { listener?.onOriginalProgress(mediaId, progress) }
            }

            override fun onOriginalReady(mediaId: String, filePath: String) {
                dispatch(callbackSession) { listener?.onOriginalReady(mediaId, filePath) }
            }

            override fun onTransferFailed(
                mediaId: String,
                phase: DjiTransferPhase,
                message: String,
            ) {
                dispatch(callbackSession) { listener?.onTransferFailed(mediaId, phase, message) }
            }

            override fun onGatewayState(message: String) {
                dispatch(callbackSession) { listener?.onGatewayState(message) }
            }
        }
    }

    // Splits all pending requests into those present in the list and those missing, and clears them.
    private fun resolvePendingOriginals(mediaItems: List<DjiMediaItem>): PendingOriginalResolution {
        // Keeps the list order while giving constant-time lookups.
        val availableIds = mediaItems.mapTo(linkedSetOf()) { it.id }
        knownMediaIds.clear()
        knownMediaIds.addAll(availableIds)

        if (pendingOriginalRequests.isEmpty()) {
            return PendingOriginalResolution(ready = emptyList(), missing = emptyList())
        }

        val ready = mutableListOf<PendingOriginalRequest>()
        val missing = mutableListOf<PendingOriginalRequest>()
        pendingOriginalRequests.values.forEach { request ->
            if (availableIds.contains(request.mediaId)) {
                ready += request
            } else {
                missing += request
            }
        }
        (ready + missing).forEach { request -> pendingOriginalRequests.remove(request.mediaId) }
        return PendingOriginalResolution(ready = ready, missing = missing)
    }

    private fun markKnownMedia(mediaId: String): PendingOriginalRequest? {
        knownMediaIds.add(mediaId)
        return pendingOriginalRequests.remove(mediaId)
    }

    private fun dispatchPendingOriginalResolution(resolution: PendingOriginalResolution) {
        resolution.ready.forEach(::requestPendingOriginal)
        // Each missing request is reported as an ORIGINAL-phase failure with a fixed message.
        resolution.missing.forEach { request ->
            listener?.onTransferFailed(
                mediaId = request.mediaId,
                phase = DjiTransferPhase.ORIGINAL,
                message = "无人机媒体不存在或已过期",
            )
        }
    }

    private fun requestPendingOriginal(request: PendingOriginalRequest) {
        // Uses whatever gateway is current; if it is null, the request is dropped.
        gateway?.requestOriginal(request.mediaId, request.targetFile, request.priority)
    }

    private fun dispatch(callbackSession: Long, action: () -> Unit) {
        callbackSessionGate.runIfActive(callbackSession, action)
    }

    private data class PendingOriginalRequest(
        val mediaId: String,
        val targetFile: File,
        val priority: DjiMediaGateway.OriginalPriority,
    )

    private data class PendingOriginalResolution(
        val ready: List<PendingOriginalRequest>,
        val missing: List<PendingOriginalRequest>,
    )

    // onProductConnected and onProductDisconnected come straight from handleSdkState; the other
    // callbacks arrive through the gateway's session-checked dispatch.
    interface Listener {
        fun onGatewayState(message: String)
        fun onProductConnected(state: DjiSdkState)
        fun onProductDisconnected(state: DjiSdkState)
        fun onMediaList(mediaItems: List<DjiMediaItem>, importHistory: Boolean, rehydrateExisting: Boolean)
        fun onNewMedia(mediaItem: DjiMediaItem)
        fun onThumbnailReady(mediaId: String, filePath: String)
        fun onOriginalProgress(mediaId: String, progress: Int)
        fun onOriginalReady(mediaId: String, filePath: String)
        fun onTransferFailed(mediaId: String, phase: DjiTransferPhase, message: String)
    }
}
