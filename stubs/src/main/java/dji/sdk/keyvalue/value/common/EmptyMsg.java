// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.common.EmptyMsg (the empty result of a command), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.common;

public class EmptyMsg {
    public EmptyMsg() {
    }
}
