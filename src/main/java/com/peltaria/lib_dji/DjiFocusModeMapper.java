/*
 * Turns SDK enum names, passed as strings, into this package's focus modes and lens types.
 * Matching uses exact, case-sensitive switch cases, so a name that differs only in case falls to
 * the default branch.
 */
package com.peltaria.lib_dji;

final class DjiFocusModeMapper {
    enum Lens {
        DEFAULT,
        WIDE,
        ZOOM,
        THERMAL,
        MS_NDVI,
        MS_G,
        MS_R,
        MS_RE,
        MS_NIR,
        RGB,
        PCD,
        UNKNOWN
    }

    private DjiFocusModeMapper() {
    }

    /**
     * Null and any name not listed give UNKNOWN; "af", for example, is not "AF" and gives UNKNOWN.
     */
    static DjiFocusMode fromSdkName(String name) {
        if (name == null) {
            return DjiFocusMode.UNKNOWN;
        }
        switch (name) {
            case "MANUAL":
                return DjiFocusMode.MANUAL;
            case "AF":
                return DjiFocusMode.AF;
            case "AFC":
                return DjiFocusMode.AFC;
            case "FINE_TUNE":
                return DjiFocusMode.FINE_TUNE;
            default:
                return DjiFocusMode.UNKNOWN;
        }
    }

    /**
     * Null, "UNKNOWN", "DEFAULT_CAMERA" and "VISION_CAMERA" all give Lens.DEFAULT. Only names
     * missing from this list give Lens.UNKNOWN, so "wide_camera" gives UNKNOWN while "WIDE_CAMERA"
     * gives WIDE.
     */
    static Lens lensForVideoSourceName(String sourceName) {
        if (sourceName == null) {
            return Lens.DEFAULT;
        }
        switch (sourceName) {
            case "DEFAULT_CAMERA":
            case "VISION_CAMERA":
                return Lens.DEFAULT;
            case "WIDE_CAMERA":
                return Lens.WIDE;
            case "ZOOM_CAMERA":
                return Lens.ZOOM;
            case "INFRARED_CAMERA":
                return Lens.THERMAL;
            case "NDVI_CAMERA":
                return Lens.MS_NDVI;
            case "MS_G_CAMERA":
                return Lens.MS_G;
            case "MS_R_CAMERA":
                return Lens.MS_R;
            case "MS_RE_CAMERA":
                return Lens.MS_RE;
            case "MS_NIR_CAMERA":
                return Lens.MS_NIR;
            case "RGB_CAMERA":
                return Lens.RGB;
            case "POINT_CLOUD_CAMERA":
                return Lens.PCD;
            case "UNKNOWN":
                return Lens.DEFAULT;
            default:
                return Lens.UNKNOWN;
        }
    }
}
