package com.peltaria.live.ui.fragment

/** Forwards to the supplied key factory. */
class ActivityViewModelKeyFactory(
    private val keyFactory: () -> String
) : () -> String {

    /**
     * Calls the wrapped lambda on every use without caching, so the key can change between calls.
     */
    override fun invoke(): String {
        return keyFactory()
    }
}
