// Stand-in for a Bluetooth receipt/label printer (the device): while switched on it answers Bluetooth
// discovery (as an imaging-class printer with its name and signal strength; it watches the phone's
// adapter, as a nearby device hears the phone's inquiry), accepts serial links
// through BluetoothAir and keeps every byte it receives, so a run can show what was printed.
package com.peltaria.stubs.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StandInBluetoothPrinter {
    /** Major class imaging, minor class printer, service "rendering". */
    private static final int PRINTER_CLASS = 0x040680;

    public final String name;
    public final String address;
    public final int rssi;

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile boolean switchedOn;
    private volatile int openLinks;

    public StandInBluetoothPrinter(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    /** Comes into range: can be linked to, and answers each discovery the phone starts. */
    public void switchOn(Context context) {
        Context app = context.getApplicationContext();
        switchedOn = true;
        BluetoothAir.add(this);
        Thread watcher = new Thread(() -> answerDiscoveries(app), "stand-in-printer " + address);
        watcher.setDaemon(true);
        watcher.start();
    }

    public void switchOff() {
        switchedOn = false;
        BluetoothAir.remove(this);
    }

    /** Answers as soon as the phone starts discovering, then again every second while it goes on. */
    private void answerDiscoveries(Context context) {
        boolean wasDiscovering = false;
        long lastAnswer = 0;
        while (switchedOn) {
            BluetoothAdapter adapter = adapter(context);
            boolean discovering = adapter != null && adapter.isDiscovering();
            long now = System.currentTimeMillis();
            if (discovering && (!wasDiscovering || now - lastAnswer >= 1000)) {
                advertise(context);
                lastAnswer = now;
            }
            wasDiscovering = discovering;
            try {
                Thread.sleep(50);
            } catch (InterruptedException interrupted) {
                return;
            }
        }
    }

    /** What a phone's discovery reports for this device (ACTION_FOUND). */
    public void advertise(Context context) {
        BluetoothAdapter adapter = adapter(context);
        if (adapter == null) return;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, name)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi)
                .putExtra(BluetoothDevice.EXTRA_CLASS, printerClass()));
    }

    private static BluetoothClass printerClass() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(PRINTER_CLASS);
            parcel.setDataPosition(0);
            return BluetoothClass.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    BluetoothAir.Link accept() {
        openLinks++;
        boolean[] open = {true};
        OutputStream sink = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] data, int offset, int length) throws IOException {
                if (!open[0] || !switchedOn) throw new IOException("link to " + name + " is down");
                synchronized (received) {
                    received.write(data, offset, length);
                }
            }
        };
        // the printer sends nothing back unless asked; nothing here asks
        return new BluetoothAir.Link(new ByteArrayInputStream(new byte[0]), sink, () -> {
            if (open[0]) {
                open[0] = false;
                openLinks--;
            }
        });
    }

    public boolean isLinked() {
        return openLinks > 0;
    }

    /** Every byte received so far, in order. */
    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /**
     * The bytes received as text (GB18030), with control bytes other than line feeds shown as
     * [hex], e.g. "[1B 40]" for ESC @.
     */
    public String receivedText() {
        byte[] data = received();
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int i = 0; i <= data.length; i++) {
            boolean control = i < data.length && (data[i] & 0xFF) < 0x20 && data[i] != '\n' && data[i] != '\r';
            if (i == data.length || control) {
                out.append(new String(data, start, i - start, Charset.forName("GB18030")));
                if (control) {
                    out.append('[').append(String.format("%02X", data[i])).append(']');
                }
                start = i + 1;
            }
        }
        return out.toString();
    }

    public void clear() {
        synchronized (received) {
            received.reset();
        }
    }
}
