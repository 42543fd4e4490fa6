/*
 * Reports whether an identity is new within the current generation, and forgets all stored
 * identities when a different generation arrives.
 */
package com.peltaria.lib_dji;

import java.util.HashSet;
import java.util.Set;

/** Generation-scoped identity de-duplicator. */
public final class DjiNewMediaDeduplicator {

    private long generation = Long.MIN_VALUE;
    private final Set<String> identities = new HashSet<>();

    public synchronized boolean accept(long mediaGeneration, String stableIdentity) {
        // Any change of generation, up or down, resets the set, so going back to an older
        // generation forgets its identities.
        if (generation != mediaGeneration) {
            generation = mediaGeneration;
            identities.clear();
        }
        return identities.add(stableIdentity);
    }

    public synchronized void clear() {
        generation = Long.MIN_VALUE;
        identities.clear();
    }
}
