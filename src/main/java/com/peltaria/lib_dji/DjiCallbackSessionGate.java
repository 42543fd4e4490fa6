/*
 * Lets callbacks check whether the session they were created for is still current. beginSession
 * bumps a generation counter, marks the gate active and returns the new value. invalidateSession
 * bumps the counter and deactivates the gate, so every earlier number fails isActive and
 * runIfActive.
 */
package com.peltaria.lib_dji;

public final class DjiCallbackSessionGate {
    private long generation;
    private boolean active;

    public synchronized long beginSession() {
        generation += 1L;
        active = true;
        return generation;
    }

    public synchronized void invalidateSession() {
        generation += 1L;
        active = false;
    }

    public synchronized boolean isActive(long session) {
        return active && generation == session;
    }

    public boolean runIfActive(long session, Runnable action) {
        synchronized (this) {
            if (!active || generation != session) {
                return false;
            }
            // The action runs while this monitor is held, so invalidateSession cannot slip in
            // between the check and the action; other gate calls block until the action returns.
            action.run();
            return true;
        }
    }
}
