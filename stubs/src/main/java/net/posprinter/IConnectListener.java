// Stand-in for the POS printer SDK's (net.posprinter) IConnectListener: told how a connection attempt
// ended and when an open link drops (codes in POSConnect).
package net.posprinter;

public interface IConnectListener {
    void onStatus(int code, String connectInfo, String message);
}
