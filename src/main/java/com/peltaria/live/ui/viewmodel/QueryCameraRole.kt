/*
 * Fetches the camera roles of an album on the IO dispatcher and replaces the contents of the view
 * model's mCameraRole with the result. The optional callback is told whether this worked.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadCameraRole(albumId:String, model:AlbumManagerViewModel,callable: ((Boolean) -> Unit)? = null) {
    try {
        val deferred = NetDeferred(
            async(context = Dispatchers.IO + SupervisorJob()) {
                queryCameraRoleRequest(LiveApi.queryCameraRole(albumId))
            }
        )
        val registerRet = deferred.await()
        // Clearing before addAll replaces the old entries, so repeated loads do not pile up
        // duplicates.
        model.mCameraRole.clear()
        model.mCameraRole.addAll(registerRet)
        callable?.invoke(true)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that it stops the caller and is not reported as a failure.
        throw e
    } catch (e:Exception) {
        callable?.invoke(false)
        LogUtils.e("queryCameraRole",e)
    }
}
