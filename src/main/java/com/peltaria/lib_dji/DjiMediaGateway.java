/*
 * Defines the gateway lifecycle of start with a listener and stop, plus listing refreshes and
 * requests that write thumbnails or originals into destination files.
 */
package com.peltaria.lib_dji;

import java.io.File;

/** Media/thumbnail/original-photo coordinator for the drone storage. */
public interface DjiMediaGateway {
    enum OriginalPriority {
        NORMAL,
        NEW_CAPTURE
    }

    void start(DjiMediaListener listener);
    void stop();

    void refreshAll();

    void requestThumbnail(String mediaId, File destination);

    /**
     * This overload requests an original at NORMAL priority.
     */
    default void requestOriginal(String mediaId, File destination) {
        requestOriginal(mediaId, destination, OriginalPriority.NORMAL);
    }

    void requestOriginal(
            String mediaId,
            File destination,
            OriginalPriority priority);
}
