package com.peltaria.live.data

/**
 * Ids joined with this separator must not contain a comma themselves, or splitting gives extra
 * parts.
 */
val objectIdSplitSeparator = ","
