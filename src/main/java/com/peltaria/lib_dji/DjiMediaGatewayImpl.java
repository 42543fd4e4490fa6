/*
 * Maintains a local copy of the main camera's SD-card photo list (JPEG and DNG only) through the
 * SDK media manager, and downloads thumbnails and originals into caller-supplied files, reporting
 * progress and results to a DjiMediaListener. All mutable state belongs to one "dji-media-state"
 * handler thread: public requests and SDK callbacks are moved onto it through runOnState or
 * postOnState, while lifecycleLock guards the few fields that other threads read. Only one list
 * pull or one native file task runs at a time, and startDeferredWork picks the next queued job
 * once startup stabilization, the list-state gates and the full-retry gate allow it. An instance
 * is single-use: start acquires ownership from the handoff coordinator, and stop releases it only
 * after the unsettled list pull, original download and thumbnail callback have settled or a
 * timeout has forced teardown.
 */
package com.peltaria.lib_dji;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.camera.CameraStorageLocation;
import dji.sdk.keyvalue.value.camera.DateTime;
import dji.sdk.keyvalue.value.camera.GeneratedMediaFileInfo;
import dji.sdk.keyvalue.value.camera.MediaFileType;
import dji.sdk.keyvalue.value.camera.VideoResolution;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.datacenter.media.MediaFile;
import dji.v5.manager.datacenter.media.MediaFileDownloadListener;
import dji.v5.manager.datacenter.media.MediaFileListData;
import dji.v5.manager.datacenter.media.MediaFileListDataSource;
import dji.v5.manager.datacenter.media.MediaFileListState;
import dji.v5.manager.datacenter.media.MediaFileListStateListener;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;
import dji.v5.manager.interfaces.IMediaManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Construction only stores the handoff coordinator; the SDK is first touched after start() and
 * after the coordinator grants ownership, so two gateways never drive the media manager at once.
 */
final class DjiMediaGatewayImpl implements DjiMediaGateway {
    private static final String TAG = "DjiMediaGateway";
    /**
     * The left-or-main camera is both the SDK component addressed and the first segment of every
     * media id and new-media identity built below.
     */
    private static final ComponentIndexType CAMERA = ComponentIndexType.LEFT_OR_MAIN;
    /**
     * The SD card is the only storage read, and its name is the second segment of media ids and
     * new-media identities.
     */
    private static final CameraStorageLocation STORAGE = CameraStorageLocation.SDCARD;
    /**
     * Each list pull posts its own timeout runnable with this delay; if no READY signal or failure
     * arrives first, handleListPullTimeout stops the camera-side pull and fails the request.
     */
    private static final long LIST_TIMEOUT_MS = 15_000L;
    /**
     * While teardown waits on unsettled native work, the stop calls are reissued after this
     * interval; if work is still unsettled one interval later, teardown is forced.
     */
    private static final long HANDOFF_TEARDOWN_RETRY_MS = 10_000L;
    /**
     * After the session starts, queued work waits this long before mediaSessionReady becomes true,
     * even when the initial list state already allows transfers.
     */
    private static final long STARTUP_STABILIZATION_MS = 1_000L;
    /**
     * Delay used before acting on a newly generated media signal and between retries of a
     * generated-media lookup, giving the camera time to list the new file.
     */
    private static final long NEW_MEDIA_DELAY_MS = 1_500L;
    /**
     * If the full-refresh retry gate is still waiting for a list-state signal after this long, the
     * retry is abandoned and the stored failure is reported.
     */
    private static final long FULL_RETRY_SETTLE_TIMEOUT_MS = 5_000L;

    /**
     * Process-wide counter, so each gateway gets a distinct id starting at 1; the id appears in
     * logs and in thumbnail partial file names.
     */
    private static final AtomicLong NEXT_GATEWAY_ID = new AtomicLong();

    /**
     * Guards started, terminated, ownershipGranted, listener, stateHandler and stateThread for
     * callers off the state thread, and also brackets the thumbnail commit in saveThumbnail.
     */
    private final Object lifecycleLock = new Object();
    /**
     * Identity object for the KeyManager new-media listener, so cancelListen in stopSession
     * removes exactly the registration made in listenNewMedia.
     */
    private final Object newMediaListenerHolder = new Object();
    private final long gatewayId = NEXT_GATEWAY_ID.incrementAndGet();
    private final DjiGatewayHandoffCoordinator handoffCoordinator;
    /**
     * Holds the current session token; stop() invalidates it at once, so SDK callbacks that check
     * isActive or runIfActive stop touching files and the listener before teardown runs on the
     * state thread.
     */
    private final DjiCallbackSessionGate sessionGate = new DjiCallbackSessionGate();
    /**
     * Remembers new-media identities per session so one capture that is reported more than once is
     * queued only once.
     */
    private final DjiNewMediaDeduplicator newMediaDeduplicator = new DjiNewMediaDeduplicator();
    /**
     * Matches a list pull's success callback and list-state signals to its token; cancel(token)
     * returns false once the token is gone, which keeps a late callback and a timeout from both
     * failing the same pull.
     */
    private final DjiMediaListPullGate listPullGate = new DjiMediaListPullGate();
    /**
     * Tracks whether the camera-side list is in a state where file transfers and new pulls may
     * start; its stop calls are always paired through a finally block.
     */
    private final DjiMediaListStateGate listStateGate = new DjiMediaListStateGate();
    /**
     * Drives the retry of a full pull that failed with a retryable error: it waits for a stop and
     * a settling list signal, then a cooldown, then allows one retry.
     */
    private final DjiMediaListRetryGate fullRetryGate = new DjiMediaListRetryGate();
    /**
     * Records which of the list, original and thumbnail native operations teardown still waits
     * for, and reports completion when the last one settles or on timeout.
     */
    private final DjiMediaTeardownGate teardownGate = new DjiMediaTeardownGate();
    /**
     * Holds the single thumbnail or original native transfer in flight; while current() is
     * non-null, no list pull and no other file transfer starts.
     */
    private final DjiNativeFileTaskSlot<NativeFileSession> nativeFileTaskSlot = new DjiNativeFileTaskSlot<>();
    /**
     * Incremented on the SDK thread for every list-state callback before it is posted, so teardown
     * and the full-retry gate can accept only signals numbered after their own snapshot.
     */
    private final AtomicLong listStateSignalSequence = new AtomicLong();

    /**
     * Id to SDK file for every listed item; a full refresh replaces it together with
     * mediaItemsById, and thumbnail and original requests fail when their id is missing.
     */
    private final Map<String, MediaFile> mediaFilesById = new LinkedHashMap<>();
    private final Map<String, DjiMediaItem> mediaItemsById = new LinkedHashMap<>();
    /**
     * Camera file index to the highest attempt number queued for a generated-media lookup;
     * insertion order makes GENERATED_MEDIA serve the oldest index first.
     */
    private final Map<Integer, Integer> pendingNewIndexes = new LinkedHashMap<>();
    /**
     * Ids that are queued, downloading or being saved as thumbnails; a second request for the same
     * id is dropped until the first one ends.
     */
    private final Set<String> thumbnailRequests = new LinkedHashSet<>();
    private final ArrayDeque<ThumbnailRequest> thumbnailQueue = new ArrayDeque<>();
    private final DjiOriginalRequestQueue<OriginalRequest> originalQueue = new DjiOriginalRequestQueue<>();
    /**
     * Single background thread that encodes and writes thumbnail bitmaps so file I/O stays off the
     * state thread; stop() shuts it down with shutdownNow.
     */
    private final ExecutorService thumbnailExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runnables are kept in fields so removeCallbacks can cancel the exact instance that was
     * posted.
     */
    private final Runnable deferredWorkRunnable = this::runDeferredWork;
    private final Runnable startupStabilizationRunnable = this::handleStartupStabilized;
    private final Runnable fullRetryRunnable = this::handleFullRetryCooldownElapsed;
    private final Runnable fullRetrySettleTimeoutRunnable = this::handleFullRetrySettleTimeout;
    private final Runnable teardownTimeoutRunnable = this::handleTeardownTimeout;

    /**
     * Cleared at the end of stopSession, after which every emit call finds no target and does
     * nothing.
     */
    private DjiMediaListener listener;
    private IMediaManager mediaManager;
    private MediaFileListStateListener listStateListener;
    private DjiRemoteShutterController remoteShutterController;
    /**
     * Non-null from start() until teardown or a cancelled wait ends; postOnState and runOnState
     * silently drop work when it is null.
     */
    private Handler stateHandler;
    private HandlerThread stateThread;

    /**
     * Volatile because SDK callback threads (realtime data, dispatch) read it without taking
     * lifecycleLock.
     */
    private volatile boolean started;
    /**
     * Set by stop() and never cleared, so start() refuses to run again on a stopped instance.
     */
    private boolean terminated;
    /**
     * True between the coordinator's grant and teardown release; stop() uses it to decide whether
     * teardown is needed or only the wait has to be cancelled.
     */
    private boolean ownershipGranted;
    /**
     * True during the startup delay; while set, no pull or file transfer starts.
     */
    private boolean startupStabilizing;
    /**
     * Becomes true only when the startup delay ends without teardown, and false again at the start
     * of teardown.
     */
    private boolean mediaSessionReady;
    /**
     * These three flags split the teardown phase: started, done once, and whether the retry
     * timeout has already fired once.
     */
    private boolean teardownStarted;
    private boolean teardownComplete;
    private boolean teardownRetried;
    /**
     * Value of listStateSignalSequence when teardown began; only list-state signals numbered above
     * it can settle the list part of teardown.
     */
    private long teardownAfterListSignal;
    /**
     * The original download and thumbnail that were in flight when teardown began; their late
     * callbacks are matched by identity against these fields.
     */
    private OriginalSession teardownOriginal;
    private ThumbnailSession teardownThumbnail;

    /**
     * A full refresh is queued; pendingFullRefreshAttempt is its attempt number, kept at the
     * maximum of every request merged into it.
     */
    private boolean pendingFullRefresh;
    private int pendingFullRefreshAttempt = 1;
    /**
     * Attempt number and message of the last retryable full-pull failure; the number selects the
     * cooldown delay and the message is reported if the settle timeout fires.
     */
    private int fullRetryFailedAttempt;
    private String fullRetryFailureMessage;
    /**
     * Last state reported by the media manager, or UNKNOWN for null; it feeds the access policy
     * and the teardown wait decision.
     */
    private MediaFileListState currentListState = MediaFileListState.UNKNOWN;
    /**
     * The one list pull in flight, if any; callbacks compare against it by identity to ignore
     * superseded pulls.
     */
    private PullRequest activePull;
    /**
     * Prevents a second deferredWorkRunnable from being posted while one is pending;
     * runDeferredWork and cancelDeferredWork clear it.
     */
    private boolean deferredWorkScheduled;
    /**
     * Thumbnail whose bitmap is being written on the executor after the native slot was released;
     * it is passed to the priority chooser as a busy flag.
     */
    private ThumbnailSession thumbnailSavePending;
    /**
     * Type of the last file transfer started, passed to DjiMediaWorkPriority.next together with
     * the queue flags.
     */
    private DjiMediaWorkPriority.WorkType lastFileWork = DjiMediaWorkPriority.WorkType.NONE;
    /**
     * Token from sessionGate.beginSession in start(); requests and callbacks carry it and compare
     * it against the gate to detect a stopped session.
     */
    private long session;

    /**
     * Rejects a null coordinator at once because every start and stop path calls it.
     */
    DjiMediaGatewayImpl(DjiGatewayHandoffCoordinator handoffCoordinator) {
        if (handoffCoordinator == null) {
            throw new IllegalArgumentException("handoffCoordinator == null");
        }
        this.handoffCoordinator = handoffCoordinator;
    }

    @Override
    public void start(DjiMediaListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener == null");
        }
        // The single-use check and the thread and session setup happen under one lock, so a
        // concurrent stop() sees either none or all of them.
        synchronized (lifecycleLock) {
            if (started || terminated) {
                throw new IllegalStateException("DJI media gateway instances are single-use");
            }
            started = true;
            this.listener = listener;
            stateThread = new HandlerThread("dji-media-state");
            stateThread.start();
            stateHandler = new Handler(stateThread.getLooper());
            session = sessionGate.beginSession();
        }
        // Acquisition runs outside the lock; onOwnershipGranted takes lifecycleLock itself and
        // checks started before using the handler.
        DjiGatewayHandoffCoordinator.Acquisition acquisition =
                handoffCoordinator.acquire(this, this::onOwnershipGranted);
        // The grant callback may already have run, or stop() may have run, between acquire
        // returning and this check; the waiting state is reported only when neither happened.
        if (acquisition == DjiGatewayHandoffCoordinator.Acquisition.WAITING) {
            synchronized (lifecycleLock) {
                if (!started || ownershipGranted) {
                    return;
                }
            }
            DjiFileLog.i(TAG, "handoff_wait owner=" + gatewayId + " session=" + session);
            emitGatewayState("正在等待上一次媒体会话释放");
        }
    }

    /**
     * stop() can be called from any thread and acts only once; it marks the instance terminated,
     * then either cancels a pending ownership wait or runs teardown on the state thread, and
     * always ends by shutting down the thumbnail executor.
     */
    @Override
    public void stop() {
        boolean shouldStop;
        Handler handler;
        HandlerThread thread;
        boolean releaseAfterStop;
        synchronized (lifecycleLock) {
            shouldStop = started;
            if (!shouldStop) {
                return;
            }
            started = false;
            terminated = true;
            handler = stateHandler;
            thread = stateThread;
            releaseAfterStop = ownershipGranted;
        }
        // Invalidating the session before posting teardown makes SDK callbacks already running on
        // other threads stop writing files and dispatching right away.
        sessionGate.invalidateSession();
        // Without ownership nothing was started on the SDK, so the coordinator wait is cancelled
        // and the thread is quit without teardown.
        if (!releaseAfterStop) {
            handoffCoordinator.cancelWaiting(this);
            finishStoppedWithoutOwnership(thread);
        } else if (handler != null) {
            // If stopSession throws, teardown is forced so ownership is still released and the
            // next gateway is not blocked.
            boolean accepted = handler.post(() -> {
                try {
                    stopSession();
                } catch (RuntimeException | LinkageError t) {
                    DjiFileLog.e(TAG, "handoff_teardown_failed owner=" + gatewayId
                            + " session=" + session, t);
                    forceFinishTeardown("teardown_exception");
                }
            });
            // A rejected post means the looper is quitting; ownership is released directly because
            // no teardown callbacks can run anymore.
            if (!accepted) {
                DjiFileLog.w(TAG, "handoff_forced_release owner=" + gatewayId
                        + " session=" + session
                        + " listSettled=false originalSettled=false thumbnailSettled=false"
                        + " cause=state_handler_stopped");
                synchronized (lifecycleLock) {
                    ownershipGranted = false;
                    stateHandler = null;
                    stateThread = null;
                }
                if (thread != null) {
                    thread.quitSafely();
                }
                handoffCoordinator.release(this);
            }
        } else {
            // Ownership without a handler leaves no thread to run teardown on, so release is
            // immediate and logged as forced.
            DjiFileLog.w(TAG, "handoff_forced_release owner=" + gatewayId
                    + " session=" + session
                    + " listSettled=false originalSettled=false thumbnailSettled=false"
                    + " cause=missing_state_handler");
            synchronized (lifecycleLock) {
                ownershipGranted = false;
            }
            handoffCoordinator.release(this);
        }
        // shutdownNow interrupts a thumbnail save that has not yet committed; saveThumbnail then
        // finds the instance stopped and deletes its partial file.
        thumbnailExecutor.shutdownNow();
    }

    /**
     * Queues a full pull with attempt 1, merged by maximum with any pending attempt; work starts
     * now only when the session is ready and nothing is in flight, otherwise the listener is told
     * the refresh waits for the current task.
     */
    @Override
    public void refreshAll() {
        runOnState(() -> {
            enqueuePendingPull(PullReason.FULL, -1, 1);
            if (mediaSessionReady && nativeFileTaskSlot.current() == null
                    && activePull == null) {
                startDeferredWork();
            } else {
                emitGatewayState("当前任务完成后读取无人机照片");
            }
        });
    }

    /**
     * Runs on the state thread so the queues are only touched there; the request is dropped if the
     * gateway has stopped.
     */
    @Override
    public void requestThumbnail(String mediaId, File targetFile) {
        runOnState(() -> enqueueThumbnail(mediaId, targetFile));
    }

    @Override
    public void requestOriginal(String mediaId,
                                File targetFile,
                                OriginalPriority priority) {
        runOnState(() -> enqueueOriginal(mediaId, targetFile, priority));
    }

    /**
     * Runs on the state thread after ownership is granted. The list-state listener is registered
     * before the initial state is read and handled with signal 0, then new-media and shutter
     * listeners start, and finally the startup delay begins. Any SDK error is reported as a
     * MEDIA_LIST failure and leaves mediaSessionReady false, so no queued work runs.
     */
    private void startSession() {
        if (!started || !ownershipGranted) return;
        try {
            mediaManager = MediaDataCenter.getInstance().getMediaManager();
            configureSource();
            listenMediaListState(session);
            handleMediaListState(session, mediaManager.getMediaFileListState(), "initial", 0L);
            listenNewMedia(session);
            startRemoteShutterListener(session);
            beginStartupStabilization();
        } catch (RuntimeException | LinkageError t) {
            emitTransferFailed("", DjiTransferPhase.MEDIA_LIST, "无人机媒体初始化失败：" + safeMessage(t));
        }
    }

    /**
     * Called by the coordinator, possibly on another thread; if stop() already ran, ownership is
     * handed straight back because this instance will never use it.
     */
    private void onOwnershipGranted() {
        Handler handler;
        synchronized (lifecycleLock) {
            if (!started) {
                handoffCoordinator.release(this);
                return;
            }
            ownershipGranted = true;
            handler = stateHandler;
        }
        DjiFileLog.i(TAG, "handoff_acquired owner=" + gatewayId + " session=" + session);
        // If startSession cannot be posted, the grant is undone and released so the coordinator
        // can pass ownership on.
        boolean accepted = handler != null && handler.post(this::startSession);
        if (!accepted) {
            synchronized (lifecycleLock) {
                ownershipGranted = false;
            }
            handoffCoordinator.release(this);
        }
    }

    /**
     * Clears the listener and handler references under the lock before quitting the thread, so
     * later postOnState and runOnState calls find no handler.
     */
    private void finishStoppedWithoutOwnership(HandlerThread threadToQuit) {
        synchronized (lifecycleLock) {
            listener = null;
            stateHandler = null;
            stateThread = null;
        }
        if (threadToQuit != null) {
            threadToQuit.quitSafely();
        }
        DjiFileLog.i(TAG, "handoff_wait_cancelled owner=" + gatewayId
                + " session=" + session);
    }

    /**
     * Runs once on the state thread. It decides which native operations are still unsettled,
     * cancels timers and listeners, stops the camera-side list pull and the original download,
     * clears every queue and cache, and then either finishes at once or waits with the retry
     * timeout. The list counts as unsettled while a pull or retry is active, the state is
     * UPDATING, or the list gate forbids transfers.
     */
    private void stopSession() {
        teardownStarted = true;
        mediaSessionReady = false;
        startupStabilizing = false;
        cancelDeferredWork();
        if (stateHandler != null) {
            stateHandler.removeCallbacks(startupStabilizationRunnable);
            stateHandler.removeCallbacks(fullRetryRunnable);
            stateHandler.removeCallbacks(fullRetrySettleTimeoutRunnable);
        }
        boolean waitList = activePull != null
                || fullRetryGate.isWaiting()
                || currentListState == MediaFileListState.UPDATING
                || !listStateGate.canStartTransfer();
        boolean waitOriginal = activeOriginal() != null;
        boolean waitThumbnail = activeThumbnail() != null;
        // Snapshot taken before any stop call, so a signal caused by the stop below is numbered
        // above it and can settle the list.
        teardownAfterListSignal = listStateSignalSequence.get();
        // begin returns true when nothing had to be waited for, in which case release happens at
        // the end of this method.
        boolean teardownSettledAtStart = teardownGate.begin(waitList, waitOriginal, waitThumbnail);
        DjiFileLog.i(TAG, "handoff_teardown_start owner=" + gatewayId
                + " session=" + session + " waitList=" + waitList
                + " waitOriginal=" + waitOriginal
                + " waitThumbnail=" + waitThumbnail
                + " state=" + currentListState);
        // The field is cleared before stop() so a failing stop cannot be retried on a half-stopped
        // controller; the failure is only logged.
        DjiRemoteShutterController controllerToStop = remoteShutterController;
        if (controllerToStop != null) {
            remoteShutterController = null;
            try {
                controllerToStop.stop();
            } catch (RuntimeException | LinkageError t) {
                DjiFileLog.w(TAG, "清理遥控器快门监听失败 session=" + session, t);
            }
        }
        try {
            KeyManager.getInstance().cancelListen(newMediaListenerHolder);
        } catch (RuntimeException | LinkageError t) {
            DjiFileLog.w(TAG, "清理新媒体监听失败 session=" + session, t);
        }

        // Removing the timeout and cancelling the token makes any late success or failure callback
        // for this pull a no-op.
        PullRequest request = activePull;
        if (request != null) {
            stateHandler.removeCallbacks(request.timeout);
            listPullGate.cancel(request.token);
            activePull = null;
        }

        // The list gate is told a stop is running so canStartTransfer stays false meanwhile;
        // finally reports whether the call returned normally.
        if (waitList && mediaManager != null) {
            listStateGate.onStopStarted();
            boolean stopSettled = false;
            try {
                mediaManager.stopPullMediaFileListFromCamera();
                stopSettled = true;
                DjiFileLog.i(TAG, "list_stop cause=session_stop owner=" + gatewayId
                        + " session=" + session + " state=" + currentListState);
            } catch (RuntimeException | LinkageError t) {
                DjiFileLog.w(TAG, "list_stop_failed cause=session_stop owner=" + gatewayId
                        + " session=" + session + " state=" + currentListState, t);
            } finally {
                listStateGate.onStopFinished(stopSettled);
            }
        }

        // A failure here is only logged; teardown still waits for the original's settle signal or
        // the retry timeout.
        try {
            cancelActiveOriginalForTeardown();
        } catch (RuntimeException | LinkageError t) {
            DjiFileLog.w(TAG, "清理原图下载失败 owner=" + gatewayId
                    + " session=" + session, t);
        }
        // The thumbnail transfer has no stop call here, so teardown only waits for its callback;
        // its id is put back into the cleared set until that callback arrives.
        moveActiveThumbnailToTeardown();
        thumbnailQueue.clear();
        thumbnailRequests.clear();
        if (teardownThumbnail != null) {
            thumbnailRequests.add(teardownThumbnail.request.mediaId);
        }
        // Queued but unstarted work is dropped outright; a later gateway has to be asked again.
        originalQueue.clear();
        pendingNewIndexes.clear();
        mediaFilesById.clear();
        mediaItemsById.clear();
        pendingFullRefresh = false;
        pendingFullRefreshAttempt = 1;
        fullRetryGate.cancel();
        fullRetryFailedAttempt = 0;
        fullRetryFailureMessage = null;
        listPullGate.clear();
        newMediaDeduplicator.clear();
        // Listener cleared last, after every step above that could emit; the dispatch methods then
        // find no target.
        listener = null;

        // The gate may have completed during this method, for example when the original or
        // thumbnail was already settled; otherwise the first retry timeout is armed.
        if (teardownSettledAtStart || teardownGate.isCompleted()) {
            finishTeardown("already_settled", false);
        } else if (stateHandler != null) {
            stateHandler.postDelayed(teardownTimeoutRunnable,
                    HANDOFF_TEARDOWN_RETRY_MS);
        }
    }

    /**
     * Releases the slot, records the download as teardownOriginal, and marks it terminating and
     * closes its file so any later realtime data is dropped. If the native transfer already
     * settled it counts at once; otherwise a stop is requested, and the success, failure and
     * synchronous-throw paths all post to handleTeardownOriginalStop.
     */
    private void cancelActiveOriginalForTeardown() {
        OriginalSession request = activeOriginal();
        if (request != null) {
            nativeFileTaskSlot.release(request);
        }
        teardownOriginal = request;
        if (request == null) {
            return;
        }
        request.terminating = true;
        request.close();
        if (request.isNativeSettled()) {
            teardownGate.onOriginalSettled();
            return;
        }
        // The second argument handles a throwable raised by the stop call itself, which is treated
        // like a failed stop.
        DjiSynchronousCallGuard.run(() -> request.request.mediaFile.stopPullOriginalMediaFileFromCamera(
                new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        postOnState(() -> handleTeardownOriginalStop(request, true, null));
                    }

                    @Override
                    public void onFailure(IDJIError error) {
                        postOnState(() -> handleTeardownOriginalStop(
                                request, false, errorDescription(error)));
                    }
                }), throwable -> postOnState(() ->
                handleTeardownOriginalStop(request, false, safeMessage(throwable))));
    }

    /**
     * Results are ignored once teardown has finished or when they belong to a different download
     * object, for example one from an earlier stop attempt that arrives late.
     */
    private void handleTeardownOriginalStop(OriginalSession request,
                                             boolean settled,
                                             String failureMessage) {
        if (!teardownStarted || teardownComplete || teardownOriginal != request) {
            return;
        }
        if (settled) {
            request.markNativeSettled();
            DjiFileLog.i(TAG, "original_stop_settled cause=session_stop owner="
                    + gatewayId + " session=" + session + " mediaId=" + request.request.mediaId);
        } else {
            DjiFileLog.w(TAG, "original_stop_failed cause=session_stop owner="
                    + gatewayId + " session=" + session + " mediaId=" + request.request.mediaId
                    + " error=" + failureMessage);
        }
        // A failed stop still reports to the gate, which decides whether that settles the original
        // part of teardown; only a true return finishes teardown.
        if (teardownGate.onOriginalStopFinished(settled)) {
            finishTeardown("original_stop_success", false);
        }
    }

    /**
     * Called when a download callback (finish, failure or start failure) arrives after the session
     * was invalidated; that terminal callback settles the original regardless of the stop request.
     */
    private void handleTeardownOriginalTerminal(OriginalSession request, String source) {
        if (!teardownStarted || teardownComplete || teardownOriginal != request) return;
        DjiFileLog.i(TAG, "original_terminal cause=session_stop owner="
                + gatewayId + " session=" + session
                + " mediaId=" + request.request.mediaId
                + " source=" + source);
        if (teardownGate.onOriginalSettled()) {
            finishTeardown("original_" + source, false);
        }
    }

    /**
     * Unlike an original, a thumbnail transfer gets no stop request; if its callback already ran
     * it counts as settled at once, otherwise teardown waits for handleTeardownThumbnailTerminal.
     */
    private void moveActiveThumbnailToTeardown() {
        ThumbnailSession request = activeThumbnail();
        if (request != null) {
            nativeFileTaskSlot.release(request);
        }
        teardownThumbnail = request;
        if (request == null) return;
        if (request.isNativeSettled()) {
            teardownThumbnail = null;
            thumbnailRequests.remove(request.request.mediaId);
            DjiFileLog.i(TAG, "thumbnail_terminal cause=session_stop owner="
                    + gatewayId + " session=" + session + " mediaId="
                    + request.request.mediaId + " source=already_settled");
            teardownGate.onThumbnailSettled();
            return;
        }
        DjiFileLog.i(TAG, "thumbnail_wait cause=session_stop owner="
                + gatewayId + " session=" + session
                + " mediaId=" + request.request.mediaId);
    }

    /**
     * Matches by identity against teardownThumbnail, so a callback for an older thumbnail cannot
     * settle the current teardown.
     */
    private void handleTeardownThumbnailTerminal(ThumbnailSession request, String source) {
        if (!teardownStarted || teardownComplete || teardownThumbnail != request) return;
        teardownThumbnail = null;
        thumbnailRequests.remove(request.request.mediaId);
        DjiFileLog.i(TAG, "thumbnail_terminal cause=session_stop owner="
                + gatewayId + " session=" + session
                + " mediaId=" + request.request.mediaId + " source=" + source);
        if (teardownGate.onThumbnailSettled()) {
            finishTeardown("thumbnail_" + source, false);
        }
    }

    /**
     * Fires HANDOFF_TEARDOWN_RETRY_MS after teardown starts and reissues the stops that have not
     * settled. If the gate is still incomplete when it fires again, teardown is forced.
     */
    private void handleTeardownTimeout() {
        if (!teardownStarted || teardownComplete) return;
        boolean listSettled = teardownGate.isListSettled();
        boolean originalSettled = teardownGate.isOriginalSettled();
        boolean thumbnailSettled = teardownGate.isThumbnailSettled();
        DjiFileLog.w(TAG, "handoff_teardown_retry owner=" + gatewayId
                + " session=" + session
                + " listSettled=" + listSettled
                + " originalSettled=" + originalSettled
                + " thumbnailSettled=" + thumbnailSettled
                + " state=" + currentListState
                + " retryMs=" + HANDOFF_TEARDOWN_RETRY_MS);
        // The first firing only retries the stops; the second firing, one more interval later,
        // forces release regardless of what is still unsettled.
        if (teardownRetried) {
            forceFinishTeardown("retry_timeout");
            return;
        }
        teardownRetried = true;
        // Only the parts reported unsettled are retried; the thumbnail has no stop call, so it can
        // only settle through its own callback.
        retryTeardownStopAttempts(listSettled, originalSettled);
        if (teardownGate.isCompleted()) {
            finishTeardown("retry_settled", false);
        } else if (stateHandler != null) {
            stateHandler.postDelayed(teardownTimeoutRunnable,
                    HANDOFF_TEARDOWN_RETRY_MS);
        }
    }

    /**
     * Reissues the list stop if the list is unsettled and the original stop if the download is
     * unsettled; results of the original stop arrive through handleTeardownOriginalStop as before.
     */
    private void retryTeardownStopAttempts(boolean listSettled, boolean originalSettled) {
        if (!listSettled && mediaManager != null) {
            try {
                mediaManager.stopPullMediaFileListFromCamera();
            } catch (RuntimeException | LinkageError t) {
                DjiFileLog.w(TAG, "list_stop_failed cause=handoff_retry owner=" + gatewayId
                        + " session=" + session + " state=" + currentListState, t);
            }
        }
        OriginalSession request = teardownOriginal;
        if (!originalSettled && request != null) {
            // The download may have finished after teardown began without its terminal callback
            // having reached the gate yet; marking it settled here avoids a needless stop.
            if (request.isNativeSettled()) {
                teardownGate.onOriginalSettled();
                return;
            }
            DjiSynchronousCallGuard.run(() -> request.request.mediaFile.stopPullOriginalMediaFileFromCamera(
                    new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onSuccess() {
                            postOnState(() -> handleTeardownOriginalStop(request, true, null));
                        }

                        @Override
                        public void onFailure(IDJIError error) {
                            postOnState(() -> handleTeardownOriginalStop(
                                    request, false, errorDescription(error)));
                        }
                    }), throwable -> postOnState(() ->
                    handleTeardownOriginalStop(request, false, safeMessage(throwable))));
        }
    }

    /**
     * Releases ownership even though native work may still be running. The begin call covers the
     * case where teardown state was never set up, so onTimeout always acts on a begun gate.
     */
    private void forceFinishTeardown(String cause) {
        if (!teardownStarted) {
            teardownStarted = true;
            teardownGate.begin(true, true, true);
        }
        teardownGate.onTimeout();
        finishTeardown(cause, true);
    }

    /**
     * Idempotent via teardownComplete. It cancels every posted runnable, removes the list-state
     * listener, resets the list gate, clears the handler under the lock and quits the thread; the
     * coordinator release comes last so the next gateway starts only after this one has let go of
     * the SDK listener.
     */
    private void finishTeardown(String cause, boolean forced) {
        if (teardownComplete) return;
        teardownComplete = true;
        Handler handler = stateHandler;
        HandlerThread thread = stateThread;
        if (handler != null) {
            handler.removeCallbacks(teardownTimeoutRunnable);
            handler.removeCallbacks(startupStabilizationRunnable);
            handler.removeCallbacks(fullRetryRunnable);
            handler.removeCallbacks(fullRetrySettleTimeoutRunnable);
            handler.removeCallbacks(deferredWorkRunnable);
        }
        IMediaManager manager = mediaManager;
        MediaFileListStateListener stateListener = listStateListener;
        if (manager != null && stateListener != null) {
            try {
                manager.removeMediaFileListStateListener(stateListener);
            } catch (RuntimeException | LinkageError t) {
                DjiFileLog.w(TAG, "清理媒体列表状态监听失败 owner=" + gatewayId
                        + " session=" + session, t);
            }
        }
        listStateListener = null;
        mediaManager = null;
        teardownOriginal = null;
        teardownThumbnail = null;
        listStateGate.reset();
        currentListState = MediaFileListState.UNKNOWN;
        synchronized (lifecycleLock) {
            ownershipGranted = false;
            stateHandler = null;
            stateThread = null;
        }
        if (thread != null) {
            thread.quitSafely();
        }
        DjiFileLog.i(TAG, "handoff_release owner=" + gatewayId + " session=" + session
                + " cause=" + cause + " forced=" + forced);
        handoffCoordinator.release(this);
    }

    /**
     * Points the media manager at the main camera's SD card before any state is read or pulled.
     */
    private void configureSource() {
        mediaManager.setMediaFileDataSource(new MediaFileListDataSource.Builder()
                .setIndexType(CAMERA)
                .setLocation(STORAGE)
                .build());
    }

    /**
     * Marks the session as stabilizing and posts handleStartupStabilized after
     * STARTUP_STABILIZATION_MS; every start path checks startupStabilizing.
     */
    private void beginStartupStabilization() {
        if (!started || stateHandler == null) return;
        startupStabilizing = true;
        DjiFileLog.i(TAG, "media_startup_wait owner=" + gatewayId + " session=" + session
                + " delayMs=" + STARTUP_STABILIZATION_MS
                + " state=" + currentListState);
        emitGatewayState("正在等待无人机媒体会话稳定");
        stateHandler.postDelayed(startupStabilizationRunnable, STARTUP_STABILIZATION_MS);
    }

    /**
     * Does nothing if teardown began or the stabilizing flag was cleared meanwhile; otherwise it
     * opens the session and starts anything queued before it was ready, such as an early
     * refreshAll.
     */
    private void handleStartupStabilized() {
        if (!started || teardownStarted || !startupStabilizing || mediaManager == null) {
            return;
        }
        startupStabilizing = false;
        mediaSessionReady = true;
        DjiFileLog.i(TAG, "media_startup_ready owner=" + gatewayId + " session=" + session
                + " state=" + currentListState + " pending=" + hasDeferredWork());
        emitGatewayState("无人机媒体会话已就绪");
        startDeferredWork();
    }

    /**
     * The signal number is taken on the SDK thread when the callback arrives, so numbering follows
     * arrival order even though handling is posted. After teardown begins, signals go to the
     * teardown handler instead.
     */
    private void listenMediaListState(long sessionId) {
        listStateListener = state -> {
            long signal = listStateSignalSequence.incrementAndGet();
            postOnState(() -> {
                if (teardownStarted) {
                    handleTeardownMediaListState(sessionId, state, signal);
                } else if (started) {
                    handleMediaListState(sessionId, state, "listener", signal);
                }
            });
        };
        mediaManager.addMediaFileListStateListener(listStateListener);
    }

    /**
     * Applies a list-state signal on the state thread: it records the state, feeds non-WAIT
     * decisions to the retry gate, updates the list gate, advances an active pull and, for the
     * retry, cancels its timers or starts its cooldown. It ends by trying queued work when no pull
     * is active and transfers are allowed. Signals from an invalidated session are dropped.
     */
    private void handleMediaListState(long sessionId,
                                      MediaFileListState state,
                                      String source,
                                      long signal) {
        if (!sessionGate.isActive(sessionId)) return;
        MediaFileListState reportedState = state == null ? MediaFileListState.UNKNOWN : state;
        currentListState = reportedState;
        DjiMediaListAccessPolicy.State accessState = listAccessState(reportedState);
        DjiMediaListAccessPolicy.Decision decision = DjiMediaListAccessPolicy.decide(accessState);
        boolean retryWasWaiting = fullRetryGate.isWaiting();
        // WAIT decisions are never shown to the retry gate, so states like UPDATING or UNKNOWN
        // cannot release or cool down a pending retry.
        DjiMediaListRetryGate.SignalResult retrySignalResult =
                decision == DjiMediaListAccessPolicy.Decision.WAIT
                        ? DjiMediaListRetryGate.SignalResult.IGNORED
                        : fullRetryGate.onListState(signal, accessState);
        boolean retrySignalDecisive = decision != DjiMediaListAccessPolicy.Decision.WAIT;
        boolean retrySignalCompleted = retrySignalResult != DjiMediaListRetryGate.SignalResult.IGNORED;
        // A retry that was waiting and was not released by this signal keeps the list gate
        // uncertain, so no transfer slips in between the failed pull and its retry.
        boolean retrySignalDidNotRelease = retryWasWaiting && !retrySignalCompleted;
        // Priority order: UPDATING always blocks, then an unreleased retry, then a decisive state
        // settles the gate, and anything else leaves it uncertain.
        if (currentListState == MediaFileListState.UPDATING) {
            listStateGate.onUpdating();
        } else if (retrySignalDidNotRelease) {
            listStateGate.onUncertain();
        } else if (retrySignalDecisive) {
            listStateGate.onSettled();
        } else {
            listStateGate.onUncertain();
        }
        DjiFileLog.i(TAG, "list_state source=" + source + " session=" + sessionId
                + " state=" + currentListState + " active=" + pullDescription(activePull));

        // Only UPDATING and UP_TO_DATE advance the pull gate; IDLE and UNKNOWN leave an active
        // pull waiting for its own callback or timeout.
        DjiMediaListPullGate.SignalResult pullSignalResult = DjiMediaListPullGate.SignalResult.WAITING;
        PullRequest request = activePull;
        if (request != null) {
            if (currentListState == MediaFileListState.UPDATING) {
                pullSignalResult = listPullGate.onUpdating();
            } else if (currentListState == MediaFileListState.UP_TO_DATE) {
                pullSignalResult = listPullGate.onUpToDate();
            }
        }
        // Returning here is enough because finishActivePull reads the list and then calls
        // startDeferredWork itself.
        if (pullSignalResult == DjiMediaListPullGate.SignalResult.READY) {
            finishActivePull();
            return;
        }
        // CACHE_READY means the list can be read from cache, so both the settle timeout and any
        // cooldown timer are cancelled.
        if (retrySignalResult == DjiMediaListRetryGate.SignalResult.CACHE_READY) {
            stateHandler.removeCallbacks(fullRetrySettleTimeoutRunnable);
            stateHandler.removeCallbacks(fullRetryRunnable);
            DjiFileLog.i(TAG, "list_retry_cache_ready owner=" + gatewayId
                    + " session=" + session + " signal=" + signal
                    + " state=" + currentListState);
        } else if (retrySignalResult == DjiMediaListRetryGate.SignalResult.COOLDOWN_STARTED) {
            // The cooldown length comes from the failed attempt number; fullRetryRunnable then
            // lets the retry through when it fires.
            stateHandler.removeCallbacks(fullRetrySettleTimeoutRunnable);
            DjiFileLog.i(TAG, "list_retry_settled owner=" + gatewayId
                    + " session=" + session + " signal=" + signal
                    + " state=" + currentListState);
            long delay = DjiMediaListRetryPolicy.retryDelayMillis(fullRetryFailedAttempt);
            stateHandler.removeCallbacks(fullRetryRunnable);
            stateHandler.postDelayed(fullRetryRunnable, delay);
            DjiFileLog.i(TAG, "list_retry_cooldown owner=" + gatewayId
                    + " session=" + session + " failedAttempt=" + fullRetryFailedAttempt
                    + " delayMs=" + delay + " state=" + currentListState);
        }
        // Cancelling first means an earlier delayed schedule, such as the new-media delay, is
        // dropped in favour of starting now.
        if (activePull == null && listStateGate.canStartTransfer()) {
            cancelDeferredWork();
            startDeferredWork();
        }
    }

    /**
     * Only the teardown path sees signals here. The list part settles on an UP_TO_DATE or IDLE
     * signal numbered after the snapshot: with a snapshot of 7, a signal numbered 7 still being
     * handled is ignored, while signal 8 reporting IDLE settles the list.
     */
    private void handleTeardownMediaListState(long sessionId,
                                              MediaFileListState state,
                                              long signal) {
        if (teardownComplete || sessionId != session) return;
        currentListState = state == null ? MediaFileListState.UNKNOWN : state;
        DjiFileLog.i(TAG, "list_state cause=session_stop owner=" + gatewayId
                + " session=" + session + " signal=" + signal
                + " state=" + currentListState);
        boolean settled = signal > teardownAfterListSignal
                && (currentListState == MediaFileListState.UP_TO_DATE
                || currentListState == MediaFileListState.IDLE);
        if (settled && teardownGate.onListSettled()) {
            finishTeardown("list_settled", false);
        }
    }

    /**
     * The identity of the value already present is registered with the deduplicator before
     * listening, so if the listener later delivers that same value it is dropped as a duplicate
     * rather than queued as new.
     */
    private void listenNewMedia(long sessionId) {
        DJIKey<GeneratedMediaFileInfo> key = KeyTools.createKey(
                CameraKey.KeyNewlyGeneratedMediaFile, CAMERA);
        String initialIdentity = generatedIdentity(KeyManager.getInstance().getValue(key));
        if (initialIdentity != null) {
            newMediaDeduplicator.accept(sessionId, initialIdentity);
        }
        KeyManager.getInstance().listen(key, newMediaListenerHolder,
                (oldValue, newValue) -> runOnState(() -> handleGeneratedMedia(sessionId, newValue)));
    }

    /**
     * The controller shares the state handler and stops acting as soon as the gateway stops or the
     * session is invalidated; a failed start is cleaned up and reported only as a gateway state,
     * not as a transfer failure.
     */
    private void startRemoteShutterListener(long sessionId) {
        DjiRemoteShutterController controller = new DjiRemoteShutterController(
                stateHandler,
                () -> started && sessionGate.isActive(sessionId),
                this::emitGatewayState
        );
        try {
            controller.start();
            remoteShutterController = controller;
        } catch (RuntimeException | LinkageError t) {
            remoteShutterController = null;
            String message = safeMessage(t);
            try {
                controller.stop();
            } catch (RuntimeException | LinkageError cleanupFailure) {
                message += "；清理快门监听失败：" + safeMessage(cleanupFailure);
            }
            emitGatewayState("遥控器快门监听失败：" + message);
        }
    }

    /**
     * A capture is queued only if it is JPEG or DNG, has a non-negative index and has not been
     * seen in this session; it is processed after NEW_MEDIA_DELAY_MS rather than at once.
     */
    private void handleGeneratedMedia(long sessionId, GeneratedMediaFileInfo info) {
        if (!sessionGate.isActive(sessionId)) return;
        String identity = generatedIdentity(info);
        Integer index = info == null ? null : info.getIndex();
        if (identity == null || index == null || index < 0
                || !newMediaDeduplicator.accept(sessionId, identity)) {
            return;
        }
        enqueuePendingPull(PullReason.GENERATED, index, 1);
        emitGatewayState("检测到新照片，正在同步");
        scheduleDeferredWork(NEW_MEDIA_DELAY_MS);
    }

    /**
     * Builds the deduplication key from camera, storage, index, size and creation time; for
     * example index 12, size 5000 and no creation time give LEFT_OR_MAIN:SDCARD:12:5000:unknown.
     * Other file types or a missing index give null and are ignored.
     */
    private String generatedIdentity(GeneratedMediaFileInfo info) {
        if (info == null || mediaKind(info.getType()) == null || info.getIndex() == null) {
            return null;
        }
        return CAMERA.name() + ':' + STORAGE.name() + ':' + info.getIndex() + ':'
                + info.getFileSize() + ':' + dateToken(info.getCreateTime());
    }

    private DjiMediaListAccessPolicy.Decision currentListAccessDecision() {
        return DjiMediaListAccessPolicy.decide(currentListAccessState());
    }

    private DjiMediaListAccessPolicy.State currentListAccessState() {
        return listAccessState(currentListState);
    }

    /**
     * Maps the SDK state onto the policy's states; null and any other value become UNKNOWN, which
     * the policy treats on its own terms.
     */
    private DjiMediaListAccessPolicy.State listAccessState(MediaFileListState state) {
        if (state == MediaFileListState.UP_TO_DATE) {
            return DjiMediaListAccessPolicy.State.UP_TO_DATE;
        }
        if (state == MediaFileListState.IDLE) {
            return DjiMediaListAccessPolicy.State.IDLE;
        }
        if (state == MediaFileListState.UPDATING) {
            return DjiMediaListAccessPolicy.State.UPDATING;
        }
        return DjiMediaListAccessPolicy.State.UNKNOWN;
    }

    private void logListAccessWait(PullReason reason, int index, int attempt) {
        DjiFileLog.i(TAG, "list_wait session=" + session + " reason=" + reason
                + " index=" + index + " attempt=" + attempt
                + " state=" + currentListState
                + " decision=" + currentListAccessDecision());
    }

    /**
     * Starts a camera-side list pull for a full list (index -1, count -1) or for a single new
     * index (count 1). The request is queued again instead when the session is not ready, a retry
     * blocks, a pull or file transfer is in flight, the list gate forbids transfers, or the policy
     * forbids pulling in the current state.
     */
    private void startListPull(PullReason reason, int index, int attempt) {
        if (!started || !mediaSessionReady || startupStabilizing
                || mediaManager == null || fullRetryGate.isBlocking()) {
            enqueuePendingPull(reason, index, attempt);
            return;
        }
        if (activePull != null || nativeFileTaskSlot.current() != null
                || !listStateGate.canStartTransfer()) {
            enqueuePendingPull(reason, index, attempt);
            DjiFileLog.i(TAG, "list_defer session=" + session
                    + " reason=" + reason + " index=" + index
                    + " attempt=" + attempt + " state=" + currentListState
                    + " active=" + pullDescription(activePull)
                    + " fileTask=" + activeFileTaskDescription());
            return;
        }
        DjiMediaListAccessPolicy.State accessState = currentListAccessState();
        DjiMediaListAccessPolicy.Decision decision =
                DjiMediaListAccessPolicy.decide(accessState);
        if (!DjiMediaListAccessPolicy.canStartPull(accessState)) {
            enqueuePendingPull(reason, index, attempt);
            DjiFileLog.w(TAG, "list_pull_rejected session=" + session
                    + " reason=" + reason + " index=" + index
                    + " attempt=" + attempt + " state=" + currentListState
                    + " decision=" + decision);
            // A rejected pull whose decision is READ_CACHE means the list can be read from cache,
            // so deferred work is scheduled to run on the next loop and take that path.
            if (decision == DjiMediaListAccessPolicy.Decision.READ_CACHE) {
                scheduleDeferredWork(0L);
            }
            return;
        }
        // The index leaves the pending map only once its pull actually starts; a retry puts it
        // back with a higher attempt number.
        if (reason == PullReason.GENERATED) {
            pendingNewIndexes.remove(index);
        }
        cancelDeferredWork();
        // Each pull gets a fresh token from the gate; callbacks and the timeout carry it so they
        // can tell whether their pull is still the one in flight.
        long token = listPullGate.begin();
        PullRequest request = new PullRequest(session, token, reason, index, attempt);
        activePull = request;
        // The timeout runnable belongs to this request object, so removing it later cannot cancel
        // another pull's timeout.
        stateHandler.postDelayed(request.timeout, LIST_TIMEOUT_MS);
        DjiFileLog.i(TAG, "list_start session=" + session + " token=" + token
                + " reason=" + reason + " index=" + index
                + " attempt=" + attempt + " state=" + currentListState);
        emitGatewayState(reason == PullReason.FULL ? "正在读取无人机照片" : "正在同步新照片");

        PullMediaFileListParam param = new PullMediaFileListParam.Builder()
                .mediaFileIndex(index)
                .count(reason == PullReason.FULL ? -1 : 1)
                .build();
        try {
            mediaManager.pullMediaFileListFromCamera(param, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    runOnState(() -> {
                        if (!isActive(request)) return;
                        // The gate combines this callback with the list-state signals; only when
                        // it reports READY is the cache read, otherwise handleMediaListState
                        // finishes the pull when the matching state arrives.
                        DjiMediaListPullGate.SignalResult signal = listPullGate.onPullSucceeded(token);
                        DjiFileLog.i(TAG, "list_callback_success session=" + request.session
                                + " token=" + token + " reason=" + reason
                                + " index=" + index + " state=" + currentListState
                                + " signal=" + signal);
                        if (signal == DjiMediaListPullGate.SignalResult.READY) {
                            finishActivePull();
                        }
                    });
                }

                @Override
                public void onFailure(IDJIError error) {
                    runOnState(() -> {
                        // cancel(token) fails if the timeout or teardown already cancelled this
                        // token, so each pull is failed at most once.
                        if (!isActive(request) || !listPullGate.cancel(token)) {
                            return;
                        }
                        String description = errorDescription(error);
                        DjiFileLog.w(TAG, "list_callback_failure session=" + request.session
                                + " token=" + token + " reason=" + reason
                                + " index=" + index + " state=" + currentListState
                                + " error=" + description);
                        String message = "读取无人机媒体失败：" + description;
                        // Only full pulls are retried, and only when the retry policy accepts the
                        // attempt number and the error's description, hint and code; a failed
                        // generated pull goes through failActivePull, which schedules its own
                        // retry.
                        if (reason == PullReason.FULL
                                && DjiMediaListRetryPolicy.shouldRetryFull(
                                        request.attempt,
                                        error == null ? null : error.description(),
                                        error == null ? null : error.hint(),
                                        error == null ? null : error.errorCode())) {
                            retryFullAfterCannotExecute(request, message);
                        } else {
                            failActivePull(message);
                        }
                    });
                }
            });
        } catch (RuntimeException | LinkageError t) {
            // A synchronous throw from the SDK call is handled like a failure callback, guarded by
            // the same token check.
            if (isActive(request) && listPullGate.cancel(token)) {
                DjiFileLog.w(TAG, "list_start_failure session=" + request.session
                        + " token=" + token + " reason=" + reason
                        + " index=" + index + " state=" + currentListState, t);
                failActivePull("发起无人机媒体读取失败：" + safeMessage(t));
            }
        }
    }

    /**
     * Called when the pull gate reports READY; removes the timeout and reads the list as a pull
     * result, which also clears activePull.
     */
    private void finishActivePull() {
        PullRequest request = activePull;
        if (request == null || !sessionGate.isActive(request.session)) return;
        stateHandler.removeCallbacks(request.timeout);
        consumeListCache(request, true);
    }

    /**
     * The access decision is checked again because the state may have changed since this path was
     * chosen; unless it is still READ_CACHE the request is queued again unchanged.
     */
    private void consumeCachedList(PullReason reason, int index, int attempt) {
        DjiMediaListAccessPolicy.Decision decision = currentListAccessDecision();
        if (!started || mediaManager == null
                || decision != DjiMediaListAccessPolicy.Decision.READ_CACHE) {
            enqueuePendingPull(reason, index, attempt);
            DjiFileLog.i(TAG, "list_cache_defer session=" + session
                    + " reason=" + reason + " index=" + index
                    + " attempt=" + attempt + " state=" + currentListState
                    + " decision=" + decision);
            return;
        }
        if (reason == PullReason.GENERATED) {
            pendingNewIndexes.remove(index);
        }
        cancelDeferredWork();
        consumeListCache(new ListRequest(session, reason, index, attempt), false);
    }

    /**
     * Reads the media manager's current list into a copy and applies it. A full request replaces
     * both maps and dispatches the sorted list; a generated request looks up its index, and either
     * adds and dispatches that one item or passes it to retryGenerated. Missing data and parse
     * errors fail the request the same way as a failed pull when fromPull is set.
     */
    private void consumeListCache(ListRequest request, boolean fromPull) {
        if (!sessionGate.isActive(request.session)) return;
        List<MediaFile> rawList;
        try {
            MediaFileListData listData = mediaManager.getMediaFileListData();
            List<MediaFile> listFromData = listData == null ? null : listData.getData();
            if (listFromData == null) {
                failListRequest(request, fromPull, "无人机媒体列表数据为空");
                return;
            }
            rawList = new ArrayList<>(listFromData);
        } catch (RuntimeException | LinkageError t) {
            DjiFileLog.w(TAG, "list_data_failure session=" + request.session
                    + " token=" + listRequestToken(request)
                    + " reason=" + request.reason
                    + " index=" + request.index
                    + " state=" + currentListState, t);
            failListRequest(request, fromPull, "读取无人机媒体列表数据失败：" + safeMessage(t));
            return;
        }
        DjiFileLog.i(TAG, "list_cache_read session=" + request.session
                + " token=" + listRequestToken(request)
                + " reason=" + request.reason
                + " index=" + request.index
                + " attempt=" + request.attempt
                + " state=" + currentListState
                + " source=" + (fromPull ? "pull" : "cache")
                + " rawCount=" + rawList.size());
        // The list is parsed into new maps first, so an exception leaves the previous maps in
        // place before the failure is reported.
        if (request.reason == PullReason.FULL) {
            List<DjiMediaItem> mediaItems;
            try {
                mediaItems = replaceFullList(rawList);
            } catch (RuntimeException | LinkageError t) {
                failMediaListParsing(request, fromPull, t);
                return;
            }
            completeListRequest(fromPull);
            dispatchListener(request.session, listener -> listener.onMediaList(mediaItems));
            emitGatewayState("无人机照片列表已更新");
        } else {
            MediaFile mediaFile;
            DjiMediaItem mediaItem;
            try {
                mediaFile = null;
                // Only a JPEG or DNG entry with the requested index counts; any other type at that
                // index is treated as not yet listed.
                for (MediaFile candidate : rawList) {
                    if (candidate.getFileIndex() == request.index && mediaKind(candidate.getFileType()) != null) {
                        mediaFile = candidate;
                        break;
                    }
                }
                mediaItem = mediaFile == null ? null : toMediaItem(mediaFile);
            } catch (RuntimeException | LinkageError t) {
                failMediaListParsing(request, fromPull, t);
                return;
            }
            // The policy decides from whether a valid item was found and the attempt number;
            // anything other than DISPATCH goes to retryGenerated, which may retry or give up.
            DjiMediaListAccessPolicy.GeneratedCacheDecision generatedDecision =
                    DjiMediaListAccessPolicy.generatedCacheDecision(
                            mediaItem != null, request.attempt);
            if (generatedDecision
                    != DjiMediaListAccessPolicy.GeneratedCacheDecision.DISPATCH) {
                // activePull is cleared before the retry so the requeued lookup can start a new
                // pull.
                completeListRequest(fromPull);
                retryGenerated(request, mediaFile == null
                        ? "无人机尚未返回新照片元数据" : "新照片元数据无效");
                return;
            }
            mediaFilesById.put(mediaItem.getId(), mediaFile);
            mediaItemsById.put(mediaItem.getId(), mediaItem);
            pendingNewIndexes.remove(request.index);
            completeListRequest(fromPull);
            dispatchListener(request.session, listener -> listener.onNewMedia(mediaItem));
            emitGatewayState("新照片已同步");
        }
        // Continues with the next queued job; this is how a refresh followed by queued thumbnails
        // proceeds without another trigger.
        startDeferredWork();
    }

    /**
     * Skips files that toMediaItem rejects and sorts the rest by camera file index, highest first:
     * indexes 3, 10 and 7 come out as 10, 7, 3. Both maps are replaced only after the whole list
     * has parsed, and the returned list cannot be modified.
     */
    private List<DjiMediaItem> replaceFullList(List<MediaFile> rawList) {
        Map<String, MediaFile> files = new LinkedHashMap<>();
        Map<String, DjiMediaItem> items = new LinkedHashMap<>();
        List<DjiMediaItem> ordered = new ArrayList<>();
        for (MediaFile file : rawList) {
            DjiMediaItem item = toMediaItem(file);
            if (item == null) {
                continue;
            }
            files.put(item.getId(), file);
            items.put(item.getId(), item);
            ordered.add(item);
        }
        ordered.sort((left, right) -> Integer.compare(right.getFileIndex(), left.getFileIndex()));
        mediaFilesById.clear();
        mediaFilesById.putAll(files);
        mediaItemsById.clear();
        mediaItemsById.putAll(items);
        return Collections.unmodifiableList(ordered);
    }

    /**
     * Only pulls own activePull; a cache read leaves any pull state untouched.
     */
    private void completeListRequest(boolean fromPull) {
        if (fromPull) activePull = null;
    }

    private String listRequestToken(ListRequest request) {
        return request instanceof PullRequest
                ? String.valueOf(((PullRequest) request).token)
                : "cache";
    }

    private void failMediaListParsing(ListRequest request,
                                      boolean fromPull,
                                      Throwable throwable) {
        DjiFileLog.w(TAG, "list_parse_failure session=" + request.session
                + " token=" + listRequestToken(request)
                + " reason=" + request.reason + " index=" + request.index
                + " state=" + currentListState, throwable);
        failListRequest(request, fromPull,
                "解析无人机媒体列表失败：" + safeMessage(throwable));
    }

    /**
     * Pull failures go through failActivePull, which also clears the pull and its timeout; cache
     * failures are reported here and then either retried as a generated lookup or followed by the
     * next job.
     */
    private void failListRequest(ListRequest request, boolean fromPull, String message) {
        if (fromPull) {
            failActivePull(message);
        } else {
            DjiFileLog.w(TAG, "list_fail session=" + request.session
                    + " token=cache"
                    + " reason=" + request.reason
                    + " index=" + request.index
                    + " attempt=" + request.attempt
                    + " state=" + currentListState
                    + " message=" + message);
            emitTransferFailed("", DjiTransferPhase.MEDIA_LIST, message);
            if (request.reason == PullReason.GENERATED) {
                retryGenerated(request, message);
            } else {
                startDeferredWork();
            }
        }
    }

    /**
     * Asks the policy with found=false. FAIL drops the index and reports the message; otherwise
     * the index is queued again with attempt + 1 and retried after NEW_MEDIA_DELAY_MS. Because
     * pending attempts merge by maximum, the counter never goes back down.
     */
    private void retryGenerated(ListRequest request, String message) {
        DjiMediaListAccessPolicy.GeneratedCacheDecision decision =
                DjiMediaListAccessPolicy.generatedCacheDecision(
                        false, request.attempt);
        if (decision == DjiMediaListAccessPolicy.GeneratedCacheDecision.FAIL) {
            pendingNewIndexes.remove(request.index);
            emitTransferFailed("", DjiTransferPhase.MEDIA_LIST, message);
            startDeferredWork();
            return;
        }
        enqueuePendingPull(PullReason.GENERATED, request.index, request.attempt + 1);
        emitGatewayState(message + "，稍后重试");
        scheduleDeferredWork(NEW_MEDIA_DELAY_MS);
    }

    /**
     * Clears the active pull and its timeout, reports a MEDIA_LIST failure, then retries a
     * generated lookup or moves on to other work.
     */
    private void failActivePull(String message) {
        PullRequest request = activePull;
        if (request == null) return;
        stateHandler.removeCallbacks(request.timeout);
        activePull = null;
        DjiFileLog.w(TAG, "list_fail session=" + request.session
                + " token=" + request.token
                + " reason=" + request.reason
                + " index=" + request.index
                + " attempt=" + request.attempt
                + " state=" + currentListState
                + " message=" + message);
        emitTransferFailed("", DjiTransferPhase.MEDIA_LIST, message);
        if (request.reason == PullReason.GENERATED) {
            retryGenerated(request, message);
        } else {
            startDeferredWork();
        }
    }

    /**
     * Handles a retryable full-pull failure. It queues the next attempt, starts the retry gate at
     * the current signal number, stops the camera-side pull with the list gate bracketing the
     * call, and then tells the retry gate how the stop went. It waits with a settle timeout, or
     * resumes at once if the cooldown is already waiting and transfers are allowed.
     */
    private void retryFullAfterCannotExecute(PullRequest request,
                                             String failureMessage) {
        stateHandler.removeCallbacks(request.timeout);
        activePull = null;
        enqueuePendingPull(
                PullReason.FULL,
                -1,
                request.attempt + 1
        );
        // The gate starts from the current signal number, so only list-state signals after this
        // failure can release the retry.
        fullRetryGate.begin(listStateSignalSequence.get());
        fullRetryFailedAttempt = request.attempt;
        fullRetryFailureMessage = failureMessage;
        stateHandler.removeCallbacks(fullRetryRunnable);
        stateHandler.removeCallbacks(fullRetrySettleTimeoutRunnable);

        listStateGate.onStopStarted();
        boolean stopSettled = false;
        try {
            mediaManager.stopPullMediaFileListFromCamera();
            stopSettled = true;
            DjiFileLog.i(TAG, "list_stop cause=full_retry owner=" + gatewayId
                    + " session=" + session
                    + " attempt=" + request.attempt
                    + " state=" + currentListState);
        } catch (RuntimeException | LinkageError t) {
            DjiFileLog.w(TAG, "list_stop_failed cause=full_retry owner=" + gatewayId
                    + " session=" + session
                    + " attempt=" + request.attempt
                    + " state=" + currentListState, t);
        } finally {
            listStateGate.onStopFinished(stopSettled);
        }

        // The signal count is read after the stop returns so the gate can tell signals caused by
        // the stop from earlier ones.
        boolean cooldownWaiting = fullRetryGate.onStopFinished(
                stopSettled, listStateSignalSequence.get());
        DjiFileLog.i(TAG, "list_retry_wait owner=" + gatewayId
                + " session=" + session
                + " nextAttempt=" + (request.attempt + 1)
                + " afterSignal=" + fullRetryGate.getAfterSignal()
                + " state=" + currentListState);
        emitGatewayState("读取无人机媒体暂不可用，等待状态稳定后重试");

        // When the stop failed, any pending cooldown timer is removed so the retry cannot fire
        // before the gate sees a settling signal.
        if (!stopSettled) {
            stateHandler.removeCallbacks(fullRetryRunnable);
        }
        if (fullRetryGate.isWaiting()) {
            stateHandler.postDelayed(
                    fullRetrySettleTimeoutRunnable,
                    FULL_RETRY_SETTLE_TIMEOUT_MS
            );
        }
        // When the gate reports the cooldown as already waiting and transfers are allowed,
        // deferred work is started at once.
        if (cooldownWaiting && listStateGate.canStartTransfer()) {
            DjiFileLog.i(TAG, "list_retry_resume_after_stop owner=" + gatewayId
                    + " session=" + session + " state=" + currentListState);
            startDeferredWork();
        }
    }

    /**
     * Runs when the cooldown delay ends; the retry gate must accept it, after which
     * startDeferredWork lets the queued full refresh through.
     */
    private void handleFullRetryCooldownElapsed() {
        if (!started || mediaManager == null
                || !fullRetryGate.onCooldownElapsed()) {
            return;
        }
        DjiFileLog.i(TAG, "list_retry_ready owner=" + gatewayId
                + " session=" + session + " failedAttempt=" + fullRetryFailedAttempt
                + " state=" + currentListState
                + " listGateReady=" + listStateGate.canStartTransfer());
        startDeferredWork();
    }

    /**
     * Abandons the retry: the gate and cooldown are cancelled and the pending full refresh is
     * cleared, so no further attempt runs until a new refreshAll. The failure is reported with the
     * stored message, or a default one if none was stored.
     */
    private void handleFullRetrySettleTimeout() {
        if (!started || !fullRetryGate.isWaiting() || mediaManager == null) {
            return;
        }
        String message = fullRetryFailureMessage;
        if (message == null) {
            message = "读取无人机媒体失败";
        }
        fullRetryGate.cancel();
        stateHandler.removeCallbacks(fullRetryRunnable);
        fullRetryFailedAttempt = 0;
        fullRetryFailureMessage = null;
        pendingFullRefresh = false;
        pendingFullRefreshAttempt = 1;
        DjiFileLog.w(TAG, "list_retry_settle_timeout owner=" + gatewayId
                + " session=" + session
                + " state=" + currentListState
                + " timeoutMs=" + FULL_RETRY_SETTLE_TIMEOUT_MS);
        emitTransferFailed("", DjiTransferPhase.MEDIA_LIST,
                message + "；等待无人机媒体状态恢复超时");
        startDeferredWork();
    }

    /**
     * Central dispatcher, called after nearly every state change. It returns early while the
     * session is not ready, a pull or native transfer is in flight, a retry blocks, the list gate
     * forbids transfers or the policy forbids transfers in the current state. Otherwise it asks
     * DjiMediaWorkPriority.next for one job and starts it; each finished job calls back here, so
     * queued work runs one item at a time.
     */
    private void startDeferredWork() {
        if (!started || !mediaSessionReady || startupStabilizing
                || activePull != null || nativeFileTaskSlot.current() != null) {
            return;
        }
        if (fullRetryGate.isBlocking()) {
            if (hasDeferredWork()) {
                DjiFileLog.i(TAG, "media_retry_defer owner=" + gatewayId
                        + " session=" + session
                        + " retryState=" + fullRetryGate.getState()
                        + " state=" + currentListState);
            }
            return;
        }
        if (!listStateGate.canStartTransfer()) {
            if (hasDeferredWork()) {
                DjiFileLog.i(TAG, "media_defer session=" + session
                        + " state=" + currentListState
                        + " full=" + pendingFullRefresh
                        + " generated=" + pendingNewIndexes.size()
                        + " thumbnails=" + thumbnailQueue.size()
                        + " originals=" + originalQueue.size()
                        + " newCaptureOriginals=" + originalQueue.newCaptureSize());
            }
            return;
        }
        if (!DjiMediaListAccessPolicy.canStartTransfer(currentListAccessState())) {
            if (hasDeferredWork()) {
                DjiFileLog.i(TAG, "media_list_state_defer session=" + session
                        + " state=" + currentListState
                        + " decision=" + currentListAccessDecision());
            }
            return;
        }
        // The thumbnail-save flag lets the priority account for a save still running on the
        // executor even though the native slot is free.
        DjiMediaWorkPriority.WorkType next = DjiMediaWorkPriority.next(
                pendingFullRefresh,
                !pendingNewIndexes.isEmpty(),
                !thumbnailQueue.isEmpty(),
                !originalQueue.isEmpty(),
                thumbnailSavePending != null,
                lastFileWork
        );
        switch (next) {
            case FULL_REFRESH: {
                // On WAIT the full refresh stays pending with its attempt number and is tried
                // again on the next signal.
                DjiMediaListAccessPolicy.Decision decision = currentListAccessDecision();
                if (decision == DjiMediaListAccessPolicy.Decision.WAIT) {
                    logListAccessWait(PullReason.FULL, -1, pendingFullRefreshAttempt);
                    return;
                }
                // A retry in the ready state must be consumed before the refresh may go ahead; if
                // consuming fails, nothing starts.
                if (fullRetryGate.isReady()) {
                    if (!fullRetryGate.consumeReady()) return;
                }
                // The pending flag and attempt are cleared before dispatch; the pull and cache
                // paths queue them again themselves if they cannot proceed.
                pendingFullRefresh = false;
                int attempt = pendingFullRefreshAttempt;
                pendingFullRefreshAttempt = 1;
                fullRetryFailedAttempt = 0;
                fullRetryFailureMessage = null;
                if (decision == DjiMediaListAccessPolicy.Decision.READ_CACHE) {
                    consumeCachedList(PullReason.FULL, -1, attempt);
                } else {
                    startListPull(PullReason.FULL, -1, attempt);
                }
                return;
            }
            case GENERATED_MEDIA: {
                // Picks the oldest pending index without removing it; it is removed only once its
                // pull or cache read actually starts.
                Map.Entry<Integer, Integer> entry = pendingNewIndexes.entrySet().iterator().next();
                DjiMediaListAccessPolicy.Decision decision = currentListAccessDecision();
                if (decision == DjiMediaListAccessPolicy.Decision.WAIT) {
                    logListAccessWait(PullReason.GENERATED, entry.getKey(), entry.getValue());
                } else if (decision == DjiMediaListAccessPolicy.Decision.READ_CACHE) {
                    consumeCachedList(PullReason.GENERATED, entry.getKey(), entry.getValue());
                } else {
                    startListPull(PullReason.GENERATED, entry.getKey(), entry.getValue());
                }
                return;
            }
            case THUMBNAIL:
                startNextThumbnail();
                return;
            case ORIGINAL:
                startNextOriginal();
                return;
            case NONE:
            default:
                return;
        }
    }

    /**
     * Merges a request into the pending work: a full refresh keeps the highest attempt, so a
     * pending attempt 2 stays 2 when refreshAll adds attempt 1, and a generated index keeps the
     * highest attempt for that index.
     */
    private void enqueuePendingPull(PullReason reason, int index, int attempt) {
        if (reason == PullReason.FULL) {
            pendingFullRefresh = true;
            pendingFullRefreshAttempt = Math.max(pendingFullRefreshAttempt, attempt);
        } else {
            pendingNewIndexes.merge(index, attempt, Math::max);
        }
    }

    /**
     * Counts queued work only; an active pull, native transfer or thumbnail save is not included.
     */
    private boolean hasDeferredWork() {
        return pendingFullRefresh || !pendingNewIndexes.isEmpty()
                || !thumbnailQueue.isEmpty() || !originalQueue.isEmpty();
    }

    /**
     * At most one deferred run is posted at a time, and a later request does not shorten it: with
     * a 1500 ms run pending, a call with 0 ms is ignored.
     */
    private void scheduleDeferredWork(long delayMillis) {
        Handler handler = stateHandler;
        if (!started || deferredWorkScheduled || handler == null) return;
        deferredWorkScheduled = true;
        handler.postDelayed(deferredWorkRunnable, delayMillis);
    }

    private void runDeferredWork() {
        deferredWorkScheduled = false;
        startDeferredWork();
    }

    /**
     * Removes a pending deferred run and clears the flag so the next scheduleDeferredWork can post
     * again.
     */
    private void cancelDeferredWork() {
        Handler handler = stateHandler;
        if (handler != null) handler.removeCallbacks(deferredWorkRunnable);
        deferredWorkScheduled = false;
    }

    /**
     * Runs on the state thread. Unknown ids fail at once, and a non-empty existing target file is
     * reported ready without any download. Duplicate requests for an id already queued or running
     * are dropped silently.
     */
    private void enqueueThumbnail(String mediaId, File targetFile) {
        MediaFile file = mediaFilesById.get(mediaId);
        if (file == null) {
            emitTransferFailed(mediaId, DjiTransferPhase.THUMBNAIL, "无人机媒体不存在或已过期");
            return;
        }
        if (targetFile.isFile() && targetFile.length() > 0) {
            emitThumbnailReady(mediaId, targetFile);
            return;
        }
        if (!thumbnailRequests.add(mediaId)) return;
        thumbnailQueue.addLast(new ThumbnailRequest(mediaId, file, targetFile));
        startDeferredWork();
    }

    /**
     * Starts the queued thumbnail at the head of the queue if nothing else is in flight; if the
     * queue turns out empty it falls back to other queued work, and if the slot cannot be taken
     * the request goes back to the front of the queue.
     */
    private void startNextThumbnail() {
        if (!started || !mediaSessionReady || startupStabilizing
                || fullRetryGate.isBlocking() || activePull != null
                || nativeFileTaskSlot.current() != null) return;
        if (!listStateGate.canStartTransfer()) {
            if (!thumbnailQueue.isEmpty()) {
                DjiFileLog.i(TAG, "thumbnail_defer session=" + session
                        + " state=" + currentListState
                        + " queued=" + thumbnailQueue.size());
            }
            return;
        }
        ThumbnailRequest request = thumbnailQueue.pollFirst();
        if (request == null) {
            startDeferredWorkWithoutFileTask();
            return;
        }
        // The session number is captured so callbacks and the save can tell a stopped session from
        // the current one.
        ThumbnailSession requestSession = new ThumbnailSession(session, request);
        if (!nativeFileTaskSlot.tryAcquire(requestSession)) {
            thumbnailQueue.addFirst(request);
            return;
        }
        lastFileWork = DjiMediaWorkPriority.WorkType.THUMBNAIL;
        DjiFileLog.i(TAG, "thumbnail_start session=" + requestSession.session
                + " mediaId=" + request.mediaId
                + " queued=" + thumbnailQueue.size());
        // Each callback marks the transfer settled on the SDK thread before posting, so teardown
        // sees it as settled even if the posted handler has not run yet.
        DjiSynchronousCallGuard.run(() -> request.mediaFile.pullThumbnailFromCamera(
                new CommonCallbacks.CompletionCallbackWithParam<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        requestSession.markNativeSettled();
                        postOnState(() -> handleThumbnailNativeSuccess(requestSession, bitmap));
                    }

                    @Override
                    public void onFailure(IDJIError error) {
                        requestSession.markNativeSettled();
                        postOnState(() -> handleThumbnailNativeFailure(requestSession,
                                "缩略图下载失败：" + errorDescription(error)));
                    }
                }), throwable -> {
            requestSession.markNativeSettled();
            postOnState(() -> handleThumbnailNativeFailure(requestSession,
                    "发起缩略图下载失败：" + safeMessage(throwable)));
        });
    }

    /**
     * While teardown is running or for the thumbnail teardown is waiting on, the result only
     * settles teardown and is discarded. Otherwise the slot is released before the save, so other
     * transfers may start while the bitmap is written on the executor.
     */
    private void handleThumbnailNativeSuccess(ThumbnailSession requestSession,
                                              Bitmap bitmap) {
        if (teardownStarted || teardownThumbnail == requestSession) {
            handleTeardownThumbnailTerminal(requestSession, "success");
            return;
        }
        if (!isActive(requestSession)) return;
        // A null bitmap is reported as a failure and the id is freed so the thumbnail can be
        // requested again.
        nativeFileTaskSlot.release(requestSession);
        if (bitmap == null) {
            thumbnailRequests.remove(requestSession.request.mediaId);
            emitTransferFailed(
                    requestSession.request.mediaId,
                    DjiTransferPhase.THUMBNAIL,
                    "缩略图下载结果为空"
            );
            startDeferredWork();
            return;
        }
        // Recorded before execute so finishThumbnailSave can check that its result still belongs
        // to the current save.
        thumbnailSavePending = requestSession;
        try {
            thumbnailExecutor.execute(() -> saveThumbnail(requestSession, bitmap));
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // Execution is rejected once stop() has shut the executor down; the pending save is
            // cleared and the failure reported so the id can be requested again.
            if (thumbnailSavePending == requestSession) {
                thumbnailSavePending = null;
            }
            thumbnailRequests.remove(requestSession.request.mediaId);
            emitTransferFailed(
                    requestSession.request.mediaId,
                    DjiTransferPhase.THUMBNAIL,
                    "缩略图保存任务被拒绝：" + safeMessage(e)
            );
            startDeferredWork();
        }
    }

    /**
     * Same teardown routing as success; otherwise the slot and id are freed and the failure
     * reported.
     */
    private void handleThumbnailNativeFailure(ThumbnailSession requestSession,
                                              String message) {
        if (teardownStarted || teardownThumbnail == requestSession) {
            handleTeardownThumbnailTerminal(requestSession, "failure");
            return;
        }
        if (!isActive(requestSession)) return;
        nativeFileTaskSlot.release(requestSession);
        thumbnailRequests.remove(requestSession.request.mediaId);
        emitTransferFailed(requestSession.request.mediaId,
                DjiTransferPhase.THUMBNAIL, message);
        startDeferredWork();
    }

    /**
     * Runs on the executor. The partial name includes the gateway id and session, so saves from
     * different gateways or sessions never share a partial. The partial is written and synced
     * outside the lock; only the commit to the target happens under lifecycleLock, and only if the
     * gateway is still started in the same session.
     */
    private void saveThumbnail(ThumbnailSession requestSession, Bitmap bitmap) {
        File partial = new File(requestSession.request.targetFile.getAbsolutePath()
                + ".part." + gatewayId + "." + requestSession.session);
        String saveError = writeThumbnailPartial(partial, bitmap);
        if (saveError != null) {
            partial.delete();
            postOnState(() -> finishThumbnailSave(requestSession, partial, saveError));
            return;
        }
        java.util.concurrent.atomic.AtomicReference<String> commitError =
                new java.util.concurrent.atomic.AtomicReference<>();
        boolean active;
        // The rename runs under the lifecycle lock so that stop() cannot interleave with the commit.
        synchronized (lifecycleLock) {
            // After stop() the partial is deleted and no result is posted, because the state
            // thread may already be gone.
            active = started && requestSession.session == session;
            if (active) {
                try {
                    commitError.set(promote(partial, requestSession.request.targetFile));
                } catch (RuntimeException | LinkageError t) {
                    commitError.set("提交缩略图失败：" + safeMessage(t));
                }
            }
        }
        if (!active) {
            partial.delete();
            return;
        }
        // On a failed commit the partial is removed here; the result is then posted so the state
        // thread clears the pending save.
        String finalError = commitError.get();
        if (finalError != null) partial.delete();
        postOnState(() -> finishThumbnailSave(requestSession, partial, finalError));
    }

    /**
     * Runs on the state thread and drops a result from a stopped or stale session, or one that no
     * longer matches the pending save, deleting its partial. Otherwise it frees the id, reports
     * ready or failed, and continues with queued work.
     */
    private void finishThumbnailSave(ThumbnailSession requestSession,
                                     File partial,
                                     String saveError) {
        if (!started || !sessionGate.isActive(requestSession.session)) {
            partial.delete();
            return;
        }
        if (thumbnailSavePending != requestSession) {
            partial.delete();
            return;
        }
        thumbnailSavePending = null;
        thumbnailRequests.remove(requestSession.request.mediaId);
        if (saveError == null) {
            emitThumbnailReady(requestSession.request.mediaId,
                    requestSession.request.targetFile);
        } else {
            partial.delete();
            emitTransferFailed(requestSession.request.mediaId,
                    DjiTransferPhase.THUMBNAIL, saveError);
        }
        startDeferredWork();
    }

    /**
     * Returns null on success or an error message. The bitmap is encoded as JPEG at quality 90 and
     * synced to disk before the length check, and a zero-length result counts as a failure.
     */
    private String writeThumbnailPartial(File partial, Bitmap bitmap) {
        try {
            String parentError = ensureParent(partial);
            if (parentError != null) return parentError;
            try (FileOutputStream output = new FileOutputStream(partial, false)) {
                // compress returning false means nothing usable was written; the caller deletes
                // the partial.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output)) {
                    return "缩略图编码失败";
                }
                output.getFD().sync();
            }
            return partial.length() > 0 ? null : "缩略图编码结果为空";
        } catch (IOException | RuntimeException | LinkageError t) {
            return "保存缩略图失败：" + safeMessage(t);
        }
    }

    /**
     * Runs on the state thread. Unknown ids fail, and a target that already passes validation for
     * the listed size and kind is reported ready without downloading. A request for the id
     * currently downloading is ignored; otherwise it is queued with the given priority, and a
     * queued request raised in priority is logged as promoted.
     */
    private void enqueueOriginal(String mediaId,
                                 File targetFile,
                                 DjiMediaGateway.OriginalPriority priority) {
        MediaFile file = mediaFilesById.get(mediaId);
        DjiMediaItem item = mediaItemsById.get(mediaId);
        if (file == null || item == null) {
            emitTransferFailed(mediaId, DjiTransferPhase.ORIGINAL, "无人机媒体不存在或已过期");
            return;
        }
        String validationError = DjiMediaFileValidator.validate(targetFile, item.getFileSize(), item.getKind());
        if (validationError == null) {
            emitOriginalReady(mediaId, targetFile);
            return;
        }
        OriginalSession active = activeOriginal();
        if (active != null && active.request.mediaId.equals(mediaId)) return;
        OriginalRequest request = new OriginalRequest(mediaId, item, file, targetFile);
        if (originalQueue.enqueue(mediaId, request, priority)
                == DjiOriginalRequestQueue.EnqueueResult.PROMOTED) {
            DjiFileLog.i(TAG, "original_promoted session=" + session
                    + " mediaId=" + mediaId + " queued=" + originalQueue.size());
        }
        startDeferredWork();
    }

    /**
     * Starts the first original the queue returns if nothing else is in flight. The request is
     * validated again at dequeue, an invalid target is deleted, and a partial file at target path
     * plus .part is reused to resume. A partial with the full size is promoted without
     * downloading; otherwise the native pull starts at the partial's length.
     */
    private void startNextOriginal() {
        if (!started || !mediaSessionReady || startupStabilizing
                || fullRetryGate.isBlocking() || nativeFileTaskSlot.current() != null
                || activePull != null) return;
        if (!listStateGate.canStartTransfer()) {
            if (!originalQueue.isEmpty()) {
                DjiFileLog.i(TAG, "original_defer session=" + session
                        + " state=" + currentListState
                        + " queued=" + originalQueue.size()
                        + " newCaptureQueued=" + originalQueue.newCaptureSize());
            }
            return;
        }
        DjiOriginalRequestQueue.Entry<OriginalRequest> entry = originalQueue.poll();
        if (entry == null) {
            startDeferredWorkWithoutFileTask();
            return;
        }
        OriginalRequest request = entry.getValue();
        // Recorded even when the request ends below without a download, so the priority sees that
        // an original was just handled.
        lastFileWork = DjiMediaWorkPriority.WorkType.ORIGINAL;
        // The target may have become valid since queueing, for example through an earlier request
        // for the same file.
        if (DjiMediaFileValidator.validate(request.targetFile, request.item.getFileSize(), request.item.getKind()) == null) {
            emitOriginalReady(request.mediaId, request.targetFile);
            startDeferredWork();
            return;
        }
        // Checked after the file checks, which may take time; a stopped session abandons the
        // request without reporting.
        if (!started || !sessionGate.isActive(session)) return;
        if (request.targetFile.exists() && !request.targetFile.delete()) {
            failQueuedOriginal(request, "无法替换无效原图：" + request.targetFile.getAbsolutePath());
            return;
        }
        // The partial path has no session in it, so a download stopped in one session resumes from
        // the same bytes in a later session.
        File partial = new File(request.targetFile.getAbsolutePath() + ".part");
        String parentError = ensureParent(partial);
        if (parentError != null) {
            failQueuedOriginal(request, parentError);
            return;
        }
        RandomAccessFile output;
        try {
            output = new RandomAccessFile(partial, "rw");
            // A leftover partial that is too long or has a foreign header is restarted from zero.
            if (output.length() > request.item.getFileSize()
                    || !hasValidPartialHeader(partial, request.item.getKind())) {
                output.setLength(0L);
            }
        } catch (IOException e) {
            failQueuedOriginal(request, "打开原图临时文件失败：" + safeMessage(e));
            return;
        }
        if (!started || !sessionGate.isActive(session)) {
            closeQuietly(output);
            return;
        }
        long offset;
        // The resume offset is the partial's length after any reset above, so a rejected partial
        // starts again from 0.
        try {
            offset = output.length();
        } catch (IOException e) {
            closeQuietly(output);
            failQueuedOriginal(request, "读取原图临时文件失败：" + safeMessage(e));
            return;
        }
        // With a listed size of 5000, a 5000-byte partial is validated and promoted with no
        // download, while a 1200-byte partial resumes at 1200 and first reports 24 percent.
        if (offset == request.item.getFileSize()) {
            closeQuietly(output);
            finishCompletePartial(request, partial);
            return;
        }

        OriginalSession requestSession = new OriginalSession(
                session, request, partial, output, offset);
        // If the slot is taken meanwhile, the opened file is closed and the entry goes back to the
        // front of the queue.
        if (!nativeFileTaskSlot.tryAcquire(requestSession)) {
            requestSession.close();
            originalQueue.requeueFirst(entry);
            return;
        }
        emitOriginalProgress(request.mediaId, percent(offset, request.item.getFileSize()));
        DjiSynchronousCallGuard.run(() -> request.mediaFile.pullOriginalMediaFileFromCamera(offset, new MediaFileDownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(long total, long current) {
                        // Progress counts from the resume offset: offset 1200 plus 800 received of
                        // a 5000-byte file reports 40 percent.
                        runOnState(() -> {
                            if (!isActive(requestSession)) return;
                            emitOriginalProgress(request.mediaId,
                                    percent(requestSession.offset + current, request.item.getFileSize()));
                        });
                    }

                    @Override
                    public void onRealtimeDataUpdate(byte[] data, long current) {
                        // Chunks are written on the SDK callback thread inside runIfActive, so no
                        // write happens after stop() has invalidated the session.
                        if (!started) return;
                        java.util.concurrent.atomic.AtomicReference<String> localWriteError =
                                new java.util.concurrent.atomic.AtomicReference<>();
                        boolean writeSessionActive = sessionGate.runIfActive(
                                requestSession.session,
                                () -> localWriteError.set(requestSession.write(data, current)));
                        if (!writeSessionActive) {
                            return;
                        }
                        String writeError = localWriteError.get();
                        // A rejected or failed write stops the native transfer through the state
                        // thread; the session's writeError makes further chunks be ignored
                        // meanwhile.
                        if (writeError != null) runOnState(() -> stopFailedOriginal(
                                requestSession, writeError, true));
                    }

                    @Override
                    public void onFinish() {
                        // Marked settled before anything else so teardown counts this transfer as
                        // finished even if the session is gone.
                        requestSession.markNativeSettled();
                        java.util.concurrent.atomic.AtomicReference<String> localCloseError =
                                new java.util.concurrent.atomic.AtomicReference<>();
                        boolean callbackSessionActive = sessionGate.runIfActive(
                                requestSession.session,
                                () -> localCloseError.set(requestSession.close()));
                        // In a stopped session the file is still closed and only teardown is told;
                        // no result reaches the listener.
                        if (!callbackSessionActive) {
                            requestSession.close();
                            postOnState(() -> handleTeardownOriginalTerminal(
                                    requestSession, "finish"));
                            return;
                        }
                        String closeError = localCloseError.get();
                        runOnState(() -> finishOriginal(requestSession, closeError));
                    }

                    @Override
                    public void onFailure(IDJIError error) {
                        // Failure keeps the partial (deletePartial false) so a later request can
                        // resume from the bytes already written.
                        requestSession.markNativeSettled();
                        java.util.concurrent.atomic.AtomicReference<String> localCloseError =
                                new java.util.concurrent.atomic.AtomicReference<>();
                        boolean callbackSessionActive = sessionGate.runIfActive(
                                requestSession.session,
                                () -> localCloseError.set(requestSession.close()));
                        if (!callbackSessionActive) {
                            requestSession.close();
                            postOnState(() -> handleTeardownOriginalTerminal(
                                    requestSession, "failure"));
                            return;
                        }
                        String closeError = localCloseError.get();
                        runOnState(() -> {
                            String message = "原图下载失败：" + errorDescription(error);
                            if (closeError != null) {
                                message += "；关闭文件失败：" + closeError;
                            }
                            completeFailedOriginal(requestSession, message, false);
                        });
                    }
                }),
                throwable -> {
                    // A synchronous throw from the SDK call settles the transfer; in an active
                    // session it fails the request, otherwise it settles teardown.
                    requestSession.markNativeSettled();
                    DjiFileLog.w(TAG, "original_start_failure session=" + requestSession.session
                            + " mediaId=" + request.mediaId + " offset=" + offset, throwable);
                    if (isActive(requestSession)) {
                        completeFailedOriginal(requestSession,
                                "发起原图下载失败：" + safeMessage(throwable), false);
                    } else {
                        postOnState(() -> handleTeardownOriginalTerminal(
                                requestSession, "start_failure"));
                    }
                });
    }

    /**
     * Runs on the state thread after onFinish closed the file. A write or close error, or a
     * partial that fails validation, fails the request and deletes the partial. Otherwise the
     * partial is promoted inside runIfActive so it is never moved after stop(); on success the
     * slot is released, then 100 percent and ready are reported.
     */
    private void finishOriginal(OriginalSession requestSession, String closeError) {
        if (!isActive(requestSession)) return;
        if (requestSession.writeError != null || closeError != null) {
            completeFailedOriginal(requestSession,
                    requestSession.writeError != null
                            ? requestSession.writeError : closeError,
                    true);
            return;
        }
        String validationError = DjiMediaFileValidator.validate(
                requestSession.partial,
                requestSession.request.item.getFileSize(),
                requestSession.request.item.getKind()
        );
        if (validationError != null) {
            completeFailedOriginal(requestSession, validationError, true);
            return;
        }
        java.util.concurrent.atomic.AtomicReference<String> promoteError =
                new java.util.concurrent.atomic.AtomicReference<>();
        if (!sessionGate.runIfActive(
                requestSession.session,
                () -> promoteError.set(promote(
                        requestSession.partial,
                        requestSession.request.targetFile
                )))) {
            return;
        }
        String finalPromoteError = promoteError.get();
        if (finalPromoteError != null) {
            completeFailedOriginal(requestSession, finalPromoteError, true);
            return;
        }
        nativeFileTaskSlot.release(requestSession);
        emitOriginalProgress(requestSession.request.mediaId, 100);
        emitOriginalReady(requestSession.request.mediaId, requestSession.request.targetFile);
        startDeferredWork();
    }

    /**
     * Used when a leftover partial already has the full size: an invalid partial is deleted and
     * the request fails, otherwise it is promoted unless the session has stopped.
     */
    private void finishCompletePartial(OriginalRequest request, File partial) {
        String validationError = DjiMediaFileValidator.validate(partial, request.item.getFileSize(), request.item.getKind());
        if (validationError != null) {
            partial.delete();
            failQueuedOriginal(request, validationError);
            return;
        }
        java.util.concurrent.atomic.AtomicReference<String> promoteError =
                new java.util.concurrent.atomic.AtomicReference<>();
        if (!sessionGate.runIfActive(
                session,
                () -> promoteError.set(promote(partial, request.targetFile)))) {
            return;
        }
        String finalPromoteError = promoteError.get();
        if (finalPromoteError == null) {
            emitOriginalReady(request.mediaId, request.targetFile);
            startDeferredWork();
        } else {
            failQueuedOriginal(request, finalPromoteError);
        }
    }

    /**
     * Stops a download after a write error. The terminating flag makes this happen once per
     * download, and closing the file first drops any chunk still arriving. The failure is reported
     * once the stop call returns, whether or not it succeeded.
     */
    private void stopFailedOriginal(OriginalSession requestSession,
                                    String message,
                                    boolean deletePartial) {
        if (!isActive(requestSession) || requestSession.terminating) return;
        requestSession.terminating = true;
        requestSession.close();
        DjiSynchronousCallGuard.run(() -> requestSession.request.mediaFile.stopPullOriginalMediaFileFromCamera(
                new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        runOnState(() -> completeFailedOriginal(requestSession, message, deletePartial));
                    }

                    @Override
                    public void onFailure(IDJIError error) {
                        runOnState(() -> completeFailedOriginal(requestSession,
                                message + "；停止下载失败：" + errorDescription(error), deletePartial));
                    }
                }), throwable -> {
            DjiFileLog.w(TAG, "original_stop_failure session=" + requestSession.session
                    + " mediaId=" + requestSession.request.mediaId, throwable);
            completeFailedOriginal(requestSession,
                    message + "；停止下载失败：" + safeMessage(throwable), deletePartial);
        });
    }

    /**
     * The isActive check makes completion happen at most once per download, since the slot release
     * makes it inactive. The file is closed, the partial deleted only when asked, and the next job
     * started.
     */
    private void completeFailedOriginal(OriginalSession requestSession,
                                        String message,
                                        boolean deletePartial) {
        if (!isActive(requestSession)) return;
        requestSession.close();
        if (deletePartial) requestSession.partial.delete();
        nativeFileTaskSlot.release(requestSession);
        emitTransferFailed(requestSession.request.mediaId, DjiTransferPhase.ORIGINAL, message);
        startDeferredWork();
    }

    /**
     * Reports a request that failed before any native transfer started; no slot was taken, so
     * nothing has to be released.
     */
    private void failQueuedOriginal(OriginalRequest request, String message) {
        emitTransferFailed(request.mediaId, DjiTransferPhase.ORIGINAL, message);
        startDeferredWork();
    }

    /**
     * Called when the chosen queue turned out empty; it re-runs the dispatcher only if other work
     * is queued, which keeps the two from calling each other without end.
     */
    private void startDeferredWorkWithoutFileTask() {
        if (activePull != null || nativeFileTaskSlot.current() != null) return;
        if (hasDeferredWork()) startDeferredWork();
    }

    /**
     * Returns null for anything other than a named JPEG or DNG with a positive size and
     * non-negative index. The id joins camera, storage, index, guid, date token and name: index
     * 12, guid g, no date and name A.JPG give LEFT_OR_MAIN:SDCARD:12:g:unknown:A.JPG.
     */
    private DjiMediaItem toMediaItem(MediaFile file) {
        if (file == null) return null;
        DjiMediaKind kind = mediaKind(file.getFileType());
        String name = file.getFileName();
        if (kind == null || name == null || name.trim().isEmpty()
                || file.getFileSize() <= 0L || file.getFileIndex() < 0) {
            return null;
        }
        String key = CAMERA.name() + ':' + STORAGE.name() + ':' + file.getFileIndex()
                + ':' + file.getGuid() + ':' + dateToken(file.getDate()) + ':' + name;
        int[] resolution = resolutionDimensions(file);
        return new DjiMediaItem(key, file.getFileIndex(), name, kind,
                file.getFileSize(), captureTimeMillis(file.getDate()),
                resolution[0], resolution[1]);
    }

    /**
     * The resolution enum's name, or null when absent, goes to DjiMediaResolutionParser, whose
     * result supplies width and height in that order.
     */
    private static int[] resolutionDimensions(MediaFile file) {
        VideoResolution parameter = file.getResolution();
        return DjiMediaResolutionParser.parse(parameter == null ? null : parameter.name());
    }

    /**
     * Only JPEG and DNG are supported; null here makes the list, the new-media listener and the
     * lookup skip the file.
     */
    private DjiMediaKind mediaKind(MediaFileType type) {
        if (type == MediaFileType.JPEG) return DjiMediaKind.JPEG;
        if (type == MediaFileType.DNG) return DjiMediaKind.DNG;
        return null;
    }

    /**
     * Interprets the camera's date fields in the device's default time zone, converting the
     * 1-based month to Calendar's 0-based one; any missing field gives 0.
     */
    private long captureTimeMillis(DateTime dateTime) {
        if (dateTime == null || dateTime.getYear() == null || dateTime.getMonth() == null
                || dateTime.getDay() == null || dateTime.getHour() == null
                || dateTime.getMinute() == null || dateTime.getSecond() == null) {
            return 0L;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        calendar.clear();
        calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(),
                dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
        return calendar.getTimeInMillis();
    }

    /**
     * Zero-padded year, month, day, underscore, hour, minute, second, using Locale.US so digits
     * never depend on the device locale; any missing field gives unknown.
     */
    private String dateToken(DateTime dateTime) {
        if (dateTime == null || dateTime.getYear() == null || dateTime.getMonth() == null
                || dateTime.getDay() == null || dateTime.getHour() == null
                || dateTime.getMinute() == null || dateTime.getSecond() == null) {
            return "unknown";
        }
        return String.format(Locale.US, "%04d%02d%02d_%02d%02d%02d",
                dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
                dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
    }

    /**
     * A pull is active only while it is still activePull in the current session and the gateway is
     * started.
     */
    private boolean isActive(PullRequest request) {
        return started && activePull == request
                && sessionGate.isActive(request.session);
    }

    /**
     * Both file-session checks require the same object to still hold the native slot, so callbacks
     * for a released or replaced transfer do nothing.
     */
    private boolean isActive(OriginalSession request) {
        return started && nativeFileTaskSlot.isActive(request)
                && sessionGate.isActive(request.session);
    }

    private boolean isActive(ThumbnailSession request) {
        return started && nativeFileTaskSlot.isActive(request)
                && sessionGate.isActive(request.session);
    }

    /**
     * The slot holds either kind of session; these return it only when it is of the asked type.
     */
    private OriginalSession activeOriginal() {
        NativeFileSession task = nativeFileTaskSlot.current();
        return task instanceof OriginalSession ? (OriginalSession) task : null;
    }

    private ThumbnailSession activeThumbnail() {
        NativeFileSession task = nativeFileTaskSlot.current();
        return task instanceof ThumbnailSession ? (ThumbnailSession) task : null;
    }

    private String activeFileTaskDescription() {
        NativeFileSession task = nativeFileTaskSlot.current();
        if (task instanceof ThumbnailSession) {
            return "thumbnail:" + ((ThumbnailSession) task).request.mediaId;
        }
        if (task instanceof OriginalSession) {
            return "original:" + ((OriginalSession) task).request.mediaId;
        }
        return "none";
    }

    /**
     * Always posts, even from the state thread, and does not check started; the teardown handlers
     * depend on this, because they must run after stop() has cleared started.
     */
    private void postOnState(Runnable action) {
        Handler handler;
        synchronized (lifecycleLock) {
            handler = stateHandler;
        }
        if (handler != null) {
            handler.post(action);
        }
    }

    /**
     * Runs inline when already on the state thread, otherwise posts; in both cases the action is
     * skipped if the gateway has stopped by the time it would run.
     */
    private void runOnState(Runnable action) {
        Handler handler;
        synchronized (lifecycleLock) {
            handler = stateHandler;
        }
        if (handler == null) return;
        if (Thread.currentThread() == handler.getLooper().getThread()) {
            if (started) {
                action.run();
            }
        } else {
            handler.post(() -> {
                if (started) {
                    action.run();
                }
            });
        }
    }

    /**
     * Every emitter dispatches for the current session, so once stop() invalidates it nothing more
     * reaches the listener.
     */
    private void emitGatewayState(String state) {
        dispatchListener(session, listener -> listener.onGatewayState(state));
    }

    private void emitThumbnailReady(String mediaId, File file) {
        dispatchListener(session, listener -> listener.onThumbnailReady(mediaId, file.getAbsolutePath()));
    }

    private void emitOriginalProgress(String mediaId, int percent) {
        dispatchListener(session, listener -> listener.onOriginalProgress(mediaId, percent));
    }

    private void emitOriginalReady(String mediaId, File file) {
        dispatchListener(session, listener -> listener.onOriginalReady(mediaId, file.getAbsolutePath()));
    }

    private void emitTransferFailed(String mediaId, DjiTransferPhase phase, String message) {
        dispatchListener(session, listener -> listener.onTransferFailed(mediaId, phase, message));
    }

    /**
     * The started check is repeated inside runIfActive because stop() may run between the outer
     * check and the gate's callback.
     */
    private void dispatchListener(long activeSession, ListenerAction action) {
        if (!started) return;
        sessionGate.runIfActive(activeSession, () -> {
            if (!started) return;
            DjiMediaListener target = listener;
            if (target != null) {
                action.run(target);
            }
        });
    }

    /**
     * Returns null when the parent directory exists or was created, otherwise a message; a file
     * without a parent or whose parent is not a directory fails.
     */
    private String ensureParent(File file) {
        File parent = file.getParentFile();
        if (parent == null) return "输出文件缺少父目录";
        if (parent.isDirectory()) return null;
        if (parent.exists()) return "输出文件父路径不是目录：" + parent.getAbsolutePath();
        if (!parent.mkdirs()) return "创建输出目录失败：" + parent.getAbsolutePath();
        return null;
    }

    /**
     * Deletes an existing target first, then renames the source onto it; returns null on success
     * or a message naming the file that could not be replaced or committed.
     */
    private String promote(File source, File target) {
        if (target.exists() && !target.delete()) {
            return "替换本地文件失败：" + target.getAbsolutePath();
        }
        if (!source.renameTo(target)) {
            return "提交下载文件失败：" + source.getAbsolutePath();
        }
        return null;
    }

    /**
     * Checks whether a partial begins like its kind. Files too short to hold the header pass, so a
     * new or nearly empty partial is kept. JPEG needs the start-of-image marker followed by 0xFF;
     * DNG needs one of the two TIFF headers. A read error returns false, which restarts the
     * partial from zero.
     */
    private boolean hasValidPartialHeader(File file, DjiMediaKind kind) {
        if (!file.isFile() || file.length() < (kind == DjiMediaKind.JPEG ? 3 : 4)) return true;
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            int first = input.readUnsignedByte();
            int second = input.readUnsignedByte();
            if (kind == DjiMediaKind.JPEG) {
                return first == 0xFF && second == 0xD8 && input.readUnsignedByte() == 0xFF;
            }
            int third = input.readUnsignedByte();
            int fourth = input.readUnsignedByte();
            // TIFF byte-order marks: little-endian "II*\0" or big-endian "MM\0*".
            return first == 0x49 && second == 0x49 && third == 0x2A && fourth == 0x00
                    || first == 0x4D && second == 0x4D && third == 0x00 && fourth == 0x2A;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Integer percent of current over total, clamped to 0 through 100, with 0 when either value is
     * not positive: 1200 of 5000 gives 24.
     */
    private int percent(long current, long total) {
        if (current <= 0L || total <= 0L) return 0;
        return (int) Math.max(0L, Math.min(100L, current * 100L / total));
    }

    /**
     * Uses the first non-blank of description, hint and error code, then the error's toString, and
     * finally a fixed unknown-error text.
     */
    private String errorDescription(IDJIError error) {
        if (error == null) return "未知错误";
        String description = firstNonBlank(
                error.description(),
                error.hint(),
                error.errorCode());
        if (description != null) return description;
        String text = error.toString();
        return text == null || text.trim().isEmpty() ? "未知错误" : text;
    }

    private String firstNonBlank(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) return value;
        }
        return null;
    }

    /**
     * Falls back to the exception's simple class name when its message is null or blank, so
     * reported text is never empty.
     */
    private String safeMessage(Throwable throwable) {
        String message = throwable.getMessage();
        if (message == null || message.trim().isEmpty()) return throwable.getClass().getSimpleName();
        return message;
    }

    private String pullDescription(PullRequest request) {
        if (request == null) {
            return "none";
        }
        return request.token + ":" + request.reason + ":"
                + request.index + ":" + request.attempt;
    }

    /**
     * Runs on the state thread when a pull's timeout fires. Cancelling the token makes a late
     * callback for this pull a no-op; the camera-side pull is then stopped with the list gate
     * bracketing the call, and the pull is failed, with any stop error added to the message.
     */
    private void handleListPullTimeout(PullRequest request) {
        if (!isActive(request)) {
            return;
        }
        DjiFileLog.w(TAG, "list_timeout session=" + request.session
                + " token=" + request.token + " reason=" + request.reason
                + " index=" + request.index + " attempt=" + request.attempt
                + " state=" + currentListState);
        // cancel can fail when a callback already settled the token, in which case that callback
        // has already handled the pull.
        if (!listPullGate.cancel(request.token)) {
            return;
        }
        String stopFailureMessage = null;
        listStateGate.onStopStarted();
        boolean stopSettled = false;
        try {
            mediaManager.stopPullMediaFileListFromCamera();
            stopSettled = true;
            DjiFileLog.i(TAG, "list_stop cause=timeout session=" + request.session
                    + " token=" + request.token + " state=" + currentListState);
        } catch (RuntimeException | LinkageError t) {
            stopFailureMessage = safeMessage(t);
            DjiFileLog.w(TAG, "list_stop_failed cause=timeout session=" + request.session
                    + " token=" + request.token + " state=" + currentListState, t);
        } finally {
            listStateGate.onStopFinished(stopSettled);
        }
        String message = stopFailureMessage == null
                ? "读取无人机媒体超时"
                : "读取无人机媒体超时；停止读取失败：" + stopFailureMessage;
        failActivePull(message);
    }

    private void closeQuietly(RandomAccessFile file) {
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }

    private interface ListenerAction {
        void run(DjiMediaListener listener);
    }

    /**
     * Marker type so the slot can hold either a thumbnail or an original transfer.
     */
    private interface NativeFileSession {
    }

    /**
     * nativeSettled is set on SDK threads and read on the state thread, hence the synchronized
     * accessors.
     */
    private static final class ThumbnailSession implements NativeFileSession {
        final long session;
        final ThumbnailRequest request;
        boolean nativeSettled;

        ThumbnailSession(long session, ThumbnailRequest request) {
            this.session = session;
            this.request = request;
        }

        synchronized void markNativeSettled() {
            nativeSettled = true;
        }

        synchronized boolean isNativeSettled() {
            return nativeSettled;
        }
    }

    /**
     * One original download: its partial file, the open output and the offset where the native
     * pull began. write, close and the settled flag are synchronized because SDK threads and the
     * state thread both use them; terminating marks a download being stopped.
     */
    private static final class OriginalSession implements NativeFileSession {
        final long session;
        final OriginalRequest request;
        final File partial;
        final RandomAccessFile output;
        final long offset;
        boolean closed;
        boolean terminating;
        boolean nativeSettled;
        String writeError;

        OriginalSession(long session,
                        OriginalRequest request,
                        File partial,
                        RandomAccessFile output,
                        long offset) {
            this.session = session;
            this.request = request;
            this.partial = partial;
            this.output = output;
            this.offset = offset;
        }

        /**
         * Appends each chunk at the file's current length and uses the callback's position only in
         * the error message. A chunk that would overflow or go past the listed size is rejected:
         * with size 5000 and length 4900, a 200-byte chunk would reach 5100 and is refused. The
         * first error is kept and later chunks are ignored.
         */
        synchronized String write(byte[] data, long current) {
            if (closed || terminating || writeError != null || data == null) return null;
            try {
                long currentLength = output.length();
                long nextLength = currentLength + data.length;
                if (nextLength < currentLength
                        || nextLength > request.item.getFileSize()) {
                    writeError = "下载字节范围无效：当前位置 " + currentLength
                            + "，大小 " + data.length + "，回调位置 " + current;
                    return writeError;
                }
                output.seek(currentLength);
                output.write(data);
                return null;
            } catch (IOException e) {
                writeError = "写入原图失败：" + safeMessageStatic(e);
                return writeError;
            }
        }

        /**
         * Idempotent: only the first call syncs and closes, later calls return null. Sync and
         * close errors are joined into one message.
         */
        synchronized String close() {
            if (closed) return null;
            closed = true;
            String error = null;
            try {
                output.getFD().sync();
            } catch (IOException e) {
                error = safeMessageStatic(e);
            }
            try {
                output.close();
            } catch (IOException e) {
                String closeError = safeMessageStatic(e);
                error = error == null ? closeError : error + "；" + closeError;
            }
            return error;
        }

        synchronized void markNativeSettled() {
            nativeSettled = true;
        }

        synchronized boolean isNativeSettled() {
            return nativeSettled;
        }

        private static String safeMessageStatic(Throwable throwable) {
            String message = throwable.getMessage();
            return message == null || message.trim().isEmpty()
                    ? throwable.getClass().getSimpleName() : message;
        }
    }

    /**
     * Fields shared by cache reads and pulls: the session, the reason, the camera index (-1 for a
     * full list) and the attempt number.
     */
    private static class ListRequest {
        final long session;
        final PullReason reason;
        final int index;
        final int attempt;

        ListRequest(long session,
                    PullReason reason,
                    int index,
                    int attempt) {
            this.session = session;
            this.reason = reason;
            this.index = index;
            this.attempt = attempt;
        }
    }

    /**
     * Adds the gate token and a timeout runnable bound to this request, so removeCallbacks cancels
     * only this pull's timeout and the timeout handler can check that this pull is still active.
     */
    private final class PullRequest extends ListRequest {
        final long token;
        final Runnable timeout;

        PullRequest(long session,
                    long token,
                    PullReason reason,
                    int index,
                    int attempt) {
            super(session, reason, index, attempt);
            this.token = token;
            this.timeout = () -> handleListPullTimeout(this);
        }
    }

    /**
     * Snapshot of a thumbnail request, holding the SDK file looked up when it was queued.
     */
    private static final class ThumbnailRequest {
        final String mediaId;
        final MediaFile mediaFile;
        final File targetFile;

        ThumbnailRequest(String mediaId, MediaFile mediaFile, File targetFile) {
            this.mediaId = mediaId;
            this.mediaFile = mediaFile;
            this.targetFile = targetFile;
        }
    }

    /**
     * Holds the listed item, which supplies the size and kind for validation, and the SDK file
     * used to start and stop the download.
     */
    private static final class OriginalRequest {
        final String mediaId;
        final DjiMediaItem item;
        final MediaFile mediaFile;
        final File targetFile;

        OriginalRequest(String mediaId,
                        DjiMediaItem item,
                        MediaFile mediaFile,
                        File targetFile) {
            this.mediaId = mediaId;
            this.item = item;
            this.mediaFile = mediaFile;
            this.targetFile = targetFile;
        }
    }

    /**
     * FULL pulls the whole list from index -1; GENERATED pulls a single new index and goes through
     * the generated retry policy.
     */
    private enum PullReason {
        FULL,
        GENERATED
    }
}
