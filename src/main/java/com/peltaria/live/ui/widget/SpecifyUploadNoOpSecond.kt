package com.peltaria.live.ui.widget

/**
 * Second empty callback used by the specify-upload setup.
 */
internal object SpecifyUploadNoOpSecond : Function0<Unit> {
    /**
     * A separate singleton, never equal to SpecifyUploadNoOpFirst.
     */
    override fun invoke() {
        // no-op
    }
}
