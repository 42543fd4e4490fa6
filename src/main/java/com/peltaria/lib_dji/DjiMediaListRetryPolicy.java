/*
 * Decides whether a failed full media listing is retried and how long to wait first. A retry needs
 * fewer than three completed attempts and a "cannot execute" style message in any of the three
 * messages. The delay grows by one second per completed attempt.
 */
package com.peltaria.lib_dji;

import java.util.Locale;

final class DjiMediaListRetryPolicy {
    static final int MAX_FULL_ATTEMPTS = 3;

    private static final long RETRY_DELAY_STEP_MS = 1_000L;

    private DjiMediaListRetryPolicy() {
    }

    static boolean shouldRetryFull(
            int completedAttemptNumber,
            String listingMessage,
            String descriptorMessage,
            String indexMessage) {
        // Attempts 1 and 2 can retry, and attempt 3 cannot; null messages never trigger a retry.
        return completedAttemptNumber < MAX_FULL_ATTEMPTS
                && (isCannotExecute(listingMessage)
                        || isCannotExecute(descriptorMessage)
                        || isCannotExecute(indexMessage));
    }

    /**
     * Attempt 1 gives 1000 ms and attempt 2 gives 2000 ms. Zero, negative values and 3 or more
     * throw, which matches shouldRetryFull never retrying from those.
     */
    static long retryDelayMillis(int completedAttemptNumber) {
        if (completedAttemptNumber < 1 || completedAttemptNumber >= MAX_FULL_ATTEMPTS) {
            throw new IllegalArgumentException("failedAttempt must identify a retryable attempt");
        }
        return completedAttemptNumber * RETRY_DELAY_STEP_MS;
    }

    private static boolean isCannotExecute(String message) {
        if (message == null) return false;
        // Lowercasing with Locale.ROOT makes the English phrases match in any case; the Chinese
        // phrase is unaffected by case.
        String normalized = message.trim().toLowerCase(Locale.ROOT);
        return normalized.contains("无法执行")
                || normalized.contains("cannot execute")
                || normalized.contains("can't execute")
                || normalized.contains("unable to execute")
                || normalized.contains("not able to execute");
    }
}
