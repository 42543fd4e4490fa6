// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.camera.CameraFocusMode (the camera's focus mode), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.camera;

public enum CameraFocusMode {
    MANUAL,
    AF,
    AFC,
    FINE_TUNE,
    UNKNOWN
}
