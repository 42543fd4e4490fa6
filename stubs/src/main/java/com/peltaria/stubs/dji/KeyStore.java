// Part of the DJI MSDK v5 stand-in (see SimulatedAircraft): the simulated aircraft's key values and the
// listeners KeyManager registers for them. A listener hears every change of its key's value, on the
// thread that made the change.
package com.peltaria.stubs.dji;

import dji.sdk.keyvalue.key.DJIKey;
import dji.v5.common.callback.CommonCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class KeyStore {
    private final Map<DJIKey<?>, Object> values = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final DJIKey<?> key;
        final Object holder;
        final CommonCallbacks.KeyListener<Object> listener;

        Registration(DJIKey<?> key, Object holder, CommonCallbacks.KeyListener<Object> listener) {
            this.key = key;
            this.holder = holder;
            this.listener = listener;
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(DJIKey<T> key) {
        return (T) values.get(key);
    }

    /** Stores a value (null removes it) and tells the key's listeners when it changed. */
    public <T> void put(DJIKey<T> key, T value) {
        Object old;
        List<Registration> toNotify = new ArrayList<>();
        synchronized (this) {
            old = value == null ? values.remove(key) : values.put(key, value);
            if (Objects.equals(old, value)) return;
            for (Registration registration : registrations) {
                if (registration.key.equals(key)) toNotify.add(registration);
            }
        }
        for (Registration registration : toNotify) {
            registration.listener.onValueChange(old, value);
        }
    }

    /** Drops every value (the aircraft went away); listeners hear the values turn null. */
    public void clear() {
        List<DJIKey<?>> keys;
        synchronized (this) {
            keys = new ArrayList<>(values.keySet());
        }
        for (DJIKey<?> key : keys) {
            put(key, null);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void listen(DJIKey<T> key, Object holder, boolean getOnce, CommonCallbacks.KeyListener<T> listener) {
        Object current;
        synchronized (this) {
            registrations.add(new Registration(key, holder, (CommonCallbacks.KeyListener<Object>) listener));
            current = values.get(key);
        }
        if (getOnce && current != null) {
            listener.onValueChange(null, (T) current);
        }
    }

    public synchronized void cancelListen(Object holder) {
        registrations.removeIf(registration -> registration.holder == holder);
    }

    public synchronized int listenerCount() {
        return registrations.size();
    }
}
