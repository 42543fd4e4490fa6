/*
 * Fetches the free-collection setting by building the request through AlbumSettingApi, then
 * starting requestCollectionFree on Dispatchers.IO inside a NetDeferred. Exceptions thrown while
 * building or starting the request are logged, not rethrown.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.api.AlbumSettingApi
import com.peltaria.lib_network.utils.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

suspend fun CoroutineScope.queryCollectionFreeCoroutine() {
    try {
        val requestWrapper = AlbumSettingApi.queryCollectionFree()
        // The request is started but its result is never awaited
        val result = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            requestCollectionFree(requestWrapper)
        })
    } catch (e: Exception) {
        LogUtils.e(e.toString())
    }
}
