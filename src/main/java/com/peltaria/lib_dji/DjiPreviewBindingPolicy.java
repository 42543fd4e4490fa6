/*
 * Maps camera readiness, preview mode and stream source state to one preview action, checked in
 * that order.
 */
package com.peltaria.lib_dji;

/** Pure DJI preview binding decision; stores no page or task state. */
final class DjiPreviewBindingPolicy {

    enum Action {
        WAIT_CAMERA_STATE,
        SHOW_NO_DATA,
        ENABLE_STREAM,
        ATTACH_SURFACE
    }

    private DjiPreviewBindingPolicy() {
    }

    static Action decide(boolean ready, boolean preview, Boolean streamSourceOn) {
        if (!ready) {
            return Action.WAIT_CAMERA_STATE;
        }
        if (!preview) {
            return Action.SHOW_NO_DATA;
        }
        // A null streamSourceOn falls through to ATTACH_SURFACE, because only an explicit false
        // asks for the stream to be enabled.
        if (Boolean.FALSE.equals(streamSourceOn)) {
            return Action.ENABLE_STREAM;
        }
        return Action.ATTACH_SURFACE;
    }
}
