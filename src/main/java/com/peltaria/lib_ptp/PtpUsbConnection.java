package com.peltaria.lib_ptp;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/**
 * The opened USB PTP interface of a camera: bulk-out for commands, bulk-in for data and
 * responses, and the interrupt-in endpoint for events (if the camera has one).
 */
public class PtpUsbConnection {

    private final UsbDeviceConnection connection;
    private final UsbInterface usbInterface;
    private final UsbEndpoint bulkOut;
    private final UsbEndpoint bulkIn;
    private final UsbEndpoint interruptIn;
    private final int vendorId;
    private final int productId;

    public PtpUsbConnection(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint bulkOut,
                            UsbEndpoint bulkIn, UsbEndpoint interruptIn, int vendorId, int productId) {
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.bulkOut = bulkOut;
        this.bulkIn = bulkIn;
        this.interruptIn = interruptIn;
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public int getMaxPacketOutSize() {
        return bulkOut.getMaxPacketSize();
    }

    public int getMaxPacketInSize() {
        return bulkIn.getMaxPacketSize();
    }

    /** Returns the bytes sent, or a negative value on failure. */
    public int bulkTransferOut(byte[] buffer, int length, int timeout) {
        return connection.bulkTransfer(bulkOut, buffer, length, timeout);
    }

    /** Returns the bytes read (one USB transfer, never more than one container), or negative. */
    public int bulkTransferIn(byte[] buffer, int maxLength, int timeout) {
        return connection.bulkTransfer(bulkIn, buffer, maxLength, timeout);
    }

    public boolean hasEventEndpoint() {
        return interruptIn != null;
    }

    /** Reads one event container; negative when none came within the timeout. */
    public int eventTransferIn(byte[] buffer, int maxLength, int timeout) {
        if (interruptIn == null) {
            return -1;
        }
        return connection.bulkTransfer(interruptIn, buffer, maxLength, timeout);
    }

    public void close() {
        connection.releaseInterface(usbInterface);
        connection.close();
    }
}
