// Stand-in for the DJI MSDK v5 class dji.sdk.keyvalue.key.KeyTools (makes keys for a component and lens),
// written from the calls in com.peltaria.lib_dji.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;

public class KeyTools {
    private KeyTools() {
    }

    public static <T> DJIKey<T> createKey(DJIKeyInfo<T> keyInfo) {
        return new DJIKey<>(keyInfo, ComponentIndexType.LEFT_OR_MAIN, null);
    }

    public static <T> DJIKey<T> createKey(DJIKeyInfo<T> keyInfo, ComponentIndexType componentIndex) {
        return new DJIKey<>(keyInfo, componentIndex, null);
    }

    public static <P, R> DJIKey.ActionKey<P, R> createKey(DJIActionKeyInfo<P, R> keyInfo) {
        return new DJIKey.ActionKey<>(keyInfo, ComponentIndexType.LEFT_OR_MAIN, null);
    }

    public static <P, R> DJIKey.ActionKey<P, R> createKey(DJIActionKeyInfo<P, R> keyInfo,
                                                           ComponentIndexType componentIndex) {
        return new DJIKey.ActionKey<>(keyInfo, componentIndex, null);
    }

    public static <T> DJIKey<T> createCameraKey(DJIKeyInfo<T> keyInfo,
                                                ComponentIndexType componentIndex,
                                                CameraLensType lensType) {
        return new DJIKey<>(keyInfo, componentIndex, lensType);
    }
}
