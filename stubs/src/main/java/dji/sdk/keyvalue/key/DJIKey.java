// Stand-in for the DJI MSDK v5 class dji.sdk.keyvalue.key.DJIKey: a key info bound to one component
// (and camera lens), as made by KeyTools. Two keys for the same info, component and lens are equal.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;

import java.util.Objects;

public class DJIKey<T> {
    private final DJIKeyInfo<T> keyInfo;
    private final ComponentIndexType componentIndex;
    private final CameraLensType lensType;

    DJIKey(DJIKeyInfo<T> keyInfo, ComponentIndexType componentIndex, CameraLensType lensType) {
        this.keyInfo = Objects.requireNonNull(keyInfo, "keyInfo");
        this.componentIndex = componentIndex == null ? ComponentIndexType.LEFT_OR_MAIN : componentIndex;
        this.lensType = lensType == null ? CameraLensType.CAMERA_LENS_DEFAULT : lensType;
    }

    public DJIKeyInfo<T> getKeyInfo() {
        return keyInfo;
    }

    public ComponentIndexType getComponentIndex() {
        return componentIndex;
    }

    public CameraLensType getLensType() {
        return lensType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DJIKey)) return false;
        DJIKey<?> key = (DJIKey<?>) other;
        return keyInfo.getName().equals(key.keyInfo.getName())
                && componentIndex == key.componentIndex
                && lensType == key.lensType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyInfo.getName(), componentIndex, lensType);
    }

    @Override
    public String toString() {
        return keyInfo.getName() + "/" + componentIndex + "/" + lensType;
    }

    /** A key that names a command (performAction) rather than a value. */
    public static class ActionKey<P, R> extends DJIKey<P> {
        ActionKey(DJIActionKeyInfo<P, R> keyInfo, ComponentIndexType componentIndex, CameraLensType lensType) {
            super(keyInfo, componentIndex, lensType);
        }
    }
}
