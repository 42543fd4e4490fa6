/*
 * Loads the picture rebuild models for one album and passes the caller only items that are both
 * enabled and visible. The request runs on the IO dispatcher and is awaited through NetDeferred.
 * On a non-cancellation failure the callback receives null and the error is logged.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.ImageRebuildModelItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadPicRebuildModel(
    encAlbumId: String,
    callable: ((result: List<ImageRebuildModelItem>?) -> Unit)?
) {
    try {
        val request = LiveApi.picRebuildModel(encAlbumId)
        // The fresh SupervisorJob becomes this async's parent, so a failure surfaces only through
        // await and does not cancel the enclosing scope.
        val deferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            picRebuildModelRequest(request)
        })
        val result = deferred.await()
        callable?.invoke(result.filter { it.enabled && it.visible })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        callable?.invoke(null)
        LogUtils.e("picRebuildModel", e)
    }
}
