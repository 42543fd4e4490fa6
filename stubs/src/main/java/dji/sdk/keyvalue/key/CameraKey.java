// Stand-in for the DJI MSDK v5 class dji.sdk.keyvalue.key.CameraKey: the camera keys lib_dji reads,
// sets, listens to and performs. Their values are kept by com.peltaria.stubs.dji.SimulatedAircraft.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.camera.CameraFocusMode;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType;
import dji.sdk.keyvalue.value.camera.GeneratedMediaFileInfo;
import dji.sdk.keyvalue.value.common.EmptyMsg;

public class CameraKey {
    public static final DJIKeyInfo<CameraMode> KeyCameraMode =
            new DJIKeyInfo<>("CameraMode", true);
    public static final DJIKeyInfo<CameraFocusMode> KeyCameraFocusMode =
            new DJIKeyInfo<>("CameraFocusMode", true);
    public static final DJIKeyInfo<CameraVideoStreamSourceType> KeyCameraVideoStreamSource =
            new DJIKeyInfo<>("CameraVideoStreamSource", true);
    public static final DJIKeyInfo<GeneratedMediaFileInfo> KeyNewlyGeneratedMediaFile =
            new DJIKeyInfo<>("NewlyGeneratedMediaFile", false);
    public static final DJIActionKeyInfo<EmptyMsg, EmptyMsg> KeyStartShootPhoto =
            new DJIActionKeyInfo<>("StartShootPhoto");

    private CameraKey() {
    }
}
