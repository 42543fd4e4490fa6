/*
 * Tracks one list pull at a time. begin issues a token. READY is reported once the pull with that
 * token has succeeded and an UP_TO_DATE has been seen after an UPDATING, in either order. The gate
 * then clears itself, so READY is reported once per begin.
 */
package com.peltaria.lib_dji;

public final class DjiMediaListPullGate {
    public enum SignalResult {
        IGNORED,
        WAITING,
        READY
    }

    private Long activeToken;
    private long nextToken;
    private boolean pullSucceeded;
    private boolean observedUpdating;
    private boolean observedUpToDateAfterUpdating;

    public synchronized long begin() {
        // Tokens increase from 0. A new begin replaces any active pull, so a success reported for
        // an older token is ignored.
        long token = nextToken++;
        activeToken = token;
        pullSucceeded = false;
        observedUpdating = false;
        observedUpToDateAfterUpdating = false;
        return token;
    }

    public synchronized SignalResult onPullSucceeded(long token) {
        // activeToken is unboxed for the comparison, which is why it is checked for null first.
        if (activeToken == null || activeToken != token) return SignalResult.IGNORED;
        pullSucceeded = true;
        return completeIfReady();
    }

    /**
     * State signals are not tied to a token; they count toward whichever pull is active.
     */
    public synchronized SignalResult onUpdating() {
        if (activeToken == null) return SignalResult.IGNORED;
        observedUpdating = true;
        // A fresh UPDATING cancels any earlier up-to-date observation, so the list must settle
        // again before READY.
        observedUpToDateAfterUpdating = false;
        return SignalResult.WAITING;
    }

    public synchronized SignalResult onUpToDate() {
        if (activeToken == null) return SignalResult.IGNORED;
        // An UP_TO_DATE with no earlier UPDATING does not count. For example, begin, then success,
        // then UP_TO_DATE stays WAITING until UPDATING and another UP_TO_DATE arrive.
        if (observedUpdating) observedUpToDateAfterUpdating = true;
        return completeIfReady();
    }

    /**
     * Only the active token can cancel, so a stale caller cannot clear a newer pull.
     */
    public boolean cancel(long token) {
        synchronized (this) {
            if (activeToken == null || activeToken != token) return false;
            clear();
            return true;
        }
    }

    public synchronized void clear() {
        activeToken = null;
        pullSucceeded = false;
        observedUpdating = false;
        observedUpToDateAfterUpdating = false;
    }

    private SignalResult completeIfReady() {
        if (pullSucceeded && observedUpToDateAfterUpdating) {
            clear();
            return SignalResult.READY;
        }
        return SignalResult.WAITING;
    }
}
