// Stand-in for the DJI MSDK v5 interface dji.v5.manager.interfaces.ICameraStreamManager (the aircraft's live
// video: surfaces to draw on, raw frames, which cameras stream), written from DjiPreviewSession's calls;
// com.peltaria.stubs.dji.SimulatedCameraStream implements it.
package dji.v5.manager.interfaces;

import android.view.Surface;

import dji.sdk.keyvalue.value.common.ComponentIndexType;

import java.util.List;
import java.util.Map;

public interface ICameraStreamManager {
    enum FrameFormat {
        NV21,
        YUV420_888,
        RGBA_8888
    }

    enum ScaleType {
        FIX_XY,
        CENTER_CROP,
        CENTER_INSIDE
    }

    interface CameraFrameListener {
        void onFrame(byte[] frameData, int offset, int length, int width, int height, FrameFormat format);
    }

    interface AvailableCameraUpdatedListener {
        void onAvailableCameraUpdated(List<ComponentIndexType> availableCameras);

        default void onCameraStreamEnableUpdate(Map<ComponentIndexType, Boolean> cameraStreamEnableStates) {
        }
    }

    void putCameraStreamSurface(ComponentIndexType camera, Surface surface, int width, int height, ScaleType scaleType);

    void removeCameraStreamSurface(Surface surface);

    void addFrameListener(ComponentIndexType camera, FrameFormat format, CameraFrameListener listener);

    void removeFrameListener(CameraFrameListener listener);

    void addAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener);

    void removeAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener);

    void enableStream(ComponentIndexType camera, boolean enabled);
}
