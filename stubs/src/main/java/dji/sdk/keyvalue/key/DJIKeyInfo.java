// Stand-in for the DJI MSDK v5 class dji.sdk.keyvalue.key.DJIKeyInfo (a named, typed aircraft value),
// written from the calls in com.peltaria.lib_dji; values live in com.peltaria.stubs.dji.SimulatedAircraft.
package dji.sdk.keyvalue.key;

public class DJIKeyInfo<T> {
    private final String name;
    private final boolean settable;

    public DJIKeyInfo(String name, boolean settable) {
        this.name = name;
        this.settable = settable;
    }

    public String getName() {
        return name;
    }

    public boolean isSettable() {
        return settable;
    }

    @Override
    public String toString() {
        return name;
    }
}
