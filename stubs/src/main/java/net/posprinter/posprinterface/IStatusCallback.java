// Stand-in for the POS printer SDK's (net.posprinter) IStatusCallback: receives a status number.
package net.posprinter.posprinterface;

public interface IStatusCallback {
    void receive(int status);
}
