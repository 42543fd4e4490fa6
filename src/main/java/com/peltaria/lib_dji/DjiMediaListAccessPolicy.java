/*
 * Maps a media list state to an action. UP_TO_DATE reads the cache, IDLE starts a pull, and
 * UPDATING, UNKNOWN or null wait. A separate helper caps how often a generated cache is re-read
 * when no target is found.
 */
package com.peltaria.lib_dji;

final class DjiMediaListAccessPolicy {
    static final int MAX_GENERATED_CACHE_READ_ATTEMPTS = 3;

    enum State {
        UP_TO_DATE,
        IDLE,
        UPDATING,
        UNKNOWN
    }

    enum Decision {
        READ_CACHE,
        START_PULL,
        WAIT
    }

    enum GeneratedCacheDecision {
        DISPATCH,
        REREAD_CACHE,
        FAIL
    }

    private DjiMediaListAccessPolicy() {
    }

    static Decision decide(State state) {
        if (state == State.UP_TO_DATE) return Decision.READ_CACHE;
        if (state == State.IDLE) return Decision.START_PULL;
        return Decision.WAIT;
    }

    static boolean canStartPull(State state) {
        return decide(state) == Decision.START_PULL;
    }

    /**
     * True for UP_TO_DATE and IDLE alike.
     */
    static boolean canStartTransfer(State state) {
        return decide(state) != Decision.WAIT;
    }

    /**
     * With a target the decision is DISPATCH. Without one, attempt 2 gives REREAD_CACHE and
     * attempt 3 or higher gives FAIL.
     */
    static GeneratedCacheDecision generatedCacheDecision(boolean hasTarget, int attempt) {
        if (hasTarget) return GeneratedCacheDecision.DISPATCH;
        return attempt < MAX_GENERATED_CACHE_READ_ATTEMPTS
                ? GeneratedCacheDecision.REREAD_CACHE
                : GeneratedCacheDecision.FAIL;
    }
}
