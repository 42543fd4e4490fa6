// Stand-in for the DJI MSDK v5 interface dji.v5.network.IDJINetworkStatusListener.
package dji.v5.network;

public interface IDJINetworkStatusListener {
    void isNetworkAvailable(boolean available);
}
