/*
 * Hands batch duplicate-check results to the wrapped callback on the main thread by launching a
 * coroutine on Dispatchers.Main.
 */
package com.peltaria.live.data

import com.peltaria.lib_network.api.ImageStatusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 将批量查重的结果切换到主线程后回调。
 * @param callback 在主线程接收查重结果的回调
 */
internal class CheckBatchDuplicatesCallback(
    private val callback: (List<ImageStatusData>) -> Unit
) : (List<ImageStatusData>) -> Unit {
    override fun invoke(duplicateResults: List<ImageStatusData>) {
        // A new scope is made on every call, so the launch is tied to no lifecycle and invoke
        // returns before the callback runs.
        CoroutineScope(Dispatchers.Main).launch {
            callback.invoke(duplicateResults)
        }
    }

}
