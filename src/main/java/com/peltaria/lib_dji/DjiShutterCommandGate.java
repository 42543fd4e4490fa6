/*
 * Turns raw shutter button states into single command triggers: only a released-to-pressed edge
 * fires, and only while no command is running; a press during a command is not queued. Callers
 * must call onCommandFinished after each triggered command.
 */
package com.peltaria.lib_dji;

/**
 * 将物理快门持续压下视为一次按键，命令执行中不再重复触发。
 */
final class DjiShutterCommandGate {

    private boolean buttonPressed;
    private boolean commandInFlight;

    synchronized boolean onButtonStateChanged(boolean pressed) {
        boolean shouldTrigger = pressed && !buttonPressed;
        buttonPressed = pressed;
        if (shouldTrigger && !commandInFlight) {
            commandInFlight = true;
            return true;
        }
        return false;
    }

    synchronized void onCommandFinished() {
        commandInFlight = false;
    }

    synchronized void reset(boolean pressed) {
        buttonPressed = pressed;
        commandInFlight = false;
    }
}
