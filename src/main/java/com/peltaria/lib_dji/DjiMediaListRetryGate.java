/*
 * Gates a media list retry on list state signals that arrive after a given signal number. begin
 * moves to WAITING_SETTLED. A later UP_TO_DATE moves to READY, and a later IDLE moves to COOLDOWN,
 * which becomes READY when the cooldown elapses. consumeReady returns to NONE. For example, after
 * begin(5), the call onListState(5, UP_TO_DATE) is IGNORED, (6, IDLE) starts cooldown, and (7,
 * UP_TO_DATE) gives CACHE_READY.
 */
package com.peltaria.lib_dji;

final class DjiMediaListRetryGate {
    enum State {
        NONE,
        WAITING_SETTLED,
        COOLDOWN,
        READY
    }

    enum SignalResult {
        IGNORED,
        CACHE_READY,
        COOLDOWN_STARTED
    }

    private State state = State.NONE;
    private long afterSignal;

    synchronized void begin(long signal) {
        state = State.WAITING_SETTLED;
        afterSignal = signal;
    }

    synchronized SignalResult onListState(
            long signal,
            DjiMediaListAccessPolicy.State listState) {
        // UP_TO_DATE can end a cooldown early. IDLE counts only while waiting, so a second IDLE
        // during cooldown is ignored.
        if (listState == DjiMediaListAccessPolicy.State.UP_TO_DATE
                && (state == State.WAITING_SETTLED || state == State.COOLDOWN)
                && signal > afterSignal) {
            state = State.READY;
            return SignalResult.CACHE_READY;
        }
        if (listState == DjiMediaListAccessPolicy.State.IDLE
                && state == State.WAITING_SETTLED
                && signal > afterSignal) {
            state = State.COOLDOWN;
            return SignalResult.COOLDOWN_STARTED;
        }
        return SignalResult.IGNORED;
    }

    boolean onCooldownElapsed() {
        synchronized (this) {
            if (state == State.COOLDOWN) {
                state = State.READY;
                return true;
            }
            return false;
        }
    }

    /**
     * A failed stop re-arms the wait from the given signal. A successful stop only reports READY
     * and does not consume it.
     */
    synchronized boolean onStopFinished(boolean stopped, long signal) {
        if (!stopped) {
            state = State.WAITING_SETTLED;
            afterSignal = signal;
            return false;
        }
        return state == State.READY;
    }

    boolean consumeReady() {
        synchronized (this) {
            if (state == State.READY) {
                state = State.NONE;
                return true;
            }
            return false;
        }
    }

    synchronized boolean isWaiting() {
        return state == State.WAITING_SETTLED;
    }

    /**
     * True in both pre-ready states, whereas isWaiting is true only for WAITING_SETTLED.
     */
    synchronized boolean isBlocking() {
        return state == State.WAITING_SETTLED || state == State.COOLDOWN;
    }

    synchronized boolean isReady() {
        return state == State.READY;
    }

    synchronized State getState() {
        return state;
    }

    synchronized long getAfterSignal() {
        return afterSignal;
    }

    /**
     * afterSignal is left as it was, but the next begin overwrites it.
     */
    synchronized void cancel() {
        state = State.NONE;
    }
}
