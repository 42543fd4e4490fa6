// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.common.ComponentIndexType (which of the aircraft's components a key or stream is for), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.common;

public enum ComponentIndexType {
    LEFT_OR_MAIN,
    RIGHT,
    UP,
    UNKNOWN
}
