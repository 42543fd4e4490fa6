/*
 * Loads the image categories of an album, stores them as cateList in the view model's state, and
 * hands the same list to the optional callback.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.ImageCateBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadImageCate(albumId:String, model: AlbumManagerViewModel, callable: ((List<ImageCateBean>) -> Unit)? = null) {
    try {
        val deferred = NetDeferred(
            async(context = Dispatchers.IO + SupervisorJob()) {
                requestImageCateAsync(LiveApi.queryImageCate(albumId))
            }
        )
        val registerRet = deferred.await()
        // Only cateList changes in the state copy, and the callback runs after this update.
        model.setState { copy(cateList = registerRet) }
        callable?.invoke(registerRet)
    } catch (e:Exception) {
        // On failure the state and the callback are left untouched, and only a log entry is
        // written.
        LogUtils.e("queryImageCate",e)
    }
}
