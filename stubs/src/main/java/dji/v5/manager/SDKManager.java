// Stand-in for the DJI MSDK v5 class dji.v5.manager.SDKManager: SDK start-up and app registration,
// backed by com.peltaria.stubs.dji.SimulatedAircraft. Registration accepts any app key found in the
// manifest meta-data "com.dji.sdk.API_KEY"; it fails without one or while the network is down.
package dji.v5.manager;

import android.content.Context;

import com.peltaria.stubs.dji.SimulatedAircraft;

import dji.v5.manager.interfaces.SDKManagerCallback;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SDKManagerCallback callback) {
        SimulatedAircraft.get().initSdk(context, callback);
    }

    public void registerApp() {
        SimulatedAircraft.get().registerApp();
    }

    public boolean isRegistered() {
        return SimulatedAircraft.get().isRegistered();
    }
}
