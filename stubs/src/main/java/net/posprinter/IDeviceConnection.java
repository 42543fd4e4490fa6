// Stand-in for the POS printer SDK's (net.posprinter) IDeviceConnection: one printer link (written from
// the members the project calls; see BufferingDeviceConnection and TSPLPrinter).
package net.posprinter;

import java.util.List;

import net.posprinter.posprinterface.IDataCallback;
import net.posprinter.posprinterface.IStatusCallback;

public interface IDeviceConnection {
    void connect(String info, IConnectListener listener);

    boolean connectSync(String info, IConnectListener listener);

    void close();

    void closeSync();

    int getConnectType();

    boolean isConnect();

    String getConnectInfo();

    void setConnectInfo(String info);

    void sendData(byte[] data);

    void sendData(List<byte[]> data);

    int sendSync(byte[] data);

    byte[] readSync(int timeoutMs);

    void readData(IDataCallback callback);

    void readData(int timeoutMs, IDataCallback callback);

    void startReadLoop(IDataCallback callback);

    void stopReadLoop();

    void setSendCallback(IStatusCallback callback);

    void setTransaction(boolean enabled);

    boolean transactionPrint();

    void clearTransaction();
}
