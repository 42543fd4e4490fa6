// Stand-in for the POS printer SDK's (net.posprinter) POSConnect: SDK set-up (application context),
// its background and main-thread executors, connection status codes and creating a printer connection.
package net.posprinter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.posprinter.connection.BluetoothConnection;

public final class POSConnect {
    public static final int DEVICE_TYPE_BLUETOOTH = 2;

    public static final int CONNECT_SUCCESS = 1;
    public static final int CONNECT_FAIL = 2;
    /** An open link dropped. */
    public static final int CONNECT_INTERRUPT = 3;

    public static final ExecutorService backgroundThreadExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "posprinter-io");
        thread.setDaemon(true);
        return thread;
    });

    public static final Executor mainThreadExecutor =
            runnable -> new Handler(Looper.getMainLooper()).post(runnable);

    private static Context appCtx;

    private POSConnect() {
    }

    public static void init(Context context) {
        appCtx = context.getApplicationContext();
    }

    public static Context getAppCtx() {
        return appCtx;
    }

    public static IDeviceConnection createDevice(int deviceType) {
        if (deviceType != DEVICE_TYPE_BLUETOOTH) {
            throw new IllegalArgumentException("unsupported device type " + deviceType);
        }
        return new BluetoothConnection();
    }
}
