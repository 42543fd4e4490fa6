// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.camera.CameraMode (the camera's shooting mode), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.camera;

public enum CameraMode {
    PHOTO_NORMAL,
    PHOTO_BURST,
    PHOTO_INTERVAL,
    VIDEO_NORMAL,
    UNKNOWN;

    public boolean isPhotoMode() {
        return name().startsWith("PHOTO_");
    }
}
