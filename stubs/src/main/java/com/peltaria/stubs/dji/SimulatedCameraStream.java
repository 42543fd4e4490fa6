// Part of the DJI MSDK v5 stand-in (see SimulatedAircraft): the aircraft's live video (ICameraStreamManager).
// While the aircraft is linked and the main camera's stream is on, a frame is made every FRAME_INTERVAL_MS
// from what the camera "sees" (the newest photo on the card, over a plain sky colour), drawn onto every put
// surface and handed to the RGBA frame listeners.
package com.peltaria.stubs.dji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;

import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.manager.interfaces.ICameraStreamManager;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;

public final class SimulatedCameraStream implements ICameraStreamManager {
    static final long FRAME_INTERVAL_MS = 200L;
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 180;
    private static final ComponentIndexType MAIN = ComponentIndexType.LEFT_OR_MAIN;

    private final SimulatedAircraft aircraft;
    private final Set<AvailableCameraUpdatedListener> availableListeners = new CopyOnWriteArraySet<>();
    private final Map<CameraFrameListener, FrameFormat> frameListeners = new ConcurrentHashMap<>();
    private final Map<Surface, SurfaceTarget> surfaces = new ConcurrentHashMap<>();
    private final Map<ComponentIndexType, Boolean> streamEnabled =
            Collections.synchronizedMap(new EnumMap<>(ComponentIndexType.class));
    private ScheduledFuture<?> frameTask;
    private long frameCount;

    private static final class SurfaceTarget {
        final ComponentIndexType camera;
        final ScaleType scaleType;

        SurfaceTarget(ComponentIndexType camera, ScaleType scaleType) {
            this.camera = camera;
            this.scaleType = scaleType;
        }
    }

    SimulatedCameraStream(SimulatedAircraft aircraft) {
        this.aircraft = aircraft;
        streamEnabled.put(MAIN, true);
    }

    @Override
    public void putCameraStreamSurface(ComponentIndexType camera, Surface surface, int width, int height, ScaleType scaleType) {
        surfaces.put(surface, new SurfaceTarget(camera, scaleType));
        updateFrameTask();
    }

    @Override
    public void removeCameraStreamSurface(Surface surface) {
        surfaces.remove(surface);
        updateFrameTask();
    }

    @Override
    public void addFrameListener(ComponentIndexType camera, FrameFormat format, CameraFrameListener listener) {
        if (camera == MAIN) {
            frameListeners.put(listener, format);
            updateFrameTask();
        }
    }

    @Override
    public void removeFrameListener(CameraFrameListener listener) {
        frameListeners.remove(listener);
        updateFrameTask();
    }

    @Override
    public void addAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener) {
        availableListeners.add(listener);
        aircraft.runOnAircraft(() -> notifyCameras(listener));
    }

    @Override
    public void removeAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener) {
        availableListeners.remove(listener);
    }

    @Override
    public void enableStream(ComponentIndexType camera, boolean enabled) {
        streamEnabled.put(camera, enabled);
        aircraft.runOnAircraft(() -> {
            for (AvailableCameraUpdatedListener listener : availableListeners) notifyCameras(listener);
        });
        updateFrameTask();
    }

    /** Called on the aircraft's thread when the aircraft links or goes away. */
    void onLinkChanged() {
        for (AvailableCameraUpdatedListener listener : availableListeners) notifyCameras(listener);
        updateFrameTask();
    }

    private void notifyCameras(AvailableCameraUpdatedListener listener) {
        boolean linked = aircraft.isLinked();
        List<ComponentIndexType> cameras = linked ? Collections.singletonList(MAIN) : Collections.emptyList();
        listener.onAvailableCameraUpdated(cameras);
        Map<ComponentIndexType, Boolean> states;
        synchronized (streamEnabled) {
            states = linked ? new EnumMap<>(streamEnabled) : new EnumMap<>(ComponentIndexType.class);
        }
        listener.onCameraStreamEnableUpdate(states);
    }

    private synchronized void updateFrameTask() {
        boolean wanted = aircraft.isLinked() && Boolean.TRUE.equals(streamEnabled.get(MAIN))
                && (!surfaces.isEmpty() || !frameListeners.isEmpty());
        if (wanted && frameTask == null) {
            frameTask = aircraft.scheduleOnAircraft(this::produceFrame, FRAME_INTERVAL_MS);
        } else if (!wanted && frameTask != null) {
            frameTask.cancel(false);
            frameTask = null;
        }
    }

    private void produceFrame() {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(110, 160, 215));
        Bitmap view = aircraft.cameraView(FRAME_WIDTH);
        if (view != null) {
            canvas.drawBitmap(view, null, new Rect(0, 0, FRAME_WIDTH, FRAME_HEIGHT), null);
        }
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(14f);
        canvas.drawText("DJI SIM " + (++frameCount), 8f, FRAME_HEIGHT - 8f, paint);

        for (Map.Entry<Surface, SurfaceTarget> entry : surfaces.entrySet()) {
            if (entry.getValue().camera == MAIN) drawOnSurface(entry.getKey(), frame, entry.getValue().scaleType);
        }
        if (!frameListeners.isEmpty()) {
            ByteBuffer buffer = ByteBuffer.allocate(frame.getByteCount());
            frame.copyPixelsToBuffer(buffer);
            byte[] rgba = buffer.array();
            for (Map.Entry<CameraFrameListener, FrameFormat> entry : frameListeners.entrySet()) {
                // Listeners that ask for any format other than RGBA_8888 stay registered but are
                // never called in this stub. The MSDK decodes frames into whichever FrameFormat
                // the listener requested.
                if (entry.getValue() == FrameFormat.RGBA_8888) {
                    entry.getKey().onFrame(rgba, 0, rgba.length, FRAME_WIDTH, FRAME_HEIGHT, FrameFormat.RGBA_8888);
                }
            }
        }
        frame.recycle();
    }

    private static void drawOnSurface(Surface surface, Bitmap frame, ScaleType scaleType) {
        if (!surface.isValid()) return;
        Canvas canvas;
        try {
            canvas = surface.lockCanvas(null);
        } catch (RuntimeException e) {
            return;
        }
        try {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Rect target = new Rect(0, 0, width, height);
            if (scaleType != ScaleType.FIX_XY && width > 0 && height > 0) {
                float scale = scaleType == ScaleType.CENTER_CROP
                        ? Math.max(width / (float) FRAME_WIDTH, height / (float) FRAME_HEIGHT)
                        : Math.min(width / (float) FRAME_WIDTH, height / (float) FRAME_HEIGHT);
                int drawnWidth = Math.round(FRAME_WIDTH * scale);
                int drawnHeight = Math.round(FRAME_HEIGHT * scale);
                target = new Rect((width - drawnWidth) / 2, (height - drawnHeight) / 2,
                        (width + drawnWidth) / 2, (height + drawnHeight) / 2);
            }
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(frame, null, target, null);
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
