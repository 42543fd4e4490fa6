/*
 * Wraps a list callback so each call is re-dispatched onto the main thread in a new coroutine
 * scope.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.lib_network.api.ImageStatusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class CheckBatchDuplicatesCallback(private val callback: (List<ImageStatusData>) -> Unit) :
    (List<ImageStatusData>) -> Unit {
    override fun invoke(list: List<ImageStatusData>) {
        // invoke returns before the callback has run.
        CoroutineScope(Dispatchers.Main).launch { callback(list) }
    }
}
