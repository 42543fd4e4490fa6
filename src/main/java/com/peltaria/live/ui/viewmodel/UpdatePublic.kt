/*
 * Sets whether an album content item is public by running publicRequest on the IO dispatcher and
 * awaiting it. On success the callback receives true and a toast matches the new state.
 * Cancellation is rethrown, and any other exception reports false, is logged, and shows a failure
 * toast.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.R
import com.peltaria.live.api.LiveApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * 更新公开
 */
internal suspend fun CoroutineScope.publicPhoto(
    encAlbumId: String,
    encContentId: String,
    clientShow: Boolean,
    callable: ((result: Boolean) -> Unit)
) {
    return try {
        val request = LiveApi.public(encAlbumId, encContentId, clientShow)
        val deferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            publicRequest(request)
        })
        // The returned Long? is discarded; only the request's successful completion matters here.
        deferred.await()
        callable.invoke(true)
        // clientShow true shows the public-success message, and false shows the cancel-public
        // message.
        if (clientShow) toast(R.string.live_public_success)
        else toast(R.string.live_cancel_public_success)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other Exception reports false and still shows a toast.
        callable.invoke(false)
        LogUtils.e("addAlbumCate", e)
        toast(R.string.live_public_fail)
    }
}
