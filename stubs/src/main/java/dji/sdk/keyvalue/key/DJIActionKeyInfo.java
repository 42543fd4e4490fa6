// Stand-in for the DJI MSDK v5 class dji.sdk.keyvalue.key.DJIActionKeyInfo (a command with a parameter
// and a result), written from the calls in com.peltaria.lib_dji.
package dji.sdk.keyvalue.key;

public class DJIActionKeyInfo<P, R> extends DJIKeyInfo<P> {
    public DJIActionKeyInfo(String name) {
        super(name, false);
    }
}
