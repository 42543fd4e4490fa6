// Stand-in for the DJI MSDK v5 class dji.v5.manager.KeyManager: reads, sets, listens to and performs
// aircraft keys. The values and commands are served by com.peltaria.stubs.dji.SimulatedAircraft.
package dji.v5.manager;

import com.peltaria.stubs.dji.SimulatedAircraft;

import dji.sdk.keyvalue.key.DJIKey;
import dji.v5.common.callback.CommonCallbacks;

public class KeyManager {
    private static final KeyManager INSTANCE = new KeyManager();

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    /** The aircraft's current value, or null when it has none (e.g. no aircraft linked). */
    public <R> R getValue(DJIKey<R> key) {
        return SimulatedAircraft.get().keys().get(key);
    }

    public <P> void setValue(DJIKey<P> key, P value, CommonCallbacks.CompletionCallback callback) {
        SimulatedAircraft.get().setKeyValue(key, value, callback);
    }

    public <R> void performAction(DJIKey.ActionKey<?, R> key,
                                  CommonCallbacks.CompletionCallbackWithParam<R> callback) {
        SimulatedAircraft.get().performAction(key, callback);
    }

    public <R> void listen(DJIKey<R> key, Object holder, CommonCallbacks.KeyListener<R> listener) {
        SimulatedAircraft.get().keys().listen(key, holder, false, listener);
    }

    /** With getOnce true the listener is also called at once with the current value, if there is one. */
    public <R> void listen(DJIKey<R> key, Object holder, boolean getOnce,
                           CommonCallbacks.KeyListener<R> listener) {
        SimulatedAircraft.get().keys().listen(key, holder, getOnce, listener);
    }

    /** Drops every listener registered under this holder. */
    public void cancelListen(Object holder) {
        SimulatedAircraft.get().keys().cancelListen(holder);
    }

    public <T> boolean isKeySupported(DJIKey<T> key) {
        return SimulatedAircraft.get().isKeySupported(key);
    }
}
