package com.peltaria.live.ui.widget

/**
 * Empty callback used by the specify-upload setup.
 */
internal object SpecifyUploadNoOpFirst : Function0<Unit> {
    /**
     * An object, so every caller shares this one callback instance.
     */
    override fun invoke() {
        // no-op
    }
}
