package com.peltaria.live.ui.fragment

// Intentionally does nothing.
internal val clearCacheCancelled: () -> Unit = {}
