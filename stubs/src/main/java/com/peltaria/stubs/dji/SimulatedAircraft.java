// Stand-in for the DJI aircraft behind the DJI Mobile SDK v5 (the dji.* classes in this module are the SDK's
// surface as com.peltaria.lib_dji calls it; this class does the aircraft's part). The aircraft is switched on
// and in range unless powerOff() is called; it links as soon as the app is registered. Its camera card is a
// folder of files (default: <app files>/dji_card, or the folder named by the system property
// "peltaria.dji.card", or setCardDirectory): the media list is read from it, originals and thumbnails come
// from its files, a file that appears in it is announced as a newly generated media file, and a photo taken
// (StartShootPhoto, or the remote controller's shutter button through lib_dji) is written into it as a JPEG.
// Keys (battery, product type, camera mode, focus mode, video source, shutter button) hold simulated values.
package com.peltaria.stubs.dji;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import dji.sdk.keyvalue.key.BatteryKey;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.ProductKey;
import dji.sdk.keyvalue.key.RemoteControllerKey;
import dji.sdk.keyvalue.value.camera.CameraFocusMode;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType;
import dji.sdk.keyvalue.value.camera.GeneratedMediaFileInfo;
import dji.sdk.keyvalue.value.camera.MediaFileType;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.manager.datacenter.media.MediaFileDownloadListener;
import dji.v5.manager.interfaces.ICameraStreamManager;
import dji.v5.manager.interfaces.IMediaManager;
import dji.v5.manager.interfaces.SDKManagerCallback;
import dji.v5.network.DJINetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SimulatedAircraft {
    public static final String APP_KEY_META_DATA = "com.dji.sdk.API_KEY";
    public static final String CARD_PROPERTY = "peltaria.dji.card";
    static final long CARD_POLL_MS = 500L;
    private static final int PRODUCT_ID = 1;
    private static final int CHUNK_SIZE = 64 * 1024;
    private static final int THUMBNAIL_SIZE = 320;
    private static final ComponentIndexType MAIN = ComponentIndexType.LEFT_OR_MAIN;
    private static final Set<String> KEY_NAMES = new HashSet<>(Arrays.asList(
            CameraKey.KeyCameraMode.getName(), CameraKey.KeyCameraFocusMode.getName(),
            CameraKey.KeyCameraVideoStreamSource.getName(), CameraKey.KeyNewlyGeneratedMediaFile.getName(),
            CameraKey.KeyStartShootPhoto.getName(), BatteryKey.KeyChargeRemainingInPercent.getName(),
            ProductKey.KeyProductType.getName(), RemoteControllerKey.KeyShutterButtonDown.getName()));

    private static final SimulatedAircraft INSTANCE = new SimulatedAircraft();

    private final ScheduledExecutorService aircraftThread = Executors.newSingleThreadScheduledExecutor(
            runnable -> daemon(runnable, "dji-sim-aircraft"));
    private final ExecutorService transferThread = Executors.newSingleThreadExecutor(
            runnable -> daemon(runnable, "dji-sim-transfer"));
    private final KeyStore keys = new KeyStore();
    private final SimulatedMediaManager mediaManager = new SimulatedMediaManager(this);
    private final SimulatedCameraStream cameraStream = new SimulatedCameraStream(this);

    private volatile Context context;
    private volatile SDKManagerCallback sdkCallback;
    private volatile boolean registered;
    private volatile boolean poweredOn = true;
    private volatile boolean linked;
    private volatile boolean networkAvailable = true;
    private volatile File cardDirectory;
    private volatile int batteryPercent = 87;
    private ScheduledFuture<?> cardPoll;

    // Card catalogue, touched only under this object's lock.
    private final Map<String, CardFile> cardFiles = new LinkedHashMap<>();
    private final Map<String, Long> unsettledSizes = new HashMap<>();
    private final Set<Integer> announcedIndexes = new HashSet<>();
    private int nextIndex = 1;
    private final Map<CardFile, Transfer> transfers = new HashMap<>();
    private String cameraViewSource;
    private Bitmap cameraView;

    private static final class Transfer {
        volatile boolean stopped;
    }

    private SimulatedAircraft() {
    }

    public static SimulatedAircraft get() {
        return INSTANCE;
    }

    // ---- what a person (or a test) does with the aircraft ----

    /** Puts another card into the camera. */
    public synchronized void setCardDirectory(File directory) {
        cardDirectory = directory;
        cardFiles.clear();
        unsettledSizes.clear();
        announcedIndexes.clear();
        cameraViewSource = null;
        // The files already on the inserted card are not new photos.
        for (CardFile file : scanCard(false)) announcedIndexes.add(file.getIndex());
        runOnAircraft(mediaManager::onCardChanged);
    }

    public File getCardDirectory() {
        File directory = cardDirectory;
        if (directory == null) {
            String property = System.getProperty(CARD_PROPERTY);
            Context current = context;
            if (property != null && !property.isEmpty()) {
                directory = new File(property);
            } else if (current != null) {
                directory = new File(current.getFilesDir(), "dji_card");
            } else {
                return null;
            }
            cardDirectory = directory;
        }
        return directory;
    }

    /** Switches the aircraft on; it links at once if the app is registered. */
    public void powerOn() {
        poweredOn = true;
        runOnAircraft(() -> {
            if (registered && !linked) link();
        });
    }

    /** Switches the aircraft off: the link drops, its keys go, the card can no longer be read. */
    public void powerOff() {
        poweredOn = false;
        runOnAircraft(this::unlink);
    }

    public boolean isLinked() {
        return linked;
    }

    public void setBatteryPercent(int percent) {
        batteryPercent = percent;
        runOnAircraft(() -> {
            if (linked) keys.put(KeyTools.createKey(BatteryKey.KeyChargeRemainingInPercent, MAIN), percent);
        });
    }

    /** One press and release of the remote controller's shutter button. */
    public void pressShutterButton() {
        runOnAircraft(() -> {
            if (!linked) return;
            DJIKey<Boolean> key = KeyTools.createKey(RemoteControllerKey.KeyShutterButtonDown);
            keys.put(key, true);
            keys.put(key, false);
        });
    }

    public void setNetworkAvailable(boolean available) {
        networkAvailable = available;
        DJINetworkManager.getInstance().notifyNetworkAvailable(available);
    }

    /** Reads the card folder now rather than at the next poll; new files are announced. */
    public void checkCardNow() {
        runOnAircraft(() -> {
            if (linked) announceNewFiles(scanCard(true));
        });
    }

    // ---- the SDK's side (called by the dji.* stand-in classes) ----

    public KeyStore keys() {
        return keys;
    }

    public IMediaManager mediaManager() {
        return mediaManager;
    }

    public ICameraStreamManager cameraStreamManager() {
        return cameraStream;
    }

    /** The SDK's runtime (native part) is being loaded for this application. */
    public void installRuntime(Context applicationContext) {
        // Only the application context is recorded here, and only if none is held yet; no native
        // runtime is actually loaded, unlike the real MSDK install step.
        if (context == null) context = applicationContext.getApplicationContext();
    }

    public void initSdk(Context appContext, SDKManagerCallback callback) {
        context = appContext.getApplicationContext();
        sdkCallback = callback;
        File card = getCardDirectory();
        if (card != null && !card.isDirectory() && !card.mkdirs()) {
            android.util.Log.w("SimulatedAircraft", "cannot create the camera card folder " + card);
        }
        // Initialisation reports its start and its completion back to back on the main thread,
        // with nothing loaded or checked in between, unlike the real SDK, which reports progress
        // while it initialises.
        postMain(() -> {
            callback.onInitProcess(DJISDKInitEvent.START_TO_INITIALIZE, 0);
            callback.onInitProcess(DJISDKInitEvent.INITIALIZE_COMPLETE, 100);
        });
    }

    public void registerApp() {
        runOnAircraft(() -> {
            SDKManagerCallback callback = sdkCallback;
            if (callback == null) return;
            if (!networkAvailable) {
                postMain(() -> callback.onRegisterFailure(
                        new SimulatedError("NETWORK_UNAVAILABLE", "网络不可用，无法注册")));
                return;
            }
            // The app key is only checked for being present and non-blank in the manifest
            // meta-data; any such value registers, whereas real MSDK registration validates the
            // key online.
            String appKey = readAppKey();
            if (appKey.isEmpty()) {
                postMain(() -> callback.onRegisterFailure(
                        new SimulatedError("APP_KEY_MISSING", "未配置 " + APP_KEY_META_DATA)));
                return;
            }
            boolean wasRegistered = registered;
            registered = true;
            if (!wasRegistered) postMain(callback::onRegisterSuccess);
            if (poweredOn && !linked) link();
        });
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isKeySupported(DJIKey<?> key) {
        // Support is decided only by whether the key's name is in the fixed KEY_NAMES set, and
        // only while linked, so any other key reports unsupported here even if a real aircraft of
        // the reported product type would support it.
        return linked && KEY_NAMES.contains(key.getKeyInfo().getName());
    }

    public <P> void setKeyValue(DJIKey<P> key, P value, CommonCallbacks.CompletionCallback callback) {
        runOnAircraft(() -> {
            if (!linked) {
                callback.onFailure(new SimulatedError("NOT_CONNECTED", "aircraft not connected"));
            } else if (!key.getKeyInfo().isSettable() || !KEY_NAMES.contains(key.getKeyInfo().getName())) {
                callback.onFailure(new SimulatedError("NOT_SUPPORTED", key + " cannot be set"));
            } else if (value == null) {
                callback.onFailure(new SimulatedError("INVALID_PARAM", "value is null"));
            } else {
                keys.put(key, value);
                callback.onSuccess();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <R> void performAction(DJIKey.ActionKey<?, R> key, CommonCallbacks.CompletionCallbackWithParam<R> callback) {
        runOnAircraft(() -> {
            if (!linked) {
                callback.onFailure(new SimulatedError("NOT_CONNECTED", "aircraft not connected"));
                return;
            }
            // KeyStartShootPhoto is the only action this aircraft accepts; every other action key
            // fails with NOT_SUPPORTED, unlike a real aircraft.
            if (!key.getKeyInfo().getName().equals(CameraKey.KeyStartShootPhoto.getName())) {
                callback.onFailure(new SimulatedError("NOT_SUPPORTED", key + " is not a command of this aircraft"));
                return;
            }
            CameraMode mode = keys.get(KeyTools.createKey(CameraKey.KeyCameraMode, key.getComponentIndex()));
            if (mode == null || !mode.isPhotoMode()) {
                callback.onFailure(new SimulatedError("CAMERA_MODE", "camera is not in a photo mode: " + mode));
                return;
            }
            String error = shootPhoto();
            if (error != null) {
                callback.onFailure(new SimulatedError("SHOOT_FAILED", error));
            } else {
                callback.onSuccess((R) new EmptyMsg());
            }
        });
    }

    public void pullThumbnail(CardFile cardFile, CommonCallbacks.CompletionCallbackWithParam<Bitmap> callback) {
        transferThread.execute(() -> {
            if (!linked) {
                callback.onFailure(new SimulatedError("NOT_CONNECTED", "aircraft not connected"));
                return;
            }
            Bitmap bitmap = decodeScaled(cardFile.getFile(), THUMBNAIL_SIZE);
            if (bitmap == null) {
                callback.onFailure(new SimulatedError("DECODE_FAILED", "no thumbnail for " + cardFile.getName()));
            } else {
                callback.onSuccess(bitmap);
            }
        });
    }

    public void pullOriginal(CardFile cardFile, long offset, MediaFileDownloadListener listener) {
        Transfer transfer = new Transfer();
        synchronized (this) {
            transfers.put(cardFile, transfer);
        }
        transferThread.execute(() -> {
            try {
                sendOriginal(cardFile, offset, listener, transfer);
            } finally {
                synchronized (this) {
                    transfers.remove(cardFile, transfer);
                }
            }
        });
    }

    /** Stops a running download of this file; the callback runs once the download has stopped sending. */
    public void stopPullOriginal(CardFile cardFile, CommonCallbacks.CompletionCallback callback) {
        synchronized (this) {
            Transfer transfer = transfers.get(cardFile);
            if (transfer != null) transfer.stopped = true;
        }
        transferThread.execute(callback::onSuccess);
    }

    public void runOnAircraft(Runnable action) {
        aircraftThread.execute(() -> runLogged(action));
    }

    ScheduledFuture<?> scheduleOnAircraft(Runnable action, long periodMs) {
        return aircraftThread.scheduleAtFixedRate(() -> runLogged(action), periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    /** What the camera sees: the newest photo on the card, scaled to about this width, or null. */
    synchronized Bitmap cameraView(int width) {
        CardFile newest = null;
        for (CardFile file : cardFiles.values()) {
            if (file.getType() == MediaFileType.JPEG && (newest == null || file.getIndex() > newest.getIndex())) {
                newest = file;
            }
        }
        String source = newest == null ? null : newest.getFile().getPath() + ":" + newest.getGuid();
        if (source == null) return null;
        if (!source.equals(cameraViewSource)) {
            cameraViewSource = source;
            cameraView = decodeScaled(newest.getFile(), width);
        }
        return cameraView;
    }

    /**
     * The card's files in index order. Files not seen before get the next index; with onlySettled,
     * a new file is taken only once its size is the same as at the previous look (it is no longer
     * being written).
     */
    synchronized List<CardFile> scanCard(boolean onlySettled) {
        File directory = getCardDirectory();
        File[] found = directory == null ? null : directory.listFiles();
        List<File> present = new ArrayList<>();
        if (found != null) {
            for (File file : found) {
                if (file.isFile() && !file.getName().startsWith(".") && file.length() > 0) present.add(file);
            }
        }
        present.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        Set<String> names = new HashSet<>();
        for (File file : present) {
            String name = file.getName();
            names.add(name);
            CardFile known = cardFiles.get(name);
            if (known != null && known.getSize() == file.length() && known.getFile().lastModified() == file.lastModified()) {
                continue;
            }
            if (onlySettled && !Long.valueOf(file.length()).equals(unsettledSizes.get(name))) {
                unsettledSizes.put(name, file.length());
                continue;
            }
            unsettledSizes.remove(name);
            cardFiles.put(name, new CardFile(file, known != null ? known.getIndex() : nextIndex++));
        }
        cardFiles.keySet().retainAll(names);
        unsettledSizes.keySet().retainAll(names);
        List<CardFile> files = new ArrayList<>(cardFiles.values());
        files.sort(Comparator.comparingInt(CardFile::getIndex));
        return files;
    }

    // ---- inside the aircraft ----

    private void link() {
        linked = true;
        synchronized (this) {
            for (CardFile file : scanCard(false)) announcedIndexes.add(file.getIndex());
        }
        mediaManager.onLinkChanged(true);
        cameraStream.onLinkChanged();
        SDKManagerCallback callback = sdkCallback;
        // The product type is reported after the link callback has been handled on the main thread,
        // so listeners of the type see a linked product.
        postMain(() -> {
            if (callback != null) callback.onProductConnect(PRODUCT_ID);
            postMain(() -> runOnAircraft(this::publishAircraftValues));
        });
        if (cardPoll == null) {
            cardPoll = scheduleOnAircraft(() -> {
                if (linked) announceNewFiles(scanCard(true));
            }, CARD_POLL_MS);
        }
    }

    private void publishAircraftValues() {
        if (!linked) return;
        keys.put(KeyTools.createKey(BatteryKey.KeyChargeRemainingInPercent, MAIN), batteryPercent);
        keys.put(KeyTools.createKey(CameraKey.KeyCameraMode, MAIN), CameraMode.PHOTO_NORMAL);
        keys.put(KeyTools.createKey(CameraKey.KeyCameraVideoStreamSource, MAIN), CameraVideoStreamSourceType.DEFAULT_CAMERA);
        keys.put(KeyTools.createCameraKey(CameraKey.KeyCameraFocusMode, MAIN, CameraLensType.CAMERA_LENS_DEFAULT), CameraFocusMode.AF);
        keys.put(KeyTools.createKey(RemoteControllerKey.KeyShutterButtonDown), false);
        // The product type is always the same fixed model, whatever the folder or settings, so
        // code that branches on the model only ever sees this one.
        keys.put(KeyTools.createKey(ProductKey.KeyProductType), ProductType.DJI_MINI_3_PRO);
    }

    private void unlink() {
        if (!linked) return;
        linked = false;
        if (cardPoll != null) {
            cardPoll.cancel(false);
            cardPoll = null;
        }
        keys.clear();
        mediaManager.onLinkChanged(false);
        cameraStream.onLinkChanged();
        SDKManagerCallback callback = sdkCallback;
        if (callback != null) postMain(() -> callback.onProductDisconnect(PRODUCT_ID));
    }

    private void announceNewFiles(List<CardFile> files) {
        for (CardFile file : files) {
            boolean isNew;
            synchronized (this) {
                isNew = announcedIndexes.add(file.getIndex());
            }
            if (isNew) {
                mediaManager.onCardChanged();
                keys.put(KeyTools.createKey(CameraKey.KeyNewlyGeneratedMediaFile, MAIN), new GeneratedMediaFileInfo(
                        file.getType(), file.getIndex(), (int) Math.min(Integer.MAX_VALUE, file.getSize()), file.getDate()));
            }
        }
    }

    /** Writes what the camera sees as a JPEG onto the card and announces it. Returns an error or null. */
    private String shootPhoto() {
        File directory = getCardDirectory();
        if (directory == null || (!directory.isDirectory() && !directory.mkdirs())) {
            return "no camera card";
        }
        // The photo is a fixed 1280x720 JPEG painted from the newest JPEG on the card plus a time
        // caption, not a sensor capture; camera mode settings other than the photo-mode check do
        // not change it.
        Bitmap photo = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(110, 160, 215));
        Bitmap view = cameraView(1280);
        if (view != null) canvas.drawBitmap(view, null, new Rect(0, 0, 1280, 720), null);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(32f);
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        canvas.drawText("DJI SIM " + time, 24f, 696f, paint);
        // The file name is built from the wall-clock second and the last four digits of nanoTime,
        // so it does not follow the real camera's numbering.
        File target = new File(directory, "DJI_" + time + "_" + System.nanoTime() % 10000 + ".JPG");
        File partial = new File(directory, "." + target.getName() + ".part");
        try (FileOutputStream output = new FileOutputStream(partial)) {
            if (!photo.compress(Bitmap.CompressFormat.JPEG, 90, output)) return "JPEG encoding failed";
        } catch (IOException e) {
            partial.delete();
            return "writing the card failed: " + e.getMessage();
        } finally {
            photo.recycle();
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            return "writing the card failed: rename";
        }
        announceNewFiles(scanCard(false));
        return null;
    }

    private void sendOriginal(CardFile cardFile, long offset, MediaFileDownloadListener listener, Transfer transfer) {
        if (!linked) {
            listener.onFailure(new SimulatedError("NOT_CONNECTED", "aircraft not connected"));
            return;
        }
        long size = cardFile.getSize();
        if (offset < 0 || offset > size) {
            listener.onFailure(new SimulatedError("INVALID_PARAM", "offset " + offset + " outside 0.." + size));
            return;
        }
        // onStart is called before the file is opened, so a FILE_CHANGED or READ_FAILED failure
        // arrives after onStart has already been reported.
        listener.onStart();
        long total = size - offset;
        long sent = 0;
        try (RandomAccessFile input = new RandomAccessFile(cardFile.getFile(), "r")) {
            if (input.length() != size) {
                listener.onFailure(new SimulatedError("FILE_CHANGED", cardFile.getName() + " changed on the card"));
                return;
            }
            input.seek(offset);
            byte[] buffer = new byte[CHUNK_SIZE];
            while (sent < total) {
                // A stopped transfer returns without calling onFinish or onFailure; the listener
                // gets no further calls and only the stop callback runs.
                if (transfer.stopped) return;
                if (!linked) {
                    listener.onFailure(new SimulatedError("NOT_CONNECTED", "aircraft link lost"));
                    return;
                }
                int read = input.read(buffer, 0, (int) Math.min(buffer.length, total - sent));
                if (read < 0) break;
                sent += read;
                listener.onRealtimeDataUpdate(Arrays.copyOf(buffer, read), sent);
                listener.onProgress(total, sent);
            }
        } catch (IOException e) {
            listener.onFailure(new SimulatedError("READ_FAILED", "reading " + cardFile.getName() + " failed: " + e.getMessage()));
            return;
        }
        if (sent != total) {
            listener.onFailure(new SimulatedError("SHORT_READ", cardFile.getName() + " ended early"));
            return;
        }
        listener.onFinish();
    }

    private String readAppKey() {
        Context current = context;
        if (current == null) return "";
        try {
            ApplicationInfo info = current.getPackageManager()
                    .getApplicationInfo(current.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString(APP_KEY_META_DATA);
            return key == null ? "" : key.trim();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Bitmap decodeScaled(File file, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static void postMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    private static void runLogged(Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            android.util.Log.w("SimulatedAircraft", "aircraft task failed", e);
        }
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
