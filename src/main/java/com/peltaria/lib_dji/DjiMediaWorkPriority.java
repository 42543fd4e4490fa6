/*
 * Chooses the next media work type from pending flags in a fixed order: full refresh, then
 * generated media, then thumbnail or original file work, which is held back while paused. When
 * both kinds of file work wait, the previous file work decides, so the two alternate. The class
 * keeps no state, so callers must pass lastFileWork in.
 */
package com.peltaria.lib_dji;

/**
 * Picks the next DJI media work item, alternating thumbnail and original
 * work when both are pending.
 */
final class DjiMediaWorkPriority {

    enum WorkType {
        FULL_REFRESH,
        GENERATED_MEDIA,
        THUMBNAIL,
        ORIGINAL,
        NONE
    }

    private DjiMediaWorkPriority() {
    }

    /**
     * Behaves like the six-argument overload with requestPaused set to false.
     */
    static WorkType next(boolean fullRefreshPending,
                         boolean generatedMediaPending,
                         boolean thumbnailWorkPending,
                         boolean originalWorkPending,
                         WorkType lastFileWork) {
        return next(
                fullRefreshPending,
                generatedMediaPending,
                thumbnailWorkPending,
                originalWorkPending,
                false,
                lastFileWork);
    }

    static WorkType next(boolean fullRefreshPending,
                         boolean generatedMediaPending,
                         boolean thumbnailWorkPending,
                         boolean originalWorkPending,
                         boolean requestPaused,
                         WorkType lastFileWork) {
        // Refresh and generated media are checked before the pause flag, so they are still
        // returned while paused.
        if (fullRefreshPending) {
            return WorkType.FULL_REFRESH;
        }
        if (generatedMediaPending) {
            return WorkType.GENERATED_MEDIA;
        }
        if (requestPaused) {
            // While paused, no thumbnail or original work is handed out.
            return WorkType.NONE;
        }
        // If lastFileWork is THUMBNAIL the result is ORIGINAL; if it is ORIGINAL, NONE or null the
        // result is THUMBNAIL, so thumbnails win the first tie.
        if (thumbnailWorkPending && originalWorkPending) {
            return lastFileWork == WorkType.THUMBNAIL
                    ? WorkType.ORIGINAL
                    : WorkType.THUMBNAIL;
        }
        if (thumbnailWorkPending) {
            return WorkType.THUMBNAIL;
        }
        if (originalWorkPending) {
            return WorkType.ORIGINAL;
        }
        return WorkType.NONE;
    }
}
