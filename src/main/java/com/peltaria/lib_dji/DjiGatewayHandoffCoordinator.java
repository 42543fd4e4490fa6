/*
 * Hands one media ownership slot between tokens in first-in, first-out order. acquire either
 * grants the slot at once or queues the request. release by the current owner moves ownership to
 * the oldest waiter and runs that waiter's callback. cancelWaiting drops a queued request. Tokens
 * are compared by identity (==), and callbacks run after the monitor is released.
 */
package com.peltaria.lib_dji;

import java.util.ArrayDeque;
import java.util.Iterator;

final class DjiGatewayHandoffCoordinator {
    enum Acquisition {
        ACQUIRED,
        WAITING
    }

    private static final class Waiter {
        final Object token;
        final Runnable onAcquired;

        Waiter(Object token, Runnable onAcquired) {
            this.token = token;
            this.onAcquired = onAcquired;
        }
    }

    private Waiter owner;
    private final ArrayDeque<Waiter> waiting = new ArrayDeque<>();

    Acquisition acquire(Object token, Runnable onAcquired) {
        if (token == null || onAcquired == null) {
            throw new IllegalArgumentException("token and onAcquired are required");
        }
        Waiter immediate = null;
        Acquisition result;
        synchronized (this) {
            // A token may hold or wait for ownership only once at a time; a second acquire with
            // the same token throws instead of queueing again.
            if (contains(token)) {
                throw new IllegalStateException("Gateway already requested media ownership");
            }
            Waiter request = new Waiter(token, onAcquired);
            if (owner == null) {
                owner = request;
                immediate = request;
                result = Acquisition.ACQUIRED;
            } else {
                waiting.addLast(request);
                result = Acquisition.WAITING;
            }
        }
        // The callback runs outside the synchronized block, so other threads can call the
        // coordinator while it runs.
        if (immediate != null) {
            immediate.onAcquired.run();
        }
        return result;
    }

    /**
     * This touches only the queue. An owner that calls it stays owner until it calls release.
     */
    void cancelWaiting(Object token) {
        synchronized (this) {
            removeWaiting(token);
        }
    }

    void release(Object token) {
        Waiter next;
        synchronized (this) {
            // A release from a token that is not the owner is ignored, so a stale or repeated
            // release cannot take ownership from another token.
            if (owner == null || owner.token != token) return;
            next = waiting.pollFirst();
            owner = next;
        }
        if (next != null) {
            next.onAcquired.run();
        }
    }

    private boolean contains(Object token) {
        if (owner != null && owner.token == token) return true;
        for (Waiter request : waiting) {
            if (request.token == token) return true;
        }
        return false;
    }

    private void removeWaiting(Object token) {
        Iterator<Waiter> iterator = waiting.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().token == token) {
                iterator.remove();
                return;
            }
        }
    }
}
