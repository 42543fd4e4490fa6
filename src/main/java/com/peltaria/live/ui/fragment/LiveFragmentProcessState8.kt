package com.peltaria.live.ui.fragment

import kotlin.Pair

/**
 * Returns without suspending, so callers resume immediately.
 */
private suspend fun liveFragmentProcessState8(it: Pair<String, String>) {
    // The emitted object/file path pair is currently ignored.
}
