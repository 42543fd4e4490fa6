// Stand-in for the DJI MSDK v5 class dji.v5.network.DJINetworkManager: tells listeners when the network
// comes and goes. The simulated aircraft (com.peltaria.stubs.dji.SimulatedAircraft#setNetworkAvailable)
// changes the state.
package dji.v5.network;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DJINetworkManager {
    private static final DJINetworkManager INSTANCE = new DJINetworkManager();

    private final Set<IDJINetworkStatusListener> listeners = new CopyOnWriteArraySet<>();

    private DJINetworkManager() {
    }

    public static DJINetworkManager getInstance() {
        return INSTANCE;
    }

    public void addNetworkStatusListener(IDJINetworkStatusListener listener) {
        listeners.add(listener);
    }

    /** Tells every listener the network's new state (called by the simulated aircraft). */
    public void notifyNetworkAvailable(boolean available) {
        for (IDJINetworkStatusListener listener : listeners) {
            listener.isNetworkAvailable(available);
        }
    }
}
