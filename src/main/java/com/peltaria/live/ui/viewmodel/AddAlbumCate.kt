/*
 * Creates an album category from cateName and encAlbumId. The request from LiveApi.addCate runs
 * through requestLong on an IO async, and its result is awaited via NetDeferred. On success the
 * resulting Long is passed to callable after a toast. Other failures are only toasted and logged,
 * so callable is skipped.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.R
import com.drake.net.exception.ResponseException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.createAlbumCate(cateName: String, encAlbumId: String, callable: (Long?) -> Unit){
    try {
        val apiService = LiveApi.addCate(cateName, encAlbumId)
        val serviceCallback =
            async(Dispatchers.IO + SupervisorJob()) { requestLong(apiService) }
        val data = NetDeferred(serviceCallback).await()
            toast(R.string.common_add_success)
            callable.invoke(data)
    } catch (e: CancellationException) {
        // Rethrown so cancellation is not reported as a failed add.
        throw e
    } catch (e: Exception) {
        // Error tag "400332" means the album already has the maximum number of categories
        toast(
            if ((e as? ResponseException)?.tag == "400332") R.string.live_add_cate_max else R.string.common_add_fail
        )
        LogUtils.e("addAlbumCate", e)
    }
}
