// Stand-in for the POS printer SDK's (net.posprinter) PrintLog: debug logging of what is sent.
package net.posprinter.util;

import android.util.Log;

import java.util.List;

public final class PrintLog {
    private static final String TAG = "POSPrinter";

    private PrintLog() {
    }

    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void logData(byte[] data) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "send " + data.length + " bytes");
        }
    }

    public static void logData(List<byte[]> data) {
        for (byte[] chunk : data) {
            logData(chunk);
        }
    }
}
