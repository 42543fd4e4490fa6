// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.camera.VideoResolution (a media file's pixel size, named RESOLUTION_<w>x<h>), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.camera;

public enum VideoResolution {
    RESOLUTION_640x480,
    RESOLUTION_1280x720,
    RESOLUTION_1920x1080,
    RESOLUTION_3840x2160,
    RESOLUTION_4000x3000,
    RESOLUTION_4096x2160,
    UNKNOWN
}
