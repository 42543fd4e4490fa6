// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.camera.MediaFileType (the kind of a file on the camera card), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.camera;

public enum MediaFileType {
    JPEG,
    DNG,
    MOV,
    MP4,
    UNKNOWN
}
