package com.peltaria.lib_dji;

/**
 * Single-slot holder for the active native file task. All checks and
 * replacements are guarded by the same monitor.
 */
final class DjiNativeFileTaskSlot<T> {
    private T active;

    /**
     * A null task throws. Returns false while any task holds the slot.
     */
    boolean tryAcquire(T task) {
        synchronized (this) {
            if (task == null) {
                throw new IllegalArgumentException("task == null");
            }
            if (active != null) {
                return false;
            }
            active = task;
            return true;
        }
    }

    synchronized boolean isActive(T task) {
        return active == task;
    }

    synchronized T current() {
        return active;
    }

    /**
     * Compares by identity. A task that is not the holder returns false and leaves the slot
     * unchanged.
     */
    boolean release(T task) {
        synchronized (this) {
            if (active != task) {
                return false;
            }
            active = null;
            return true;
        }
    }
}
