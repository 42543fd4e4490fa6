/*
 * Callback interface through which a consumer receives preview state changes.
 */
package com.peltaria.lib_dji;

public interface DjiPreviewListener {
    void onPreviewStateChanged(DjiPreviewState state);
}
