/*
 * Connects the app to a USB still-image device and owns the PtpCamera that runs it. initialize
 * picks the device, then either connects at once or asks through UsbManager's permission dialog
 * and connects from the broadcast that carries the answer. connect finds the interface's
 * endpoints, opens and claims the device, and starts a camera subclass chosen by vendor id. The
 * camera always reports to the forwarder, which passes each callback to the listener set at that
 * moment, and reports its worker's start and end back to this service.
 */
package com.peltaria.lib_ptp;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.peltaria.lib_ptp.commands.Command;
import com.peltaria.lib_ptp.model.ObjectInfo;

/**
 * Finds the USB camera (a device with a still-image class interface) through UsbManager, asks
 * for permission when needed, opens it and runs the vendor's {@link PtpCamera} (Sony, Fuji,
 * Panasonic, or the standard camera for any other maker). One camera at a time.
 */
@SuppressWarnings("deprecation") // Intent.getParcelableExtra(String): the typed form needs API 33
public class PtpService implements Camera.WorkerListener {

    private static final String TAG = "PtpService";
    public static final String ACTION_USB_PERMISSION = "com.peltaria.lib_ptp.USB_PERMISSION";

    /**
     * Lazily creates one service per process. It keeps the application context, so no activity is
     * held.
     */
    public static class Singleton {
        private static PtpService instance;

        public static synchronized PtpService getInstance(Context context) {
            if (instance == null) {
                instance = new PtpService(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Replaced by the application context on each initialize; used for the receiver and the
     * permission intent.
     */
    private Context context;
    /**
     * Shared by every camera this service creates, so settings carry over to a reconnect.
     */
    private final CameraConfig cameraConfig = new CameraConfig();
    private Camera.CameraListener listener;
    /**
     * Null until connect succeeds. shutdownHard clears it, and so does initialize when the old
     * camera is neither Active nor Starting; shutdown() leaves it set.
     */
    private PtpCamera camera;
    private BroadcastReceiver permissionReceiver;

    /** The camera reports here, so a listener set later (a new operator) still hears it. */
    private final Camera.CameraListener forwarder = new Camera.CameraListener() {
        @Override
        public void onCameraStarted(Camera camera) {
            // Each callback reads listener at call time; a callback that comes while no listener
            // is set is dropped.
            if (listener != null) listener.onCameraStarted(camera);
        }

        @Override
        public void onCameraStopped(Camera camera) {
            if (listener != null) listener.onCameraStopped(camera);
        }

        @Override
        public void onNoCameraFound() {
            if (listener != null) listener.onNoCameraFound();
        }

        @Override
        public void onError(String message, Command command) {
            if (listener != null) listener.onError(message, command);
        }

        @Override
        public void onUSBError(String message) {
            if (listener != null) listener.onUSBError(message);
        }

        @Override
        public void onPropertyChanged(int property, int value) {
            if (listener != null) listener.onPropertyChanged(property, value);
        }

        @Override
        public void onObjectAdded(String objectId, int handle, int format, ObjectInfo objectInfo) {
            if (listener != null) listener.onObjectAdded(objectId, handle, format, objectInfo);
        }

        @Override
        public void onObjectContentChanged(int handle) {
            if (listener != null) listener.onObjectContentChanged(handle);
        }

        @Override
        public void onCapturedPictureReceived(String objectId, int objectHandle, String filename, Bitmap thumbnail, Bitmap bitmap) {
            if (listener != null) listener.onCapturedPictureReceived(objectId, objectHandle, filename, thumbnail, bitmap);
        }
    };

    /**
     * Package-private: code outside the package reaches the service through Singleton.
     */
    PtpService(Context context) {
        this.context = context;
    }

    public void setCameraListener(Camera.CameraListener listener) {
        this.listener = listener;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public PtpCamera getCamera() {
        return camera;
    }

    /**
     * Connects to the camera: the device in the intent's {@link UsbManager#EXTRA_DEVICE}, else the
     * first attached still-image device. A running camera is reported as started again.
     */
    public void initialize(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        // An Active or Starting camera is kept. Only an Active one is announced again, since a
        // Starting one reports onCameraStarted itself once its session opens. A camera in Stoping,
        // Stopped or Error is shut down hard and replaced.
        if (camera != null) {
            if (camera.getState() == PtpCamera.State.Active || camera.getState() == PtpCamera.State.Starting) {
                if (camera.isActive() && listener != null) {
                    listener.onCameraStarted(camera);
                }
                return;
            }
            camera.shutdownHard();
            camera = null;
        }
        UsbManager usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        // The intent's device is used only if it has a still-image interface. Otherwise the
        // attached devices are scanned in the map's iteration order, and the first match wins.
        UsbDevice device = intent != null ? intent.getParcelableExtra(UsbManager.EXTRA_DEVICE) : null;
        if (device == null || findPtpInterface(device) == null) {
            device = null;
            for (UsbDevice d : usbManager.getDeviceList().values()) {
                if (findPtpInterface(d) != null) {
                    device = d;
                    break;
                }
            }
        }
        if (device == null) {
            Log.i(TAG, "no PTP camera attached");
            if (listener != null) {
                listener.onNoCameraFound();
            }
            return;
        }
        // With permission already granted it connects now; otherwise the connect happens later,
        // from the permission broadcast.
        if (usbManager.hasPermission(device)) {
            connect(usbManager, device);
        } else {
            requestPermission(usbManager, device);
        }
    }

    private void requestPermission(UsbManager usbManager, UsbDevice device) {
        // Only one receiver is registered at a time. A second request before the answer reuses it,
        // and it unregisters itself on the first broadcast it receives.
        if (permissionReceiver == null) {
            permissionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    unregisterPermissionReceiver();
                    UsbDevice d = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (granted && d != null) {
                        // Connects to the device named in the broadcast, using the UsbManager of
                        // the request that registered the receiver.
                        connect(usbManager, d);
                    } else if (listener != null) {
                        listener.onUSBError("USB permission denied for " + (d != null ? d.getProductName() : "camera"));
                    }
                }
            };
            ContextCompat.registerReceiver(context, permissionReceiver, new IntentFilter(ACTION_USB_PERMISSION),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // From Android 12 a PendingIntent must state its mutability; it is made mutable so
        // UsbManager can add the device and permission extras.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        // setPackage makes the broadcast explicit, so it reaches this app's not-exported receiver.
        Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, permission, flags));
    }

    private void unregisterPermissionReceiver() {
        if (permissionReceiver != null) {
            context.unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
    }

    private void connect(UsbManager usbManager, UsbDevice device) {
        UsbInterface usbInterface = findPtpInterface(device);
        UsbEndpoint bulkOut = null, bulkIn = null, interruptIn = null;
        // Scans every endpoint, and if several bulk endpoints share a direction, the last one
        // wins. The interrupt endpoint is optional and stays null when there is none.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    bulkOut = ep;
                } else {
                    bulkIn = ep;
                }
            } else if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && ep.getDirection() == UsbConstants.USB_DIR_IN) {
                interruptIn = ep;
            }
        }
        if (bulkOut == null || bulkIn == null) {
            notifyUsbError("The camera's PTP interface has no bulk endpoints");
            return;
        }
        // openDevice returns null when the device can't be opened; the error goes to the listener
        // and no camera is made.
        UsbDeviceConnection usbConnection = usbManager.openDevice(device);
        if (usbConnection == null) {
            notifyUsbError("Couldn't open the USB device " + device.getDeviceName());
            return;
        }
        // Passing true lets Android detach a kernel driver that holds the interface. On failure
        // the opened connection is closed before the error is reported.
        if (!usbConnection.claimInterface(usbInterface, true)) {
            usbConnection.close();
            notifyUsbError("Couldn't claim the camera's USB interface");
            return;
        }
        PtpUsbConnection connection = new PtpUsbConnection(usbConnection, usbInterface, bulkOut, bulkIn, interruptIn,
                device.getVendorId(), device.getProductId());
        // The field is set before start(), so getCamera() returns the camera while it is still
        // Starting.
        camera = createCamera(connection);
        camera.start();
    }

    private PtpCamera createCamera(PtpUsbConnection connection) {
        // Nikon, Canon and every other maker fall through to the standard PtpCamera.
        switch (connection.getVendorId()) {
            case PtpCamera.VENDOR_SONY:
                return new SonyCamera(connection, forwarder, this, cameraConfig);
            case PtpCamera.VENDOR_FUJI:
                return new FujiCamera(connection, forwarder, this, cameraConfig);
            case PtpCamera.VENDOR_PANASONIC:
                return new PanasonicCamera(connection, forwarder, this, cameraConfig);
            default:
                return new PtpCamera(connection, forwarder, this, cameraConfig);
        }
    }

    private void notifyUsbError(String message) {
        Log.e(TAG, message);
        if (listener != null) {
            listener.onUSBError(message);
        }
    }

    /**
     * Returns the first interface of the still-image class, or null; initialize uses it to pick a
     * device and connect uses it to get the interface.
     */
    static UsbInterface findPtpInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == PtpConstants.USB_CLASS_STILL_IMAGE) {
                return usbInterface;
            }
        }
        return null;
    }

    /** Closes the session and stops the camera; the listener hears onCameraStopped. */
    public void shutdown() {
        // A pending permission answer is dropped, so a grant that arrives later won't connect. The
        // camera field stays set, and a later initialize replaces the camera once it is no longer
        // Active or Starting.
        unregisterPermissionReceiver();
        if (camera != null) {
            camera.shutdown();
        }
    }

    /** Stops at once (the camera was unplugged). */
    public void shutdownHard() {
        unregisterPermissionReceiver();
        if (camera != null) {
            // The reference is dropped at once, so the next initialize connects anew.
            camera.shutdownHard();
            camera = null;
        }
    }

    /**
     * Called on the worker thread, as is onWorkerEnded; both only log.
     */
    @Override
    public void onWorkerStarted() {
        Log.i(TAG, "camera worker started");
    }

    @Override
    public void onWorkerEnded() {
        Log.i(TAG, "camera worker ended");
    }
}
