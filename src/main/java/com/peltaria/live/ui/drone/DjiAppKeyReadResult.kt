package com.peltaria.live.ui.drone

/**
 * Outcome of [DjiAppKeyReader.read]: the trimmed key from the manifest meta-data, no key, or the
 * error that stopped the read.
 */
sealed interface DjiAppKeyReadResult {
    data class Found(val value: String) : DjiAppKeyReadResult

    object Missing : DjiAppKeyReadResult

    data class Failed(val error: Throwable) : DjiAppKeyReadResult
}
