// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.camera.CameraStorageLocation (the camera's storage), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.camera;

public enum CameraStorageLocation {
    SDCARD,
    INTERNAL,
    UNKNOWN
}
