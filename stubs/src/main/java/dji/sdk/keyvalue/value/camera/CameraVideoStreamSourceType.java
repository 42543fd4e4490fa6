// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType (which lens feeds the live video), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.camera;

public enum CameraVideoStreamSourceType {
    DEFAULT_CAMERA,
    WIDE_CAMERA,
    ZOOM_CAMERA,
    INFRARED_CAMERA,
    UNKNOWN
}
