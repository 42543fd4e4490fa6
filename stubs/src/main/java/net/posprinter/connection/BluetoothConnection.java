// Stand-in for the POS printer SDK's (net.posprinter) Bluetooth connection: opens a classic Bluetooth
// serial (RFCOMM/SPP) link to the printer whose address is given. A stand-in printer that is switched
// on at that address (com.peltaria.stubs.printer) answers first; else a real RFCOMM socket is opened.
package net.posprinter.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.peltaria.stubs.printer.BluetoothAir;

import java.io.IOException;
import java.util.UUID;

import net.posprinter.POSConnect;

public class BluetoothConnection extends ConnectionWrapper {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    protected void open(String address) throws IOException {
        Context context = POSConnect.getAppCtx();
        BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new IOException("Bluetooth is off or missing");
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IOException("not a Bluetooth address: " + address);
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        BluetoothAir.Link link = BluetoothAir.open(device.getAddress());
        if (link != null) {
            attach(link.input, link.output, link);
            return;
        }
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        socket.connect();
        attach(socket.getInputStream(), socket.getOutputStream(), socket);
    }

    @Override
    public int getConnectType() {
        return POSConnect.DEVICE_TYPE_BLUETOOTH;
    }
}
