// Stand-in for the DJI MSDK v5 runtime loader com.cySdkyc.clx.Helper, which lib_dji's DjiRuntimeInstaller
// calls by reflection before the SDK is used. The real one loads the SDK's native parts; the stand-in SDK
// (dji.* in this module) has none, so it only hands the application to the simulated aircraft.
package com.cySdkyc.clx;

import android.app.Application;

import com.peltaria.stubs.dji.SimulatedAircraft;

public final class Helper {
    private Helper() {
    }

    public static void install(Application application) {
        SimulatedAircraft.get().installRuntime(application);
    }
}
