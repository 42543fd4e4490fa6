/*
 * Turns remote-controller shutter button presses into camera photo commands, handled on the state
 * handler's thread. start() passes the button's current value to the command gate, then listens
 * for changes. Each press the gate accepts creates a CaptureCommand with a timeout, reads the
 * camera mode, switches to normal photo mode if needed, and then fires the shoot action. Every
 * asynchronous result comes back through runOnState and is checked against the current command and
 * generation, so results from a stopped run or a finished command are dropped, and finishCommand
 * releases the gate at most once per command.
 */
package com.peltaria.lib_dji;

import android.os.Handler;

import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.RemoteControllerKey;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;

final class DjiRemoteShutterController {
    /**
     * Camera index used for every camera key below.
     */
    private static final ComponentIndexType CAMERA = ComponentIndexType.LEFT_OR_MAIN;
    /**
     * If no success or failure arrives within 5 seconds of a press, the timeout finishes the
     * command so the gate is released for the next press.
     */
    private static final long CAPTURE_COMMAND_TIMEOUT_MS = 5000L;

    interface ActiveSession {
        boolean isActive();
    }

    interface StateListener {
        void onStateChanged(String message);
    }

    /**
     * One in-flight capture: generation ties it to the run that created it, and timeout is kept so
     * it can be removed from the handler when the command ends.
     */
    private static final class CaptureCommand {
        private final long generation;
        private Runnable timeout;

        private CaptureCommand(long generation) {
            this.generation = generation;
        }
    }

    private final Handler stateHandler;
    private final ActiveSession ownerSession;
    private final StateListener stateListener;
    /**
     * Token that owns the KeyManager listener; stop() cancels the listener by this same object.
     */
    private final Object listenerHolder = new Object();
    private final DjiShutterCommandGate commandGate = new DjiShutterCommandGate();

    private boolean started;
    // Bumped on every start/stop so callbacks from an earlier run are ignored.
    private long generation;
    /**
     * Non-null only while a capture is in flight; late callbacks compare their command to it by
     * identity to decide whether they still apply.
     */
    private CaptureCommand activeCommand;

    DjiRemoteShutterController(
            Handler stateHandler,
            ActiveSession ownerSession,
            StateListener stateListener) {
        this.stateHandler = stateHandler;
        this.ownerSession = ownerSession;
        this.stateListener = stateListener;
    }

    /**
     * Does nothing while already started. The generation captured here is baked into the listener
     * lambda, so after stop() and a new start() any event from the old listener fails
     * isActiveGeneration.
     */
    void start() {
        if (started) {
            return;
        }
        started = true;
        long expectedGeneration = ++generation;
        DJIKey key = KeyTools.createKey(RemoteControllerKey.KeyShutterButtonDown);
        boolean initiallyPressed = Boolean.TRUE.equals(KeyManager.getInstance().getValue(key));
        commandGate.reset(initiallyPressed);
        KeyManager.getInstance().listen(key, listenerHolder, (oldValue, newValue) -> runOnState(() ->
                handleShutterState(expectedGeneration, Boolean.TRUE.equals(newValue))));
        emitState("遥控器快门监听已就绪");
    }

    /**
     * Bumping generation invalidates every pending callback, including ones already posted to the
     * handler. The gate is reset to released because the dropped command will never call
     * onCommandFinished.
     */
    void stop() {
        generation++;
        started = false;
        CaptureCommand command = activeCommand;
        activeCommand = null;
        if (command != null) {
            stateHandler.removeCallbacks(command.timeout);
        }
        commandGate.reset(false);
        KeyManager.getInstance().cancelListen(listenerHolder);
    }

    /**
     * Ignores events from a stale run, an inactive owner session, or ones the gate rejects. The
     * timeout is armed before any camera call, so every later path ends in finishCommand.
     */
    private void handleShutterState(long expectedGeneration, boolean pressed) {
        if (!isActiveGeneration(expectedGeneration) || !commandGate.onButtonStateChanged(pressed)) {
            return;
        }
        CaptureCommand command = new CaptureCommand(expectedGeneration);
        activeCommand = command;
        command.timeout = () -> finishCommand(command, "无人机拍照命令超时");
        stateHandler.postDelayed(command.timeout, CAPTURE_COMMAND_TIMEOUT_MS);

        // If reading the mode fails, the error handler finishes the command, which makes the check
        // below return; a null mode counts as not photo mode.
        Boolean photoMode = DjiSynchronousCallGuard.call(() -> {
            CameraMode currentMode = (CameraMode) KeyManager.getInstance().getValue(
                    KeyTools.createKey(CameraKey.KeyCameraMode, CAMERA));
            return currentMode != null && currentMode.isPhotoMode();
        }, error -> finishCommand(command, "读取无人机拍照模式失败：" + safeMessage(error)));
        // Also stops here if the timeout or stop() ended the command during the read.
        if (!isActiveCommand(command)) {
            return;
        }
        if (Boolean.TRUE.equals(photoMode)) {
            performShootPhoto(command);
            return;
        }

        // The mode switch completes asynchronously; on success the command is re-checked on the
        // state thread before shooting, because stop or the timeout may have ended it meanwhile.
        emitState("正在切换无人机普通拍照模式");
        DjiSynchronousCallGuard.run(() -> KeyManager.getInstance().setValue(
                KeyTools.createKey(CameraKey.KeyCameraMode, CAMERA),
                CameraMode.PHOTO_NORMAL,
                new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        runOnState(() -> {
                            if (isActiveCommand(command)) {
                                performShootPhoto(command);
                            }
                        });
                    }

                    @Override
                    public void onFailure(IDJIError error) {
                        runOnState(() -> finishCommand(
                                command, "切换无人机拍照模式失败：" + errorDescription(error)));
                    }
                }),
                error -> finishCommand(command, "切换无人机拍照模式失败：" + safeMessage(error)));
    }

    /**
     * Reached directly or after a mode switch; the re-check guards the delayed route.
     */
    private void performShootPhoto(CaptureCommand command) {
        if (!isActiveCommand(command)) {
            return;
        }
        emitState("正在发送无人机拍照命令");
        DjiSynchronousCallGuard.run(() -> KeyManager.getInstance().performAction(
                KeyTools.createKey(CameraKey.KeyStartShootPhoto, CAMERA),
                new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
                    @Override
                    public void onSuccess(EmptyMsg success) {
                        runOnState(() -> finishCommand(command, "无人机拍照命令发送成功"));
                    }

                    @Override
                    public void onFailure(IDJIError error) {
                        runOnState(() -> finishCommand(
                                command, "无人机拍照命令发送失败：" + errorDescription(error)));
                    }
                }),
                error -> finishCommand(command, "无人机拍照命令发送失败：" + safeMessage(error)));
    }

    /**
     * The first of success, failure or timeout wins; later calls find activeCommand null or
     * replaced and do nothing.
     */
    private void finishCommand(CaptureCommand command, String message) {
        if (!isActiveCommand(command)) {
            return;
        }
        stateHandler.removeCallbacks(command.timeout);
        activeCommand = null;
        commandGate.onCommandFinished();
        emitState(message);
    }

    private boolean isActiveCommand(CaptureCommand command) {
        // Example: a command created at generation 3 is still activeCommand, but stop() has raised
        // generation to 4, so this returns false.
        return activeCommand == command && isActiveGeneration(command.generation);
    }

    private boolean isActiveGeneration(long expectedGeneration) {
        return started && generation == expectedGeneration && ownerSession.isActive();
    }

    /**
     * Runs inline when already on the handler's looper thread, otherwise posts, so command state
     * changes happen on that thread.
     */
    private void runOnState(Runnable action) {
        if (Thread.currentThread() == stateHandler.getLooper().getThread()) {
            action.run();
        } else {
            stateHandler.post(action);
        }
    }

    private void emitState(String message) {
        stateListener.onStateChanged(message);
    }

    /**
     * Falls back to the error's class name for a null or blank description, and to the thrown
     * exception's message if description() itself throws.
     */
    private static String errorDescription(IDJIError error) {
        if (error == null) {
            return "未知错误";
        }
        try {
            String description = error.description();
            return description == null || description.trim().isEmpty()
                    ? error.getClass().getSimpleName()
                    : description;
        } catch (RuntimeException | LinkageError failure) {
            return safeMessage(failure);
        }
    }

    /**
     * A null or blank message falls back to the simple class name.
     */
    private static String safeMessage(Throwable throwable) {
        String message = throwable.getMessage();
        return message == null || message.trim().isEmpty()
                ? throwable.getClass().getSimpleName()
                : message;
    }
}
