/*
 * Sends one print request and reports the outcome: a toast on success, or logging plus the list
 * view's error handler for any non-cancellation failure.
 */
package com.peltaria.live.ui.widget

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.requestAsync
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.AlbumPrinterReq
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * 发送打印请求
 */
internal suspend fun CoroutineScope.requestPrint(
    bean: AlbumPrinterReq,
    view: SnapshotLiveUploadListView,
    activity: FragmentActivity
) {
    try {
        val wrapper = LiveApi.requestPrint(bean)
        // Runs on IO under a SupervisorJob; a failure surfaces from await()
        requestAsync(wrapper).await()
        toast("已发起打印")
    }catch (e: CancellationException){
        // Rethrown so that cancelling the coroutine stops it, rather than being reported as a
        // print error.
        throw e
    }catch (e:Exception){
        LogUtils.e("snapshot requestPrint", e)
        view.handleRequestPrintError(activity, bean, e)
    }
}
