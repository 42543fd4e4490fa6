package com.peltaria.lib_dji;

/**
 * Manual preview refresh gate allowing one pending attempt at a time.
 */
public final class DjiPreviewRefreshGate {
    private boolean pending;

    /**
     * Starts an attempt only when none is pending and the status is refreshable. A null status is
     * refused.
     */
    public boolean tryStart(DjiPreviewStatus status) {
        synchronized (this) {
            if (pending || status == null || !status.isRefreshable()) {
                return false;
            }
            pending = true;
            return true;
        }
    }

    /**
     * LOADING or LIVE ends the attempt. Returns whether an attempt is still pending after this
     * status.
     */
    public synchronized boolean onPreviewStatus(DjiPreviewStatus status) {
        if (!pending) {
            return false;
        }
        if (status == DjiPreviewStatus.LOADING
                || status == DjiPreviewStatus.LIVE) {
            pending = false;
        }
        return pending;
    }

    /** True while a manual attempt waits for a loading or live status. */
    public synchronized boolean isPending() {
        return pending;
    }

    public synchronized void cancel() {
        pending = false;
    }
}
