/*
 * Settles the race between a first-frame timeout and the arrival of frames through one atomic
 * phase. onTimeout succeeds only from WAITING. Every frame moves the phase to RECEIVED and reports
 * whether it was the first frame, a late frame after a timeout, or a duplicate.
 */
package com.peltaria.lib_dji;

import java.util.concurrent.atomic.AtomicInteger;

final class DjiFirstFrameGate {
    enum FrameArrival {
        FIRST_FRAME,
        LATE_AFTER_TIMEOUT,
        DUPLICATE
    }

    private static final int WAITING = 0;
    private static final int TIMED_OUT = 1;
    private static final int RECEIVED = 2;

    private final AtomicInteger phase = new AtomicInteger(WAITING);

    boolean onTimeout() {
        return phase.compareAndSet(WAITING, TIMED_OUT);
    }

    FrameArrival onFrame() {
        int previous = phase.getAndSet(RECEIVED);
        if (previous == RECEIVED) return FrameArrival.DUPLICATE;
        return previous == TIMED_OUT ? FrameArrival.LATE_AFTER_TIMEOUT : FrameArrival.FIRST_FRAME;
    }

    /**
     * Only the first frame, on time or late, can publish live, and only while the status is still
     * LOADING; duplicates never publish.
     */
    static boolean shouldPublishLive(DjiPreviewStatus status, FrameArrival arrival) {
        return status == DjiPreviewStatus.LOADING
                && (arrival == FrameArrival.FIRST_FRAME || arrival == FrameArrival.LATE_AFTER_TIMEOUT);
    }
}
