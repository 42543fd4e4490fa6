/*
 * Returns true only when scan-all-photos is on and manual or automatic mode is set.
 */
package com.peltaria.live.ui.viewmodel

object LiveUploadPolicy {
    fun shouldScanHistory(
        scanAllPhotosEnabled: Boolean,
        isManualMode: Boolean,
        isAutomaticMode: Boolean
    ): Boolean {
        return scanAllPhotosEnabled && (isManualMode || isAutomaticMode)
    }
}
