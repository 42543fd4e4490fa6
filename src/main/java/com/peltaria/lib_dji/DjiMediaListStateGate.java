/*
 * Allows transfers only when no list stop is in progress and the list is not waiting to settle.
 * Starting a stop sets both flags. Finishing a stop clears only stopInProgress, so even a
 * successful stop blocks transfers until onSettled or reset.
 */
package com.peltaria.lib_dji;

public final class DjiMediaListStateGate {
    private boolean waitingForSettledState;
    private boolean stopInProgress;

    public synchronized void onUpdating() {
        waitingForSettledState = true;
    }

    public synchronized void onSettled() {
        waitingForSettledState = false;
    }

    public synchronized void onUncertain() {
        // Leaves the gate state unchanged.
    }

    public synchronized void onStopStarted() {
        stopInProgress = true;
        waitingForSettledState = true;
    }

    public synchronized void onStopFinished(boolean succeeded) {
        stopInProgress = false;
        if (!succeeded) waitingForSettledState = true;
    }

    public synchronized boolean canStartTransfer() {
        return !waitingForSettledState && !stopInProgress;
    }

    public synchronized void reset() {
        waitingForSettledState = false;
        stopInProgress = false;
    }
}
