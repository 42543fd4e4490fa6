/*
 * Receives gateway events; each callback defaults to doing nothing, so implementers override only
 * the events they use.
 */
package com.peltaria.lib_dji;

import java.util.List;

public interface DjiMediaListener {
    default void onGatewayState(String message) {}
    default void onMediaList(List<DjiMediaItem> items) {}
    default void onNewMedia(DjiMediaItem item) {}
    default void onThumbnailReady(String mediaId, String path) {}
    default void onOriginalProgress(String mediaId, int percent) {}
    default void onOriginalReady(String mediaId, String path) {}
    default void onTransferFailed(String mediaId, DjiTransferPhase phase, String message) {}
}
