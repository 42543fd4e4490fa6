// Stand-in for the DJI MSDK v5 class dji.v5.manager.datacenter.MediaDataCenter: hands out the camera card's
// media manager and the live video stream manager of com.peltaria.stubs.dji.SimulatedAircraft.
package dji.v5.manager.datacenter;

import com.peltaria.stubs.dji.SimulatedAircraft;

import dji.v5.manager.interfaces.ICameraStreamManager;
import dji.v5.manager.interfaces.IMediaManager;

public class MediaDataCenter {
    private static final MediaDataCenter INSTANCE = new MediaDataCenter();

    private MediaDataCenter() {
    }

    public static MediaDataCenter getInstance() {
        return INSTANCE;
    }

    public IMediaManager getMediaManager() {
        return SimulatedAircraft.get().mediaManager();
    }

    public ICameraStreamManager getCameraStreamManager() {
        return SimulatedAircraft.get().cameraStreamManager();
    }
}
