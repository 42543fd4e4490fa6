/*
 * Stand-in for a device: a digital camera on USB that speaks PTP (ISO 15740) over a still-image
 * class interface (bulk-out 0x01, bulk-in 0x82, interrupt-in 0x83). Its memory card is a folder of
 * JPEG files; a file put into the folder is a new photo and is announced with an ObjectAdded
 * event, a file changed there (a photo rated on the camera) with an ObjectInfoChanged event. It
 * answers GetDeviceInfo, Open/CloseSession, GetStorageIDs, GetStorageInfo, GetNumObjects,
 * GetObjectHandles, GetObjectInfo, GetObject, GetThumb (the EXIF thumbnail) and DeleteObject,
 * with the standard response codes for anything else or wrong input. The host's USB transfers
 * reach it through bulkTransfer(...) (under Robolectric, a test shadow of UsbDeviceConnection
 * calls it for the device name given by attachedAt).
 */
package com.peltaria.stubs.ptpcamera;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UsbPtpCamera {

    public static final int STORAGE_ID = 0x00010001;
    private static final int EP_BULK_OUT = 0x01;
    private static final int EP_BULK_IN = 0x82;
    private static final int EP_INTERRUPT_IN = 0x83;
    private static final int MAX_PACKET = 512;

    // container types
    private static final int COMMAND = 1, DATA = 2, RESPONSE = 3, EVENT = 4;
    // operations
    private static final int GET_DEVICE_INFO = 0x1001, OPEN_SESSION = 0x1002, CLOSE_SESSION = 0x1003,
            GET_STORAGE_IDS = 0x1004, GET_STORAGE_INFO = 0x1005, GET_NUM_OBJECTS = 0x1006,
            GET_OBJECT_HANDLES = 0x1007, GET_OBJECT_INFO = 0x1008, GET_OBJECT = 0x1009, GET_THUMB = 0x100A,
            DELETE_OBJECT = 0x100B;
    private static final int[] OPERATIONS = {GET_DEVICE_INFO, OPEN_SESSION, CLOSE_SESSION, GET_STORAGE_IDS,
            GET_STORAGE_INFO, GET_NUM_OBJECTS, GET_OBJECT_HANDLES, GET_OBJECT_INFO, GET_OBJECT, GET_THUMB, DELETE_OBJECT};
    // responses
    private static final int OK = 0x2001, GENERAL_ERROR = 0x2002, SESSION_NOT_OPEN = 0x2003,
            INVALID_TRANSACTION_ID = 0x2004, OPERATION_NOT_SUPPORTED = 0x2005, INVALID_STORAGE_ID = 0x2008,
            INVALID_OBJECT_HANDLE = 0x2009, NO_THUMBNAIL_PRESENT = 0x2010, INVALID_PARAMETER = 0x201D,
            SESSION_ALREADY_OPEN = 0x201E;
    // events
    private static final int OBJECT_ADDED = 0x4002, OBJECT_REMOVED = 0x4003, OBJECT_INFO_CHANGED = 0x4007;
    private static final int FORMAT_EXIF_JPEG = 0x3801, FORMAT_UNDEFINED = 0x3000;

    private static final Map<String, UsbPtpCamera> ATTACHED = new ConcurrentHashMap<>();
    private static final AtomicInteger DEVICE_NUMBER = new AtomicInteger(1);

    private final File card;
    private final String manufacturer;
    private final String model;
    private final String serialNumber;
    private final UsbDevice usbDevice;

    private final Map<Integer, File> objects = new LinkedHashMap<>();
    private final Map<Integer, Long> modified = new LinkedHashMap<>();
    private int nextHandle = 1;
    private final ArrayDeque<byte[]> events = new ArrayDeque<>();
    private final ArrayDeque<byte[]> toHost = new ArrayDeque<>();
    private int toHostOffset;
    private final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
    private boolean sessionOpen;
    private int lastTransactionId;

    public UsbPtpCamera(File card, int vendorId, int productId, String manufacturer, String model, String serialNumber) {
        this.card = card;
        this.manufacturer = manufacturer;
        this.model = model;
        this.serialNumber = serialNumber;
        scanCard();
        String name = String.format(Locale.ROOT, "/dev/bus/usb/001/%03d", DEVICE_NUMBER.getAndIncrement());
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", 6, 1, 1);
        ptp.setEndpoints(new Parcelable[]{
                new UsbEndpoint(EP_BULK_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET, 0),
                new UsbEndpoint(EP_BULK_IN, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET, 0),
                new UsbEndpoint(EP_INTERRUPT_IN, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 8)});
        UsbConfiguration configuration = new UsbConfiguration(1, "PTP", 0x80, 250);
        configuration.setInterfaces(new Parcelable[]{ptp});
        usbDevice = new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, manufacturer, model, "1.00",
                new UsbConfiguration[]{configuration}, serialNumber, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serialNumber;
                    }
                });
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public File getCard() {
        return card;
    }

    /** Plugs the camera in: transfers to its device name now reach it. */
    public void attach() {
        ATTACHED.put(usbDevice.getDeviceName(), this);
    }

    /** Unplugs it: transfers fail from now on. */
    public void detach() {
        ATTACHED.remove(usbDevice.getDeviceName());
    }

    public static UsbPtpCamera attachedAt(String deviceName) {
        return deviceName == null ? null : ATTACHED.get(deviceName);
    }

    /**
     * One USB transfer on one of the camera's endpoints, as UsbDeviceConnection.bulkTransfer does
     * it: returns the bytes moved, or -1 (nothing to read within the timeout, or unknown endpoint).
     * A read never crosses the end of a container, as a short packet ends it on the wire.
     */
    public synchronized int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        switch (endpoint.getAddress()) {
            case EP_BULK_OUT:
                fromHost.write(buffer, offset, length);
                handleContainers();
                return length;
            case EP_BULK_IN: {
                byte[] head = toHost.peek();
                // The timeout argument is not waited out: with nothing queued this returns -1 at
                // once, whereas UsbDeviceConnection.bulkTransfer blocks for up to timeout
                // milliseconds (0 meaning no limit) until the device sends something.
                if (head == null) {
                    return -1;
                }
                int n = Math.min(length, head.length - toHostOffset);
                System.arraycopy(head, toHostOffset, buffer, offset, n);
                toHostOffset += n;
                if (toHostOffset == head.length) {
                    toHost.poll();
                    toHostOffset = 0;
                }
                return n;
            }
            case EP_INTERRUPT_IN: {
                scanCard();
                byte[] event = events.poll();
                if (event == null) {
                    return -1;
                }
                int n = Math.min(length, event.length);
                System.arraycopy(event, 0, buffer, offset, n);
                return n;
            }
            default:
                return -1;
        }
    }

    // ------------------------------------------------------------------ card

    /** Gives new JPEG files a handle (and an ObjectAdded event), forgets removed ones. */
    private synchronized void scanCard() {
        File[] files = card.listFiles((dir, name) -> {
            String n = name.toLowerCase(Locale.ROOT);
            return n.endsWith(".jpg") || n.endsWith(".jpeg");
        });
        List<File> present = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        present.sort((a, b) -> a.getName().compareTo(b.getName()));
        for (Iterator<Map.Entry<Integer, File>> it = objects.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, File> e = it.next();
            if (!present.remove(e.getValue())) {
                it.remove();
                queueEvent(OBJECT_REMOVED, e.getKey());
            } else if (!modified.get(e.getKey()).equals(e.getValue().lastModified())) {
                modified.put(e.getKey(), e.getValue().lastModified());
                queueEvent(OBJECT_INFO_CHANGED, e.getKey());
            }
        }
        for (File f : present) {
            int handle = nextHandle++;
            objects.put(handle, f);
            modified.put(handle, f.lastModified());
            queueEvent(OBJECT_ADDED, handle);
        }
    }

    private void queueEvent(int code, int param) {
        if (!sessionOpen) {
            return;
        }
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(16).putShort((short) EVENT).putShort((short) code).putInt(lastTransactionId).putInt(param);
        events.add(b.array());
    }

    // ------------------------------------------------------------------ transactions

    private void handleContainers() {
        byte[] all = fromHost.toByteArray();
        int pos = 0;
        while (all.length - pos >= 12) {
            ByteBuffer h = ByteBuffer.wrap(all, pos, all.length - pos).order(ByteOrder.LITTLE_ENDIAN);
            int length = h.getInt();
            if (length < 12 || all.length - pos < length) {
                break;
            }
            int type = h.getShort() & 0xFFFF;
            int code = h.getShort() & 0xFFFF;
            int tid = h.getInt();
            int[] params = new int[(length - 12) / 4];
            for (int i = 0; i < params.length; i++) {
                params[i] = h.getInt();
            }
            if (type == COMMAND) {
                operation(code, tid, params);
            }
            pos += length;
        }
        fromHost.reset();
        fromHost.write(all, pos, all.length - pos);
    }

    private void operation(int code, int tid, int[] p) {
        if (code == GET_DEVICE_INFO) {
            data(tid, deviceInfo());
            respond(OK, tid);
            return;
        }
        if (code == OPEN_SESSION) {
            if (p.length < 1 || p[0] == 0) {
                respond(INVALID_PARAMETER, tid);
            } else if (sessionOpen) {
                respond(SESSION_ALREADY_OPEN, tid, p[0]);
            } else {
                sessionOpen = true;
                // Any transaction ID is accepted for OpenSession here and becomes the base that
                // the next operation must exceed by one. PTP requires OpenSession to carry
                // transaction ID 0, so the first operation in the session carries 1.
                lastTransactionId = tid;
                respond(OK, tid);
            }
            return;
        }
        if (!sessionOpen) {
            respond(SESSION_NOT_OPEN, tid);
            return;
        }
        if (tid != lastTransactionId + 1) {
            respond(INVALID_TRANSACTION_ID, tid);
            return;
        }
        lastTransactionId = tid;
        switch (code) {
            case CLOSE_SESSION:
                sessionOpen = false;
                events.clear();
                respond(OK, tid);
                break;
            case GET_STORAGE_IDS:
                data(tid, new Writer().u32Array(new int[]{STORAGE_ID}).bytes());
                respond(OK, tid);
                break;
            case GET_STORAGE_INFO:
                if (param(p, 0) != STORAGE_ID) {
                    respond(INVALID_STORAGE_ID, tid);
                    break;
                }
                data(tid, new Writer().u16(0x0004).u16(0x0003).u16(0x0000).u64(card.getTotalSpace())
                        .u64(card.getUsableSpace()).u32(0xFFFFFFFF).string("SD").string(card.getName()).bytes());
                respond(OK, tid);
                break;
            case GET_NUM_OBJECTS:
            case GET_OBJECT_HANDLES: {
                int storage = param(p, 0);
                if (storage != STORAGE_ID && storage != 0xFFFFFFFF) {
                    respond(INVALID_STORAGE_ID, tid);
                    break;
                }
                scanCard();
                int format = param(p, 1);
                List<Integer> handles = new ArrayList<>();
                if (format == 0 || format == FORMAT_EXIF_JPEG) {
                    handles.addAll(objects.keySet());
                }
                if (code == GET_NUM_OBJECTS) {
                    respond(OK, tid, handles.size());
                } else {
                    int[] a = new int[handles.size()];
                    for (int i = 0; i < a.length; i++) {
                        a[i] = handles.get(i);
                    }
                    data(tid, new Writer().u32Array(a).bytes());
                    respond(OK, tid);
                }
                break;
            }
            case GET_OBJECT_INFO:
            case GET_OBJECT:
            case GET_THUMB:
            case DELETE_OBJECT:
                // A handle of 0xFFFFFFFF is looked up like any other handle here, finds no file
                // and gets InvalidObjectHandle. In PTP, that handle passed to DeleteObject asks
                // the device to delete all of its objects.
                objectOperation(code, tid, param(p, 0));
                break;
            default:
                respond(OPERATION_NOT_SUPPORTED, tid);
        }
    }

    private void objectOperation(int code, int tid, int handle) {
        File file = objects.get(handle);
        if (file == null || !file.exists()) {
            respond(INVALID_OBJECT_HANDLE, tid);
            return;
        }
        try {
            if (code == GET_OBJECT_INFO) {
                data(tid, objectInfo(file));
                respond(OK, tid);
            } else if (code == GET_OBJECT) {
                data(tid, Files.readAllBytes(file.toPath()));
                respond(OK, tid);
            } else if (code == GET_THUMB) {
                byte[] thumb = new ExifInterface(file).getThumbnailBytes();
                if (thumb == null) {
                    respond(NO_THUMBNAIL_PRESENT, tid);
                } else {
                    data(tid, thumb);
                    respond(OK, tid);
                }
            } else {
                if (file.delete()) {
                    objects.remove(handle);
                    respond(OK, tid);
                } else {
                    respond(GENERAL_ERROR, tid);
                }
            }
        } catch (IOException e) {
            respond(GENERAL_ERROR, tid);
        }
    }

    private static int param(int[] p, int i) {
        return i < p.length ? p[i] : 0;
    }

    private void data(int tid, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(12 + payload.length).putShort((short) DATA).putShort((short) 0).putInt(tid).put(payload);
        toHost.add(b.array());
    }

    private void respond(int code, int tid, int... params) {
        ByteBuffer b = ByteBuffer.allocate(12 + 4 * params.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(12 + 4 * params.length).putShort((short) RESPONSE).putShort((short) code).putInt(tid);
        for (int p : params) {
            b.putInt(p);
        }
        toHost.add(b.array());
    }

    // ------------------------------------------------------------------ datasets

    private byte[] deviceInfo() {
        return new Writer().u16(100).u32(0).u16(0).string("").u16(0)
                .u16Array(OPERATIONS)
                .u16Array(new int[]{OBJECT_ADDED, OBJECT_REMOVED, OBJECT_INFO_CHANGED})
                .u16Array(new int[0])
                .u16Array(new int[0])
                .u16Array(new int[]{FORMAT_EXIF_JPEG})
                .string(manufacturer).string(model).string("1.00").string(serialNumber)
                .bytes();
    }

    private byte[] objectInfo(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        int[] size = jpegSize(bytes);
        ExifInterface exif = new ExifInterface(file);
        byte[] thumb = exif.getThumbnailBytes();
        int[] thumbSize = thumb != null ? jpegSize(thumb) : new int[]{0, 0};
        return new Writer()
                .u32(STORAGE_ID).u16(FORMAT_EXIF_JPEG).u16(0).u32(bytes.length)
                .u16(thumb != null ? FORMAT_EXIF_JPEG : FORMAT_UNDEFINED).u32(thumb != null ? thumb.length : 0)
                .u32(thumbSize[0]).u32(thumbSize[1]).u32(size[0]).u32(size[1]).u32(24)
                .u32(0).u16(0).u32(0).u32(0)
                .string(file.getName()).string(captureDate(file, exif))
                .string(ptpDate(new Date(file.lastModified()))).string("")
                .bytes();
    }

    private static String captureDate(File file, ExifInterface exif) {
        String original = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (original != null) {
            try {
                return ptpDate(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(original));
            } catch (ParseException ignored) {
            }
        }
        return ptpDate(new Date(file.lastModified()));
    }

    private static String ptpDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ROOT).format(date);
    }

    /** Width and height from the JPEG's start-of-frame segment ({0, 0} if there is none). */
    static int[] jpegSize(byte[] b) {
        int i = 2;
        while (i + 9 < b.length) {
            if ((b[i] & 0xFF) != 0xFF) {
                i++;
                continue;
            }
            int marker = b[i + 1] & 0xFF;
            int segment = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
            boolean sof = marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC;
            if (sof) {
                int height = ((b[i + 5] & 0xFF) << 8) | (b[i + 6] & 0xFF);
                int width = ((b[i + 7] & 0xFF) << 8) | (b[i + 8] & 0xFF);
                return new int[]{width, height};
            }
            if (marker == 0xDA) {
                break;
            }
            i += 2 + segment;
        }
        return new int[]{0, 0};
    }

    /** Little-endian writer of the PTP dataset types. */
    private static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer u16(int v) {
            out.write(v & 0xFF);
            out.write((v >> 8) & 0xFF);
            return this;
        }

        Writer u32(long v) {
            u16((int) (v & 0xFFFF));
            return u16((int) ((v >> 16) & 0xFFFF));
        }

        Writer u64(long v) {
            u32(v & 0xFFFFFFFFL);
            return u32(v >>> 32);
        }

        Writer string(String s) {
            if (s == null || s.isEmpty()) {
                out.write(0);
                return this;
            }
            out.write(s.length() + 1);
            for (char c : s.toCharArray()) {
                u16(c);
            }
            return u16(0);
        }

        Writer u16Array(int[] a) {
            u32(a.length);
            for (int v : a) {
                u16(v);
            }
            return this;
        }

        Writer u32Array(int[] a) {
            u32(a.length);
            for (int v : a) {
                u32(v & 0xFFFFFFFFL);
            }
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
