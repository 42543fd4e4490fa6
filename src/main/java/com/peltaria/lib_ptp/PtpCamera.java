/*
 * Drives one USB PTP camera from a single daemon worker thread that takes tasks from a priority
 * queue and runs each action's command through UsbIO, which sends the command container, reads at
 * most one data container and then the response. start() queues the device-info action, which
 * stores deviceInfo and queues openSession(). The session action marks the camera Active, and
 * after that every poll that waits a full event-check period with no task queues an
 * EventCheckAction. Actions report back through the on* methods, which change the volatile state
 * and post listener callbacks to the main looper. Stopping goes through stopRequested, which the
 * worker loop tests before each poll, and the loop's tail closes the connection once.
 */
package com.peltaria.lib_ptp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltaria.lib_ptp.commands.Command;
import com.peltaria.lib_ptp.commands.GetDeviceInfoCommand;
import com.peltaria.lib_ptp.commands.OpenSessionCommand;
import com.peltaria.lib_ptp.commands.RetrieveAddedObjectInfoAction;
import com.peltaria.lib_ptp.commands.RetrieveImageAction;
import com.peltaria.lib_ptp.commands.RetrieveImageInfoAction;
import com.peltaria.lib_ptp.commands.RetrieveObjectHandlesAction;
import com.peltaria.lib_ptp.commands.RetrieveObjectInfoListAction;
import com.peltaria.lib_ptp.commands.SimpleCommand;
import com.peltaria.lib_ptp.model.DeviceInfo;
import com.peltaria.lib_ptp.model.ObjectInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A camera on a USB PTP connection. One worker thread runs the queued {@link PtpAction}s, highest
 * {@link TaskPriorityLevel} first, each through the {@link IO} that carries a command's
 * containers. Starts with GetDeviceInfo and the session; while the queue is idle it checks for
 * events every event-check period of the vendor. The standard camera reads the interrupt
 * endpoint's event containers; the vendor subclasses replace open session and the event check.
 * Listener callbacks run on the main thread.
 */
public class PtpCamera implements Camera {

    /** Runs one command's transaction: command container out, optional data in, response in. */
    public interface IO {
        /**
         * Must return only after the response container has been decoded; UsbIO throws
         * PtpIOException on a failed transfer or a broken container, and that ends the worker
         * loop.
         */
        void handleCommand(Command command);
    }

    /**
     * Starting lasts until the session opens, Active after it, Stoping while a shutdown runs, then
     * Stopped. Error is kept when the worker ends, so it is not overwritten by Stopped.
     */
    public enum State {
        Starting, Active, Stoping, Stopped, Error
    }

    private static final String TAG = "PtpCamera";

    /**
     * Compared with the connection's vendor id by the is...Camera methods, and by PtpService when
     * it picks the camera subclass.
     */
    public static final int VENDOR_NIKON = 1200;
    public static final int VENDOR_CANON = 1193;
    public static final int VENDOR_SONY = 1356;
    public static final int VENDOR_FUJI = 1227;
    public static final int VENDOR_PANASONIC = 1242;

    /**
     * Milliseconds that each interrupt read in EventCheckAction waits; a read shorter than a
     * header ends the check.
     */
    private static final int EVENT_TIMEOUT = 20;
    /**
     * Milliseconds before an action that got DeviceBusy is queued again.
     */
    private static final int DEVICE_BUSY_RETRY_DELAY = 200;
    /**
     * One daemon timer shared by every camera and created on first use by delayTimer(); its only
     * job is to move delayed actions into their queue.
     */
    private static Timer delayTimer;

    protected final PtpUsbConnection connection;
    protected final Camera.CameraListener listener;
    protected final Camera.WorkerListener workerListener;
    protected final CameraConfig cameraConfig;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the worker takes from it; it is cleared by shutdown, shutdownHard and the worker's
     * exit.
     */
    private final PriorityBlockingQueue<Task> queue = new PriorityBlockingQueue<>();
    private final WorkerThread worker = new WorkerThread();
    /**
     * Holds fixed transfer buffers, so it is used only from the worker thread, one transaction at
     * a time.
     */
    private final UsbIO io = new UsbIO();
    protected volatile State state = State.Starting;
    protected volatile DeviceInfo deviceInfo;
    /**
     * Guarded by this object's monitor through the synchronized id methods.
     */
    private int transactionId;
    /**
     * Ends the worker loop. It is set by the CloseSession action, by shutdownHard, or directly by
     * shutdown when the worker has already ended.
     */
    private volatile boolean stopRequested;
    /**
     * Only shutdown() sets this, and the worker's exit posts onCameraStopped only when it is set,
     * so shutdownHard and error exits post no stop.
     */
    private volatile boolean notifyStopped;
    /**
     * Guarded by closeConnection's lock, so the connection closes once even when shutdownHard and
     * the ending worker both call it.
     */
    private boolean connectionClosed;

    public PtpCamera(PtpUsbConnection connection, Camera.CameraListener listener,
                     Camera.WorkerListener workerListener, CameraConfig cameraConfig) {
        this.connection = connection;
        this.listener = listener;
        this.workerListener = workerListener;
        this.cameraConfig = cameraConfig;
    }

    /** Starts the worker: device info first, then {@link #openSession()}. */
    public void start() {
        // Device info goes in with INCREMENT priority; its action queues openSession() itself, so
        // nothing more is needed here to reach the session.
        worker.start();
        enqueue(new DeviceInfoAction(), 0, TaskPriorityLevel.INCREMENT);
    }

    // ---------------------------------------------------------------- state and identity

    public State getState() {
        return state;
    }

    public boolean isActive() {
        return state == State.Active;
    }

    public int getVendorId() {
        return connection.getVendorId();
    }

    public int getProductId() {
        return connection.getProductId();
    }

    public boolean isNikonCamera() {
        return getVendorId() == VENDOR_NIKON;
    }

    public boolean isCanonCamera() {
        return getVendorId() == VENDOR_CANON;
    }

    public boolean isSonyCamera() {
        return getVendorId() == VENDOR_SONY;
    }

    public boolean isFujiCamera() {
        return getVendorId() == VENDOR_FUJI;
    }

    public boolean isPanasonicCamera() {
        return getVendorId() == VENDOR_PANASONIC;
    }

    /** Whether the camera runs in MTP (card reader) mode; the standard camera never does. */
    public boolean isMTPMode() {
        return false;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean hasSupportForOperation(int operation) {
        // Reads the volatile field once, so a concurrent setDeviceInfo can't swap it between the
        // null check and the loop; the result is false until device info has arrived.
        DeviceInfo info = deviceInfo;
        if (info == null || info.operationsSupported == null) {
            return false;
        }
        for (int op : info.operationsSupported) {
            if (op == operation) {
                return true;
            }
        }
        return false;
    }

    /** Called with the operations of the device info, before the session opens. */
    public void onOperationCodesReceived(Set<Integer> operations) {
    }

    // ---------------------------------------------------------------- transaction ids

    /** The id of the transaction started last. */
    public synchronized int currentTransactionId() {
        return transactionId;
    }

    public synchronized int nextTransactionId() {
        // Pre-increment: after resetTransactionId() the first id handed out is 1, then 2, 3 and so
        // on.
        return ++transactionId;
    }

    /** A new session numbers its transactions from 1 again. */
    public synchronized void resetTransactionId() {
        transactionId = 0;
    }

    // ---------------------------------------------------------------- queue

    public void enqueue(PtpAction action) {
        enqueue(action, 0, TaskPriorityLevel.NORMAL);
    }

    public void enqueue(PtpAction action, int delayMs, TaskPriorityLevel priorityLevel) {
        // A delayed action goes through the shared timer, which calls this method again with delay
        // 0 after delayMs and keeps the priority.
        if (delayMs > 0) {
            delayTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    enqueue(action, 0, priorityLevel);
                }
            }, delayMs);
            return;
        }
        Task task;
        // Task creation is serialized on the TaskGenerator class, one lock for all cameras, so the
        // timer thread, the worker and UI callers never run createTask at the same time.
        synchronized (TaskGenerator.class) {
            task = TaskGenerator.INSTANCE.createTask(action, priorityLevel);
        }
        // The queue is unbounded, so add never blocks, and a worker waiting in poll wakes at once.
        queue.add(task);
    }

    /**
     * Lazy and synchronized, so only one timer thread is ever made; as a daemon it does not keep
     * the process alive.
     */
    private static synchronized Timer delayTimer() {
        if (delayTimer == null) {
            delayTimer = new Timer("ptp-delay", true);
        }
        return delayTimer;
    }

    // ---------------------------------------------------------------- operations for callers

    public void retrieveImageHandles(Camera.StorageInfoListener listener, int storageId, int objectFormat,
                                     TaskPriorityLevel priorityLevel) {
        // Each retrieve method only queues an action with the caller's priority and listener; the
        // work runs later on the worker thread.
        enqueue(new RetrieveObjectHandlesAction(this, storageId, objectFormat, listener), 0, priorityLevel);
    }

    public void retrieveObjectInfoList(Camera.RetrieveObjectInfoListListener listener, int storageId,
                                       int objectFormat, TaskPriorityLevel priorityLevel) {
        enqueue(new RetrieveObjectInfoListAction(this, storageId, objectFormat, listener), 0, priorityLevel);
    }

    public void retrieveImageInfo(Camera.RetrieveImageInfoListener listener, String objectId, int objectHandle,
                                  TaskPriorityLevel priorityLevel) {
        retrieveImageInfo(listener, objectId, objectHandle, null, priorityLevel);
    }

    public void retrieveImageInfo(Camera.RetrieveImageInfoListener listener, String objectId, int objectHandle,
                                  ObjectInfo objectInfo, TaskPriorityLevel priorityLevel) {
        // The priority travels both in the param and as the task's own priority.
        PtpTaskParam param = new PtpTaskParam(objectId, objectHandle, objectInfo, priorityLevel);
        enqueue(new RetrieveImageInfoAction(this, param, listener), 0, priorityLevel);
    }

    public void retrieveImage(Camera.RetrieveImageListener listener, String objectId, int objectHandle,
                              int maxSize, TaskPriorityLevel priorityLevel) {
        enqueue(new RetrieveImageAction(this, objectId, objectHandle, maxSize, listener), 0, priorityLevel);
    }

    // ---------------------------------------------------------------- vendor hooks

    /** Opens the session; vendors add their own set-up. */
    public void openSession() {
        // Queued, not run here: the caller is the device-info action on the worker, and this
        // action runs after it returns.
        enqueue(new OpenSessionAction(), 0, TaskPriorityLevel.INCREMENT);
    }

    /** Queues one check for camera events (new objects). */
    public void queueEventCheck() {
        // Without an interrupt endpoint no check is ever queued, so the camera gets no event
        // callbacks from this class.
        if (connection.hasEventEndpoint()) {
            enqueue(new EventCheckAction(), 0, TaskPriorityLevel.MIDDLE);
        }
    }

    /** The worker ended; drops what is still queued. */
    public void onCameraShutDown() {
        // Called from the worker's exit path. Anything queued after this, for example by the delay
        // timer, has no thread left to run it.
        queue.clear();
    }

    // ---------------------------------------------------------------- reports from actions

    public void onSessionOpened() {
        // Set before posting, so the listener already sees isActive() true; the worker starts
        // queuing event checks once it reads Active.
        state = State.Active;
        post(() -> listener.onCameraStarted(this));
    }

    public void onPtpError(String message, Command command) {
        // Error makes the worker's exit keep Error instead of Stopped. Setting it does not stop
        // the worker, which ends only on a PtpIOException or stopRequested, but it stops event
        // checks.
        Log.e(TAG, message);
        state = State.Error;
        post(() -> listener.onError(message, command));
    }

    /** The camera answered DeviceBusy; the action runs again a little later. */
    public void onDeviceBusy(PtpAction action, boolean requeue) {
        Log.w(TAG, "device busy: " + action);
        // With requeue false the action is dropped after the warning. A requeued action gets
        // reset() first, waits DEVICE_BUSY_RETRY_DELAY on the timer, and returns at NORMAL
        // priority whatever it had before.
        if (requeue) {
            action.reset();
            enqueue(action, DEVICE_BUSY_RETRY_DELAY, TaskPriorityLevel.NORMAL);
        }
    }

    public void onEventObjectAdded(String objectId, int objectHandle, int format, ObjectInfo objectInfo) {
        post(() -> listener.onObjectAdded(objectId, objectHandle, format, objectInfo));
    }

    protected void post(Runnable r) {
        // Callbacks are dropped when no listener was given; otherwise they run later on the main
        // thread, in posting order.
        if (listener != null) {
            handler.post(r);
        }
    }

    // ---------------------------------------------------------------- shutdown

    /** Closes the session after the current action, then ends the worker and reports the stop. */
    public void shutdown() {
        // Repeated calls are ignored once a stop is in progress or finished.
        if (state == State.Stopped || stopRequested) {
            return;
        }
        // The worker has already ended and can't run CloseSession, so the stop is reported
        // directly.
        if (worker.getState() == Thread.State.TERMINATED) {
            stopRequested = true;
            post(() -> listener.onCameraStopped(this));
            return;
        }
        state = State.Stoping;
        notifyStopped = true;
        // Pending work is dropped so that CloseSession runs next; an action already executing
        // finishes first.
        queue.clear();
        enqueue(new PtpAction() {
            @Override
            public void exec(IO io) {
                io.handleCommand(new SimpleCommand(PtpCamera.this, PtpConstants.Operation.CloseSession));
                // Set only after CloseSession returns, so the loop ends right after this action
                // whatever the response code.
                stopRequested = true;
            }

            @Override
            public void reset() {
            }
        }, 0, TaskPriorityLevel.INCREMENT);
    }

    /** Ends at once (the device is gone): no close session, the connection is closed now. */
    public void shutdownHard() {
        // Unlike shutdown(), this does not set notifyStopped, so no onCameraStopped is posted; the
        // interrupt breaks the worker out of its poll.
        state = State.Stoping;
        stopRequested = true;
        queue.clear();
        worker.interrupt();
        // Closed from the calling thread; closeConnection's flag makes the worker's own close at
        // exit do nothing.
        closeConnection();
    }

    private synchronized void closeConnection() {
        if (!connectionClosed) {
            connectionClosed = true;
            connection.close();
        }
    }

    // ---------------------------------------------------------------- worker

    private int eventCheckPeriod() {
        // Falls back to 1000 ms when the config has no period for this vendor. It is read before
        // every poll, so a config change applies to the next wait.
        Integer period = cameraConfig.getEventCheckPeriod(getVendorId());
        return period != null ? period : 1000;
    }

    private class WorkerThread extends Thread {

        WorkerThread() {
            super("ptp-worker");
            setDaemon(true);
        }

        @Override
        public void run() {
            workerListener.onWorkerStarted();
            // stopRequested is checked only between tasks, so an action in progress always runs to
            // its end first.
            while (!stopRequested) {
                Task task;
                try {
                    // Waits at most one event-check period; a wait that ends with no task is what
                    // drives event polling.
                    task = queue.poll(eventCheckPeriod(), TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    break;
                }
                if (task == null) {
                    // Only an Active camera polls for events; in Starting, Stoping and Error the
                    // worker just waits again.
                    if (state == PtpCamera.State.Active) {
                        queueEventCheck();
                    }
                    continue;
                }
                try {
                    task.getAction().exec(io);
                } catch (PtpIOException e) {
                    if (!stopRequested) {
                        onPtpError(e.getMessage(), e.command);
                    }
                    break;
                } catch (RuntimeException e) {
                    Log.e(TAG, "action failed: " + task.getAction(), e);
                }
            }
            // Exit order: close the connection, settle the state, clear the queue, then post the
            // stop callback and send the worker-ended notice.
            closeConnection();
            if (state != PtpCamera.State.Error) {
                state = PtpCamera.State.Stopped;
            }
            onCameraShutDown();
            if (notifyStopped) {
                post(() -> listener.onCameraStopped(PtpCamera.this));
            }
            workerListener.onWorkerEnded();
        }
    }

    /** The USB transfer failed or the camera broke the container protocol; the worker ends. */
    static class PtpIOException extends RuntimeException {
        /**
         * The command whose transaction failed, handed on to onPtpError and the listener.
         */
        final Command command;

        PtpIOException(String message, Command command) {
            super(message);
            this.command = command;
        }
    }

    private class UsbIO implements IO {

        /**
         * out holds one encoded command container. in holds one bulk read of up to 65536 bytes and
         * is reused for every read.
         */
        private final byte[] out = new byte[512];
        private final byte[] in = new byte[0x10000];

        @Override
        public void handleCommand(Command command) {
            int timeout = cameraConfig.getUsbTransferTimeout();
            ByteBuffer b = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
            command.encodeCommand(b);
            // The buffer position after encoding is the container length to send.
            int length = b.position();
            int sent = connection.bulkTransferOut(out, length, timeout);
            if (sent != length) {
                throw new PtpIOException("Sending " + command + " failed (" + sent + ")", command);
            }
            boolean dataReceived = false;
            int emptyReads = 0;
            while (true) {
                int n = connection.bulkTransferIn(in, in.length, timeout);
                // Only the first zero-length read is skipped; a second one falls through to the
                // length check below and fails.
                if (n == 0 && emptyReads++ == 0) {
                    continue; // zero-length packet closing a data container
                }
                // Any result shorter than a header, negative ones included, counts as no usable
                // answer.
                if (n < Command.HEADER_LENGTH) {
                    throw new PtpIOException("No answer to " + command + " (" + n + ")", command);
                }
                ByteBuffer h = ByteBuffer.wrap(in, 0, n).order(ByteOrder.LITTLE_ENDIAN);
                int containerLength = h.getInt();
                int type = h.getShort() & 0xFFFF;
                // Skips the code field; only the type and transaction id decide what happens next.
                h.getShort();
                int tid = h.getInt();
                // Every container must carry this command's transaction id; a mismatch ends the
                // worker.
                if (tid != command.getTransactionId()) {
                    throw new PtpIOException("Transaction id " + tid + " in answer to " + command, command);
                }
                if (containerLength < Command.HEADER_LENGTH) {
                    throw new PtpIOException("Bad container length " + containerLength + " for " + command, command);
                }
                // At most one data container is accepted per transaction; a second one reaches the
                // unexpected-type error below.
                if (type == PtpConstants.Type.Data && !dataReceived) {
                    dataReceived = true;
                    readData(command, n, containerLength, timeout);
                } else if (type == PtpConstants.Type.Response) {
                    // Response decoding sees at most the declared container length, so bytes after
                    // it in the same read are ignored.
                    command.decodeResponse(ByteBuffer.wrap(in, 0, n).order(ByteOrder.LITTLE_ENDIAN),
                            Math.min(containerLength, n));
                    return;
                } else {
                    throw new PtpIOException("Unexpected container type " + type + " for " + command, command);
                }
            }
        }

        private void readData(Command command, int n, int containerLength, int timeout) {
            command.receivedDataStart(containerLength);
            // Counts the data bytes in the first read, after the header and capped at the
            // container length. Example: a 100000-byte container whose first read returns 65536
            // bytes passes 65536 minus the header now; remaining is then 100000 - 65536 = 34464,
            // read in later transfers.
            int first = Math.min(n, containerLength) - Command.HEADER_LENGTH;
            if (first > 0) {
                command.receivedDataChunk(in, Command.HEADER_LENGTH, first);
            }
            int remaining = containerLength - Command.HEADER_LENGTH - first;
            while (remaining > 0) {
                int r = connection.bulkTransferIn(in, in.length, timeout);
                // A failed or empty read in the middle of a container aborts the command's data
                // before ending the worker.
                if (r <= 0) {
                    command.receivedDataAborted();
                    throw new PtpIOException("Data of " + command + " broke off, " + remaining + " bytes missing", command);
                }
                // Bytes past the container's end in the last read are not passed on.
                int use = Math.min(r, remaining);
                command.receivedDataChunk(in, 0, use);
                remaining -= use;
            }
            command.receivedDataEnd();
        }
    }

    // ---------------------------------------------------------------- standard actions

    private class DeviceInfoAction implements PtpAction {
        @Override
        public void exec(IO io) {
            GetDeviceInfoCommand cmd = new GetDeviceInfoCommand(PtpCamera.this);
            io.handleCommand(cmd);
            // A non-OK answer or missing device info reports an error and stops start-up here: no
            // session is opened and the state stays Error.
            if (cmd.getResponseCode() != PtpConstants.Response.OK || cmd.getDeviceInfo() == null) {
                onPtpError("Couldn't read device info: " + PtpConstants.responseToString(cmd.getResponseCode()), cmd);
                return;
            }
            setDeviceInfo(cmd.getDeviceInfo());
            Set<Integer> operations = new HashSet<>();
            for (int op : cmd.getDeviceInfo().operationsSupported) {
                operations.add(op);
            }
            // Vendors see the operation codes before openSession(), which they may override.
            onOperationCodesReceived(operations);
            openSession();
        }

        @Override
        public void reset() {
        }
    }

    private class OpenSessionAction implements PtpAction {
        @Override
        public void exec(IO io) {
            OpenSessionCommand cmd = new OpenSessionCommand(PtpCamera.this);
            io.handleCommand(cmd);
            // SessionAlreadyOpen counts as success, so a camera that still has a session open
            // starts normally.
            if (cmd.getResponseCode() == PtpConstants.Response.OK
                    || cmd.getResponseCode() == PtpConstants.Response.SessionAlreadyOpen) {
                onSessionOpened();
            } else {
                onPtpError(String.format("Couldn't open session! Open session command failed with error code \"%s\"",
                        PtpConstants.responseToString(cmd.getResponseCode())), cmd);
            }
        }

        @Override
        public void reset() {
        }
    }

    /** Reads the event containers waiting on the interrupt endpoint. */
    private class EventCheckAction implements PtpAction {
        /**
         * Holds one event container per read; 64 bytes covers the header and the first parameter
         * read below.
         */
        private final byte[] buf = new byte[64];

        @Override
        public void exec(IO io) {
            while (true) {
                // Keeps reading until a read returns less than a header, so several waiting events
                // are handled in one check.
                int n = connection.eventTransferIn(buf, buf.length, EVENT_TIMEOUT);
                if (n < Command.HEADER_LENGTH) {
                    return;
                }
                ByteBuffer b = ByteBuffer.wrap(buf, 0, n).order(ByteOrder.LITTLE_ENDIAN);
                b.getInt();
                int type = b.getShort() & 0xFFFF;
                int code = b.getShort() & 0xFFFF;
                b.getInt();
                // param1 is 0 when the container has no first parameter; for both handled events
                // it is passed on as the object handle.
                int param1 = b.remaining() >= 4 ? b.getInt() : 0;
                // Containers of other types are skipped, but the loop keeps reading.
                if (type != PtpConstants.Type.Event) {
                    continue;
                }
                // New objects are fetched by a queued action at MIDDLE priority; event codes other
                // than these two are dropped.
                if (code == PtpConstants.Event.ObjectAdded) {
                    enqueue(new RetrieveAddedObjectInfoAction(PtpCamera.this, param1), 0, TaskPriorityLevel.MIDDLE);
                } else if (code == PtpConstants.Event.ObjectInfoChanged) {
                    post(() -> listener.onObjectContentChanged(param1));
                }
            }
        }

        @Override
        public void reset() {
        }
    }
}
