// Stand-in for the radio link between the phone and nearby Bluetooth devices: which stand-in printers
// are switched on, by address, and the serial (RFCOMM) link to one of them. The SDK stand-in's
// BluetoothConnection opens links through it.
package com.peltaria.stubs.printer;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BluetoothAir {
    private static final Map<String, StandInBluetoothPrinter> DEVICES = new ConcurrentHashMap<>();

    private BluetoothAir() {
    }

    static void add(StandInBluetoothPrinter printer) {
        DEVICES.put(printer.address.toUpperCase(Locale.ROOT), printer);
    }

    static void remove(StandInBluetoothPrinter printer) {
        DEVICES.remove(printer.address.toUpperCase(Locale.ROOT), printer);
    }

    /** A serial link to the device switched on at {@code address}, or null when none is in range. */
    public static Link open(String address) {
        StandInBluetoothPrinter printer = DEVICES.get(address.toUpperCase(Locale.ROOT));
        return printer == null ? null : printer.accept();
    }

    /** Both directions of one serial link; closing it drops the link at both ends. */
    public static final class Link implements Closeable {
        public final InputStream input;
        public final OutputStream output;
        private final Runnable onClose;

        Link(InputStream input, OutputStream output, Runnable onClose) {
            this.input = input;
            this.output = output;
            this.onClose = onClose;
        }

        @Override
        public void close() {
            onClose.run();
        }
    }
}
