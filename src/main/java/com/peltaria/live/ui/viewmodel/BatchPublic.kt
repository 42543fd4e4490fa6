/*
 * Sets the public flag of several album images at once, with clientShow choosing publish or
 * unpublish. The request follows the same IO async and NetDeferred path as category creation.
 * callable gets true on success and false on any failure other than cancellation.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.batchPublicPhotos(encAlbumId: String, imageIdList: List<String>, clientShow: Boolean, callable : (Boolean) -> Unit) {
    try {
        val apiService = LiveApi.batchPublic(encAlbumId, imageIdList, clientShow)
        val serviceCallback =
            async(Dispatchers.IO + SupervisorJob()) { requestLong(apiService) }
        // The Long result is unused; completing without an exception counts as success.
        val data = NetDeferred(serviceCallback).await()
        callable.invoke(true)
        if (clientShow){
            toast(R.string.live_public_success)
        } else{
            toast(R.string.live_cancel_public_success)
        }
    } catch (e: CancellationException) {
        // Rethrown so callable is not told false for a cancelled call.
        throw e
    } catch (e: Exception) {
        callable.invoke(false)
        LogUtils.e("addAlbumCate", e)
        toast(R.string.live_public_fail)
    }
}
