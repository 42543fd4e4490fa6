/*
 * Keeps one process-wide camera preview where a single owner at a time attaches an Android Surface
 * and receives DjiPreviewState updates through its listener. Public calls move to the main thread,
 * and all mutable fields are read and written there. SDK callbacks are posted back to the main
 * thread and dropped unless the generation counter and owner they captured still match. Binding
 * registers a camera-availability listener and puts the surface once the binding policy allows it.
 * It then probes for the first RGBA frame to reach LIVE, and follows the video source to track the
 * matching lens's focus mode. Unbinding releases the surface and listeners but keeps cached camera
 * state, while reset also clears that state.
 */
package com.peltaria.lib_dji;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.camera.CameraFocusMode;
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.manager.KeyManager;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.interfaces.ICameraStreamManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 相机流状态的唯一拥有者（单例）。
 */
public final class DjiPreviewSession {
    
    private static final String TAG = "DjiPreviewSession";
    /**
     * Delay after each surface put before the first-frame gate is told of a timeout; it is posted
     * on the main handler and removed whenever the probe stops.
     */
    private static final long FIRST_FRAME_TIMEOUT_MS = 5_000L;
    /**
     * Every index-based stream, frame and key call in this class targets this one camera index.
     */
    private static final ComponentIndexType CAMERA = ComponentIndexType.LEFT_OR_MAIN;
    /**
     * Created eagerly when the class loads, so the camera stream manager is fetched from
     * MediaDataCenter on first use of getInstance.
     */
    private static final DjiPreviewSession INSTANCE = new DjiPreviewSession();
    
    /**
     * State changes and SDK callbacks are funnelled through this main-looper handler, which keeps
     * field access on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ICameraStreamManager streamManager;
    /**
     * Distinct holder objects let KeyManager.cancelListen drop the video-source and focus-mode key
     * listeners separately.
     */
    private final Object videoSourceListenerHolder = new Object();
    private final Object focusModeListenerHolder = new Object();
    
    /**
     * Bumped on every bind and release, and callbacks capture it and bail out once it has moved.
     * For example, a bind at generation 4 followed by unbind makes it 5, so any still-queued
     * generation-4 runnable returns early.
     */
    private long generation;
    /**
     * Bumped by cancelVideoSourceListener so video-source callbacks registered earlier see a
     * mismatch and stop; focusGeneration plays the same role for focus-mode callbacks.
     */
    private long videoSourceGeneration;
    private long focusGeneration;
    /**
     * Compared by identity, together with generation, to decide whether a callback still belongs
     * to the current binding.
     */
    private Object owner;
    private Surface surface;
    private int width;
    private int height;
    private DjiPreviewListener listener;
    private ICameraStreamManager.AvailableCameraUpdatedListener availableListener;
    private ICameraStreamManager.CameraFrameListener frameListener;
    private Runnable frameTimeout;
    /**
     * True only between a successful putCameraStreamSurface and detachSurface; it keeps repeated
     * camera updates from putting the same surface twice.
     */
    private boolean surfaceBound;
    /**
     * False until the first availability callback after construction or reset. Unbind keeps it and
     * the two caches below, so a later bind can decide on cached camera state at once.
     */
    private boolean availableCameraStateReceived;
    private long bindStartedAtElapsedMs;
    private Set<ComponentIndexType> availableCameras = Collections.emptySet();
    private Map<ComponentIndexType, Boolean> streamEnableStates = Collections.emptyMap();
    private DjiPreviewStatus previewStatus = DjiPreviewStatus.NO_DATA;
    private String previewMessage = "暂无无人机实时画面";
    private CameraVideoStreamSourceType videoSource;
    private boolean videoSourceReceived;
    private DjiFocusMode focusMode = DjiFocusMode.UNKNOWN;
    
    private DjiPreviewSession() {
        streamManager = MediaDataCenter.getInstance().getCameraStreamManager();
    }
    
    public static DjiPreviewSession getInstance() {
        return INSTANCE;
    }
    
    /**
     * A null owner, surface or listener is rejected on the caller's thread. Anything else,
     * including an invalid surface or a non-positive size, is handled on the main thread,
     * synchronously when the caller is already there.
     */
    public void bind(Object nextOwner, Surface nextSurface, int nextWidth, int nextHeight, DjiPreviewListener nextListener) {
        if (nextOwner == null || nextSurface == null || nextListener == null) {
            throw new IllegalArgumentException("owner, surface and listener must be non-null");
        }
        runOnMain(() -> bindOnMain(nextOwner, nextSurface, nextWidth, nextHeight, nextListener));
    }
    
    /**
     * Releases only if the given owner still holds the session when the main-thread task runs, so
     * a stale owner cannot unbind a newer one.
     */
    public void unbind(Object expectedOwner) {
        if (expectedOwner == null) return;
        runOnMain(() -> {
            if (owner != expectedOwner) return;
            releaseOwnerOnMain(false, "实时画面已暂停");
        });
    }
    
    /**
     * Releases whatever owner is bound and also clears cached camera availability and
     * stream-enable state.
     */
    public void reset() {
        runOnMain(() -> releaseOwnerOnMain(true, "无人机未连接"));
    }
    
    /**
     * Bumping generation first invalidates every pending callback of the old owner. Because
     * listener is nulled before anything else, the new status and message are only stored, not
     * published.
     */
    private void releaseOwnerOnMain(boolean clearStreams, String nextMessage) {
        generation++;
        owner = null;
        listener = null;
        detachSurface();
        stopOwnerListeners();
        if (clearStreams) {
            clearStreamState();
        }
        surface = null;
        width = 0;
        height = 0;
        focusMode = DjiFocusMode.UNKNOWN;
        previewStatus = DjiPreviewStatus.NO_DATA;
        previewMessage = nextMessage;
    }
    
    private void bindOnMain(
        Object nextOwner,
        Surface nextSurface,
        int nextWidth,
        int nextHeight,
        DjiPreviewListener nextListener
    ) {
        // Re-binding with exactly the same owner, surface, size and listener is a no-op, so the
        // surface is not detached and re-put.
        if (owner == nextOwner
            && surface == nextSurface
            && width == nextWidth
            && height == nextHeight
            && listener == nextListener) {
            return;
        }
        
        final long callbackGeneration;
        // Invalidate the previous owner before releasing it, so its pending callbacks are ignored.
        generation++;
        owner = null;
        listener = null;
        detachSurface();
        stopOwnerListeners();
        // Captured after the bump so every callback created below belongs to this binding only.
        callbackGeneration = generation;
        // Start time for the elapsedSinceBindMs values logged by the surface put and the
        // first-frame probe.
        bindStartedAtElapsedMs = SystemClock.elapsedRealtime();
        owner = nextOwner;
        surface = nextSurface;
        width = nextWidth;
        height = nextHeight;
        listener = nextListener;
        // Video source and focus mode are re-read for each binding even when the camera is
        // unchanged.
        videoSource = null;
        videoSourceReceived = false;
        focusMode = DjiFocusMode.UNKNOWN;
        
        DjiFileLog.i(TAG, "preview_bind generation=" + generation
            + " owner=" + System.identityHashCode(nextOwner)
            + " elapsedSinceBindMs=0"
            + " size=" + nextWidth + "x" + nextHeight
            + " surfaceValid=" + nextSurface.isValid());
        
        // An unusable surface still becomes the owner, but no camera or key listener is
        // registered, so only a new bind can move past NO_DATA.
        if (!nextSurface.isValid() || nextWidth <= 0 || nextHeight <= 0) {
            updatePreviewState(DjiPreviewStatus.NO_DATA, "实时画面窗口不可用");
            return;
        }
        
        updatePreviewState(DjiPreviewStatus.LOADING, "正在等待无人机实时画面");
        
        // updatePreviewState calls the listener synchronously. If that listener re-enters bind,
        // unbind or reset on the main thread, this binding is already stale and must stop here.
        if (!isActive(callbackGeneration, nextOwner)) return;
        
        ICameraStreamManager.AvailableCameraUpdatedListener availableCameraListener = new ICameraStreamManager.AvailableCameraUpdatedListener() {
            @Override
            public void onAvailableCameraUpdated(List<ComponentIndexType> availableCameras) {
                mainHandler.post(() -> {
                    if (generation != callbackGeneration || owner != nextOwner) return;
                    availableCameraStateReceived = true;
                    // The list is copied into a set; a null list counts as no cameras but still
                    // marks the state as received.
                    DjiPreviewSession.this.availableCameras = availableCameras == null
                        ? Collections.emptySet()
                        : new HashSet<>(availableCameras);
                    bindSurfaceIfReady(callbackGeneration, nextOwner);
                });
            }
            
            @Override
            public void onCameraStreamEnableUpdate(Map<ComponentIndexType, Boolean> cameraStreamEnableStates) {
                mainHandler.post(() -> {
                    if (generation != callbackGeneration || owner != nextOwner) return;
                    // A null map becomes empty, so the policy then sees null as the main camera's
                    // enabled state.
                    streamEnableStates = cameraStreamEnableStates == null
                        ? Collections.emptyMap()
                        : new HashMap<>(cameraStreamEnableStates);
                    bindSurfaceIfReady(callbackGeneration, nextOwner);
                });
            }
        };
        availableListener = availableCameraListener;
        streamManager.addAvailableCameraUpdatedListener(availableCameraListener);
        
        // Runs immediately in case availability and enable state cached from an earlier binding
        // already allow a decision.
        bindSurfaceIfReady(callbackGeneration, nextOwner);
        // Rechecked because bindSurfaceIfReady may publish state and so re-enter through the
        // listener.
        if (!isActive(callbackGeneration, nextOwner)) return;
        startFocusModeTracking(callbackGeneration, nextOwner);
    }
    
    /**
     * Maps the cached camera state to one of the policy's decisions and applies it. It runs on
     * bind and on every availability or enable-state update, so repeated calls must leave an
     * already-bound surface alone.
     */
    private void bindSurfaceIfReady(long callbackGeneration, Object expectedOwner) {
        if (generation != callbackGeneration || owner != expectedOwner || surface == null) {
            return;
        }
        // A surface that became invalid after binding is reported as NO_DATA without being
        // detached.
        if (!surface.isValid() || width <= 0 || height <= 0) {
            updatePreviewState(DjiPreviewStatus.NO_DATA, "实时画面窗口不可用");
            return;
        }
        switch (DjiPreviewBindingPolicy.decide(
            availableCameraStateReceived,
            availableCameras.contains(CAMERA),
            streamEnableStates.get(CAMERA)
        )) {
            // Leaves the current status unchanged until another camera callback runs this method
            // again.
            case WAIT_CAMERA_STATE:
                return;
            case SHOW_NO_DATA:
                detachSurface();
                updatePreviewState(DjiPreviewStatus.NO_DATA, "主相机暂无实时画面");
                return;
            // Detaches any bound surface and asks the SDK to enable the stream; a later
            // enable-state update runs this method again.
            case ENABLE_STREAM:
                detachSurface();
                streamManager.enableStream(CAMERA, true);
                updatePreviewState(DjiPreviewStatus.LOADING, "正在开启无人机图传");
                return;
            // Any other decision puts the surface once with CENTER_INSIDE scaling and starts the
            // first-frame probe; later calls return early while surfaceBound is true.
            default:
                if (surfaceBound) return;
                streamManager.putCameraStreamSurface(
                    CAMERA,
                    surface,
                    width,
                    height,
                    ICameraStreamManager.ScaleType.CENTER_INSIDE
                );
                surfaceBound = true;
                DjiFileLog.i(TAG, "preview_surface_put generation=" + callbackGeneration
                    + " owner=" + System.identityHashCode(expectedOwner)
                    + " elapsedSinceBindMs=" + elapsedSinceBind());
                startFirstFrameProbe(callbackGeneration, expectedOwner);
        }
    }
    
    /**
     * Replaces any running probe with a new gate, frame listener and timeout. The listener and
     * timeout fields double as identity tokens, so callbacks from a replaced probe find a
     * different field value and do nothing.
     */
    private void startFirstFrameProbe(long callbackGeneration, Object expectedOwner) {
        stopFirstFrameProbe();
        updatePreviewState(DjiPreviewStatus.LOADING, "正在加载无人机实时画面");
        if (!isActive(callbackGeneration, expectedOwner)) return;
        long probeStartedAtElapsedMs = SystemClock.elapsedRealtime();
        DjiFirstFrameGate frameGate = new DjiFirstFrameGate();
        
        ICameraStreamManager.CameraFrameListener nextFrameListener = new ICameraStreamManager.CameraFrameListener() {
            @Override
            public void onFrame(byte[] frameData, int offset, int length, int nextFrameWidth, int nextFrameHeight, ICameraStreamManager.FrameFormat format) {
                // The gate is consulted before posting, so DUPLICATE arrivals never reach the main
                // handler.
                DjiFirstFrameGate.FrameArrival arrival = frameGate.onFrame();
                if (arrival == DjiFirstFrameGate.FrameArrival.DUPLICATE) return;
                
                mainHandler.post(() -> {
                    if (generation != callbackGeneration
                        || owner != expectedOwner
                        || frameListener != this) {
                        return;
                    }
                    // Whether LIVE is published depends on the status at delivery time and on
                    // whether the frame came after the timeout, as decided by the gate.
                    DjiPreviewStatus statusAtDelivery = previewStatus;
                    boolean publishLive = DjiFirstFrameGate.shouldPublishLive(statusAtDelivery, arrival);
                    DjiFileLog.i(TAG, "preview_first_frame generation=" + callbackGeneration
                        + " owner=" + System.identityHashCode(expectedOwner)
                        + " elapsedSinceBindMs=" + elapsedSinceBind()
                        + " elapsedSinceProbeMs=" + elapsedSince(probeStartedAtElapsedMs)
                        + " lateAfterTimeout=" + (arrival == DjiFirstFrameGate.FrameArrival.LATE_AFTER_TIMEOUT)
                        + " statusAtDelivery=" + statusAtDelivery
                        + " publishLive=" + publishLive
                        + " frame=" + nextFrameWidth + "x" + nextFrameHeight
                        + " format=" + format);
                    // The probe stops on the first delivered frame whether or not LIVE is
                    // published, removing both the frame listener and the pending timeout.
                    stopFirstFrameProbe();
                    if (!publishLive) return;
                    updatePreviewState(DjiPreviewStatus.LIVE, "无人机实时画面直播中");
                });
            }
        };
        // Runs on the main handler after FIRST_FRAME_TIMEOUT_MS; the gate decides whether the
        // timeout counts.
        Runnable nextFrameTimeout = () -> {
            if (generation != callbackGeneration || owner != expectedOwner || frameListener != nextFrameListener) {
                return;
            }
            // A counted timeout only clears the timeout reference and logs a warning. The frame
            // listener stays registered and the preview status is left unchanged, so a late frame
            // can still be handled.
            if (frameGate.onTimeout()) {
                frameTimeout = null;
                DjiFileLog.w(TAG, "preview_first_frame_timeout generation=" + callbackGeneration
                    + " owner=" + System.identityHashCode(expectedOwner)
                    + " elapsedSinceBindMs=" + elapsedSinceBind()
                    + " elapsedSinceProbeMs=" + elapsedSince(probeStartedAtElapsedMs)
                    + " surfaceBound=" + surfaceBound);
            }
        };
        frameListener = nextFrameListener;
        frameTimeout = nextFrameTimeout;
        
        streamManager.addFrameListener(
            CAMERA,
            ICameraStreamManager.FrameFormat.RGBA_8888,
            nextFrameListener
        );
        
        // Posted last; stopFirstFrameProbe removes it by reference through the frameTimeout field.
        mainHandler.postDelayed(nextFrameTimeout, FIRST_FRAME_TIMEOUT_MS);
    }
    
    /**
     * Always stops the first-frame probe, even when no surface is bound. A removal failure is
     * logged and surfaceBound is still cleared, so a later policy decision may put the surface
     * again.
     */
    private void detachSurface() {
        stopFirstFrameProbe();
        if (!surfaceBound || surface == null) {
            surfaceBound = false;
            return;
        }
        
        try {
            streamManager.removeCameraStreamSurface(surface);
        } catch (RuntimeException | LinkageError e) {
            DjiFileLog.w(TAG, "取消实时画面 Surface 失败", e);
        } finally {
            surfaceBound = false;
        }
    }
    
    /**
     * Removes the availability listener and cancels both key listeners, whose generation counters
     * advance so any of their callbacks already queued are ignored.
     */
    private void stopOwnerListeners() {
        ICameraStreamManager.AvailableCameraUpdatedListener currentAvailableListener = availableListener;
        if (currentAvailableListener != null) {
            try {
                streamManager.removeAvailableCameraUpdatedListener(currentAvailableListener);
            } catch (RuntimeException | LinkageError e) {
                DjiFileLog.w(TAG, "取消可用相机监听失败", e);
            } finally {
                availableListener = null;
            }
        }
        
        cancelVideoSourceListener();
        cancelFocusModeListener();
        videoSource = null;
        videoSourceReceived = false;
    }

    /**
     * Only reset clears these, so unbind keeps them for the next bind.
     */
    private void clearStreamState() {
        availableCameraStateReceived = false;
        availableCameras = Collections.emptySet();
        streamEnableStates = Collections.emptyMap();
    }
    
    /**
     * Runs inline on the main thread and posts otherwise, so a call from the main thread takes
     * effect before it returns and may publish state re-entrantly.
     */
    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
    
    /**
     * Reads and observes the main camera video source, which selects the lens whose focus mode is tracked.
     */
    private void startFocusModeTracking(long callbackGeneration, Object expectedOwner) {
        // Traces videoSourceGeneration so that a cancel during the synchronous read keeps the
        // listener below from being registered for a stale binding.
        if (!isActive(callbackGeneration, expectedOwner)) return;
        long tracedVideoSourceGeneration = videoSourceGeneration;
        DJIKey<CameraVideoStreamSourceType> videoSourceKey;
        try {
            videoSourceKey = KeyTools.createKey(CameraKey.KeyCameraVideoStreamSource, CAMERA);
        } catch (RuntimeException | LinkageError e) {
            DjiFileLog.w(TAG, "创建主相机视频源 Key 失败", e);
            updateFocusMode(DjiFocusMode.UNKNOWN);
            return;
        }
        
        // The current value is read and handled synchronously first; a read failure leaves focus
        // mode UNKNOWN but still goes on to listening.
        try {
            handleVideoSource(
                KeyManager.getInstance().getValue(videoSourceKey),
                callbackGeneration,
                expectedOwner,
                tracedVideoSourceGeneration
            );
        } catch (RuntimeException | LinkageError e) {
            DjiFileLog.w(TAG, "读取主相机视频源失败", e);
            updateFocusMode(DjiFocusMode.UNKNOWN);
        }
        if (!isActive(callbackGeneration, expectedOwner)
            || videoSourceGeneration != tracedVideoSourceGeneration) {
            return;
        }
        
        try {
            KeyManager.getInstance().listen(
                videoSourceKey,
                videoSourceListenerHolder,
                true,
                (oldValue, newValue) -> mainHandler.post(() -> handleVideoSource(
                    newValue,
                    callbackGeneration,
                    expectedOwner,
                    tracedVideoSourceGeneration
                ))
            );
        } catch (RuntimeException | LinkageError e) {
            DjiFileLog.w(TAG, "监听主相机视频源失败", e);
            // A failed listen cancels both key listeners and clears the cached source, so focus
            // mode stays UNKNOWN until the next bind.
            cancelVideoSourceListener();
            cancelFocusModeListener();
            videoSource = null;
            videoSourceReceived = false;
            updateFocusMode(DjiFocusMode.UNKNOWN);
        }
    }
    
    private void handleVideoSource(
        CameraVideoStreamSourceType source,
        long callbackGeneration,
        Object expectedOwner,
        long sourceGeneration
    ) {
        if (!isActive(callbackGeneration, expectedOwner)
            || videoSourceGeneration != sourceGeneration) {
            return;
        }
        // A repeated value is ignored only after one has been received, so even a first null
        // source goes on to clear focus mode.
        if (videoSourceReceived && videoSource == source) return;
        videoSource = source;
        videoSourceReceived = true;
        bindFocusModeForSource(source, callbackGeneration, expectedOwner);
    }
    
    private void bindFocusModeForSource(
        CameraVideoStreamSourceType source,
        long callbackGeneration,
        Object expectedOwner
    ) {
        // Cancelling first advances focusGeneration, so callbacks for the previous lens's key are
        // dropped before the new lens is read.
        cancelFocusModeListener();
        updateFocusMode(DjiFocusMode.UNKNOWN);
        if (!isActive(callbackGeneration, expectedOwner)) return;
        
        String sourceName = source == null ? null : source.name();
        DjiFocusModeMapper.Lens lens = DjiFocusModeMapper.lensForVideoSourceName(sourceName);
        // When the mapper gives no lens, focus mode stays UNKNOWN and no focus listener is
        // registered.
        if (lens == DjiFocusModeMapper.Lens.UNKNOWN) return;
        
        DJIKey<CameraFocusMode> focusKey;
        try {
            focusKey = KeyTools.createCameraKey(
                CameraKey.KeyCameraFocusMode,
                CAMERA,
                toSdkLens(lens)
            );
        } catch (RuntimeException | LinkageError e) {
            DjiFileLog.w(TAG, "创建主相机对焦模式 Key 失败", e);
            return;
        }
        
        // Traced before the read so a cancel caused by a re-entrant publish makes the listener
        // below skip registration.
        long tracedFocusGeneration = focusGeneration;
        try {
            updateFocusMode(mapFocusMode(KeyManager.getInstance().getValue(focusKey)));
        } catch (RuntimeException | LinkageError e) {
            DjiFileLog.w(TAG, "读取主相机对焦模式失败", e);
            updateFocusMode(DjiFocusMode.UNKNOWN);
        }
        if (!isActive(callbackGeneration, expectedOwner)
            || focusGeneration != tracedFocusGeneration) {
            return;
        }
        
        try {
            KeyManager.getInstance().listen(
                focusKey,
                focusModeListenerHolder,
                true,
                (oldValue, newValue) -> mainHandler.post(() -> {
                    // Each update is applied on the main thread only while both the binding and
                    // this lens's focus generation are unchanged.
                    if (isActive(callbackGeneration, expectedOwner)
                        && focusGeneration == tracedFocusGeneration) {
                        updateFocusMode(mapFocusMode(newValue));
                    }
                })
            );
        } catch (RuntimeException | LinkageError e) {
            DjiFileLog.w(TAG, "监听主相机对焦模式失败", e);
            cancelFocusModeListener();
            updateFocusMode(DjiFocusMode.UNKNOWN);
        }
    }
    
    /**
     * The common staleness test; it ignores the video-source and focus generations, which callers
     * check separately.
     */
    private boolean isActive(long callbackGeneration, Object expectedOwner) {
        return generation == callbackGeneration && owner == expectedOwner;
    }
    
    private void cancelVideoSourceListener() {
        videoSourceGeneration++;
        cancelKeyListener(videoSourceListenerHolder, "视频源");
    }
    
    private void cancelFocusModeListener() {
        focusGeneration++;
        cancelKeyListener(focusModeListenerHolder, "对焦模式");
    }

    /**
     * Cancels by holder object, targeting the listeners registered with that holder; failures are
     * only logged.
     */
    private void cancelKeyListener(Object listenerHolder, String displayName) {
        try {
            KeyManager.getInstance().cancelListen(listenerHolder);
        } catch (RuntimeException | LinkageError e) {
            DjiFileLog.w(TAG, "取消" + displayName + "监听失败", e);
        }
    }

    private static DjiFocusMode mapFocusMode(CameraFocusMode mode) {
        return DjiFocusModeMapper.fromSdkName(mode == null ? null : mode.name());
    }
    
    /**
     * The default branch covers UNKNOWN, which bindFocusModeForSource never passes since it
     * returns early for that lens.
     */
    private static CameraLensType toSdkLens(DjiFocusModeMapper.Lens lens) {
        switch (lens) {
            case WIDE:        return CameraLensType.CAMERA_LENS_WIDE;
            case ZOOM:        return CameraLensType.CAMERA_LENS_ZOOM;
            case THERMAL:     return CameraLensType.CAMERA_LENS_THERMAL;
            case MS_NDVI:     return CameraLensType.CAMERA_LENS_MS_NDVI;
            case MS_G:        return CameraLensType.CAMERA_LENS_MS_G;
            case MS_R:        return CameraLensType.CAMERA_LENS_MS_R;
            case MS_RE:       return CameraLensType.CAMERA_LENS_MS_RE;
            case MS_NIR:      return CameraLensType.CAMERA_LENS_MS_NIR;
            case RGB:         return CameraLensType.CAMERA_LENS_RGB;
            case PCD:         return CameraLensType.CAMERA_LENS_PCD;
            default:          return CameraLensType.CAMERA_LENS_DEFAULT;
        }
    }
    
    /**
     * Both fields are nulled after removal, even when removing the frame listener throws, so a
     * second call does nothing.
     */
    private void stopFirstFrameProbe() {
        Runnable currentFrameTimeout = this.frameTimeout;
        if (currentFrameTimeout != null) {
            mainHandler.removeCallbacks(currentFrameTimeout);
            this.frameTimeout = null;
        }

        ICameraStreamManager.CameraFrameListener currentFrameListener = this.frameListener;
        if (currentFrameListener != null) {
            try {
                streamManager.removeFrameListener(currentFrameListener);
            } catch (RuntimeException | LinkageError e) {
                DjiFileLog.w(TAG, "取消首帧监听失败", e);
            } finally {
                this.frameListener = null;
            }
        }

    }

    private long elapsedSinceBind() {
        return elapsedSince(bindStartedAtElapsedMs);
    }

    /**
     * Clamped at zero; for example, a start of 1000 and a clock of 1250 give 250, and a start
     * ahead of the clock gives 0.
     */
    private static long elapsedSince(long startedAtElapsedMs) {
        return Math.max(0L, SystemClock.elapsedRealtime() - startedAtElapsedMs);
    }
    
    private void updatePreviewState(DjiPreviewStatus status, String message) {
        previewStatus = status;
        previewMessage = message;
        publishCurrentState();
    }
    
    /**
     * Null is stored as UNKNOWN because DjiPreviewState rejects a null focus mode.
     */
    private void updateFocusMode(DjiFocusMode nextMode) {
        focusMode = nextMode == null ? DjiFocusMode.UNKNOWN : nextMode;
        publishCurrentState();
    }
    
    private void publishCurrentState() {
        publish(new DjiPreviewState(previewStatus, previewMessage, focusMode));
    }
    
    /**
     * The listener is read once; with no owner bound the state is dropped, otherwise the callback
     * runs synchronously on the calling main thread.
     */
    private void publish(DjiPreviewState state) {
        DjiPreviewListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onPreviewStateChanged(state);
        }
    }
}
