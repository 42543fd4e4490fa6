/*
 * Queries the correction status of the given image ids for a live album. When the response carries
 * a correctImgList, that list is posted on the default EventBus as an AlbumCorrectStatusEvent for
 * any subscriber.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.data.AlbumCorrectStatusEvent
import com.peltaria.lib_network.api.ImageApi
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_network.utils.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus

internal suspend fun CoroutineScope.loadCorrectStatus(idList:List<String>) {
    try {
        val deferred = NetDeferred(
            async(context = Dispatchers.IO + SupervisorJob()) {
                requestCorrectStatusAsync(ImageApi.queryCorrectStatusRequest(idList, AlbumType.LIVE_ALBUM, "MANGER_REPOSITORY"))
            }
        )
        val registerRet = deferred.await()
        // A null list posts no event, so subscribers only hear about responses that have data.
        registerRet.correctImgList?.apply {
            EventBus.getDefault().post(AlbumCorrectStatusEvent(this))
        }
    } catch (e:Exception) {
        // Exceptions are logged and not rethrown, so the caller gets no failure signal.
        LogUtils.e("queryCorrectStatus",e)
    }
}
