// Stand-in for the POS printer SDK's (net.posprinter) IDataCallback: receives bytes read from the printer.
package net.posprinter.posprinterface;

public interface IDataCallback {
    void receive(byte[] data);
}
