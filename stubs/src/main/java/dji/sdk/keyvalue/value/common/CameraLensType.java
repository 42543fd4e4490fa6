// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.common.CameraLensType (the lens a camera key is for), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.common;

public enum CameraLensType {
    CAMERA_LENS_DEFAULT,
    CAMERA_LENS_WIDE,
    CAMERA_LENS_ZOOM,
    CAMERA_LENS_THERMAL,
    CAMERA_LENS_MS_NDVI,
    CAMERA_LENS_MS_G,
    CAMERA_LENS_MS_R,
    CAMERA_LENS_MS_RE,
    CAMERA_LENS_MS_NIR,
    CAMERA_LENS_RGB,
    CAMERA_LENS_PCD,
    UNKNOWN
}
