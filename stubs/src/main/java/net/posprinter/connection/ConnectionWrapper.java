// Stand-in for the POS printer SDK's (net.posprinter) ConnectionWrapper: a printer connection over a
// pair of byte streams (sending, reading with time-outs, read loop, transactions); subclasses open the
// streams (BluetoothConnection).
package net.posprinter.connection;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.posprinter.IConnectListener;
import net.posprinter.IDeviceConnection;
import net.posprinter.POSConnect;
import net.posprinter.posprinterface.IDataCallback;
import net.posprinter.posprinterface.IStatusCallback;

public abstract class ConnectionWrapper implements IDeviceConnection {
    private String connectInfo = "";
    private volatile InputStream input;
    private volatile OutputStream output;
    private volatile Closeable link;
    private volatile boolean connected;
    private volatile boolean readLoop;
    private IConnectListener listener;
    private IStatusCallback sendCallback;
    private boolean transaction;
    private final List<byte[]> transactionData = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "posprinter-send");
        thread.setDaemon(true);
        return thread;
    });

    /** Opens the link to the device named by {@code info}; calls {@link #attach}. */
    protected abstract void open(String info) throws IOException;

    protected void attach(InputStream input, OutputStream output, Closeable link) {
        this.input = input;
        this.output = output;
        this.link = link;
    }

    @Override
    public void connect(String info, IConnectListener listener) {
        POSConnect.backgroundThreadExecutor.execute(() -> {
            String message = doConnect(info);
            POSConnect.mainThreadExecutor.execute(() -> report(listener, message));
        });
    }

    @Override
    public boolean connectSync(String info, IConnectListener listener) {
        String message = doConnect(info);
        report(listener, message);
        return message == null;
    }

    /** Returns null on success, else why it failed. */
    private String doConnect(String info) {
        closeSync();
        connectInfo = info;
        try {
            open(info);
            connected = true;
            return null;
        } catch (IOException | RuntimeException error) {
            closeSync();
            return String.valueOf(error.getMessage());
        }
    }

    private void report(IConnectListener listener, String failure) {
        this.listener = listener;
        if (listener == null) return;
        if (failure == null) {
            listener.onStatus(POSConnect.CONNECT_SUCCESS, connectInfo, "");
        } else {
            listener.onStatus(POSConnect.CONNECT_FAIL, connectInfo, failure);
        }
    }

    @Override
    public void close() {
        closeSync();
    }

    @Override
    public void closeSync() {
        connected = false;
        readLoop = false;
        Closeable current = link;
        link = null;
        input = null;
        output = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public String getConnectInfo() {
        return connectInfo;
    }

    @Override
    public void setConnectInfo(String info) {
        connectInfo = info;
    }

    @Override
    public void sendData(byte[] data) {
        if (transaction) {
            transactionData.add(data.clone());
            return;
        }
        byte[] copy = data.clone();
        sender.execute(() -> {
            int written = sendSync(copy);
            IStatusCallback callback = sendCallback;
            if (callback != null) {
                POSConnect.mainThreadExecutor.execute(() -> callback.receive(written));
            }
        });
    }

    @Override
    public void sendData(List<byte[]> data) {
        for (byte[] chunk : data) {
            sendData(chunk);
        }
    }

    /** Writes at once; returns the bytes written, or -1 when the link is not open or broke. */
    @Override
    public int sendSync(byte[] data) {
        OutputStream out = output;
        if (!connected || out == null) return -1;
        try {
            out.write(data);
            out.flush();
            return data.length;
        } catch (IOException error) {
            lost(error);
            return -1;
        }
    }

    private void lost(IOException error) {
        if (!connected) return;
        closeSync();
        IConnectListener current = listener;
        if (current != null) {
            POSConnect.mainThreadExecutor.execute(() ->
                    current.onStatus(POSConnect.CONNECT_INTERRUPT, connectInfo, String.valueOf(error.getMessage())));
        }
    }

    /** Bytes the device sent within the time-out (empty when none); null when the link is not open. */
    @Override
    public byte[] readSync(int timeoutMs) {
        InputStream in = input;
        if (!connected || in == null) return null;
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (in.available() == 0) {
                if (System.currentTimeMillis() >= end || !connected) return new byte[0];
                Thread.sleep(10);
            }
            byte[] buffer = new byte[in.available()];
            int read = in.read(buffer);
            if (read < 0) {
                lost(new IOException("end of stream"));
                return null;
            }
            return read == buffer.length ? buffer : java.util.Arrays.copyOf(buffer, read);
        } catch (IOException error) {
            lost(error);
            return null;
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            return new byte[0];
        }
    }

    /** Drops whatever the device sent before, so the next read sees only the answer to the next query. */
    public void prepareSyncRead() {
        InputStream in = input;
        if (in == null) return;
        try {
            while (in.available() > 0) {
                in.skip(in.available());
            }
        } catch (IOException error) {
            lost(error);
        }
    }

    @Override
    public void readData(IDataCallback callback) {
        readData(3000, callback);
    }

    @Override
    public void readData(int timeoutMs, IDataCallback callback) {
        POSConnect.backgroundThreadExecutor.execute(() -> {
            byte[] data = readSync(timeoutMs);
            POSConnect.mainThreadExecutor.execute(() -> callback.receive(data));
        });
    }

    @Override
    public void startReadLoop(IDataCallback callback) {
        readLoop = true;
        POSConnect.backgroundThreadExecutor.execute(() -> {
            while (readLoop && connected) {
                byte[] data = readSync(500);
                if (data != null && data.length > 0) {
                    POSConnect.mainThreadExecutor.execute(() -> callback.receive(data));
                }
            }
        });
    }

    @Override
    public void stopReadLoop() {
        readLoop = false;
    }

    @Override
    public void setSendCallback(IStatusCallback callback) {
        sendCallback = callback;
    }

    /** While on, sendData keeps the bytes until transactionPrint sends them in one write. */
    @Override
    public void setTransaction(boolean enabled) {
        transaction = enabled;
    }

    @Override
    public boolean transactionPrint() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] chunk : transactionData) {
            all.write(chunk, 0, chunk.length);
        }
        transactionData.clear();
        return sendSync(all.toByteArray()) >= 0;
    }

    @Override
    public void clearTransaction() {
        transactionData.clear();
    }
}
