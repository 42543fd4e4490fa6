/*
 * Decides when teardown may finish. begin records which of three callbacks (list, original,
 * thumbnail) are still outstanding, each settle call marks one of them done, and the call that
 * settles the last one returns true exactly once. onTimeout forces completion no matter what is
 * outstanding. All state is read and written under the instance monitor.
 */
package com.peltaria.lib_dji;

/** Tracks media callback settlement before teardown completes. */
final class DjiMediaTeardownGate {
    private boolean started;
    private boolean completed;
    private boolean listSettled;
    private boolean originalSettled;
    private boolean thumbnailSettled;

    /**
     * Can only be called once per gate, since a second call throws. Returns true at once when
     * nothing was pending.
     */
    synchronized boolean begin(boolean allowedListPending,
                               boolean originalPending,
                               boolean thumbnailPending) {
        if (started) {
            throw new IllegalStateException("Teardown already started");
        }
        started = true;
        listSettled = !allowedListPending;
        originalSettled = !originalPending;
        thumbnailSettled = !thumbnailPending;
        return completeIfReady();
    }

    synchronized boolean onListSettled() {
        if (!started || completed) {
            return false;
        }
        listSettled = true;
        return completeIfReady();
    }

    /**
     * A false argument leaves the original callback unsettled and returns false.
     */
    synchronized boolean onOriginalStopFinished(boolean stopFinished) {
        if (stopFinished) {
            return onOriginalSettled();
        }
        return false;
    }

    synchronized boolean onOriginalSettled() {
        if (!started || completed) {
            return false;
        }
        originalSettled = true;
        return completeIfReady();
    }

    synchronized boolean onThumbnailSettled() {
        if (!started || completed) {
            return false;
        }
        thumbnailSettled = true;
        return completeIfReady();
    }

    /**
     * Returns true only when this call completes the gate, and settle calls made after that return
     * false.
     */
    synchronized boolean onTimeout() {
        if (!started || completed) {
            return false;
        }
        listSettled = true;
        originalSettled = true;
        thumbnailSettled = true;
        completed = true;
        return true;
    }

    synchronized boolean isListSettled() {
        return listSettled;
    }

    synchronized boolean isOriginalSettled() {
        return originalSettled;
    }

    synchronized boolean isThumbnailSettled() {
        return thumbnailSettled;
    }

    synchronized boolean isCompleted() {
        return completed;
    }

    /**
     * Checking completed first lets only one caller ever see true.
     */
    private boolean completeIfReady() {
        if (completed || !listSettled || !originalSettled || !thumbnailSettled) {
            return false;
        }
        completed = true;
        return true;
    }
}
