package com.peltaria.live.data.snapshot

/**
 * Separator for several object ids held in one string, as in "a,b".
 */
val objectIdSplitSeparator =","
