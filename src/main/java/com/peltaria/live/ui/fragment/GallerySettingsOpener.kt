/*
 * Callable that opens this app's system app-details settings screen.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.AppUtils

object GallerySettingsOpener : () -> Unit {
    override fun invoke() {
        AppUtils.launchAppDetailsSettings()
    }
}
