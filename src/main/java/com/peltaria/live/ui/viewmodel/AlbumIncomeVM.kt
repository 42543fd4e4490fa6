/*
 * Backs an album income screen with Mavericks state: it loads an album revenue summary and a
 * photographer income list, tracks which items are expanded, and tracks which of three views
 * (original, corrected, framed) is shown per image ID. loadData raises the loading flag, starts
 * both requests at once on the IO dispatcher, waits for both, and writes them in one state update.
 * The loading flag is cleared in the finally block whether the load succeeds or fails. Each view
 * method inserts the ID into its own collection and removes it from the other two.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.utils.delete
import com.peltaria.lib_common.utils.insert
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.AlbumRevenueSummary
import com.peltaria.live.bean.PhotographerIncome
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class AlbumIncomeVM(initialState: State) : MavericksViewModel<State>(initialState) {

    /**
     * 并行请求相册收益汇总与摄影师收益列表。[encAlbumId] 为当前相册ID。
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun loadData(encAlbumId: String) {
        // Set before launching so the UI shows loading at once; the finally block at the end of
        // the coroutine resets it.
        setState { copy(loading = true) }
        viewModelScope.launch {
            try {
                val summaryWrapper = LiveApi.getAlbumRevenueSummary(encAlbumId)
                // Passing a SupervisorJob makes it the parent of this async instead of the
                // viewModelScope job, so any failure here surfaces only when the result is
                // awaited.
                val summaryDeferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    // Throws CancellationException before any network work if the coroutine was
                    // already cancelled.
                    coroutineContext.ensureActive()
                    // The handler may be null when the context has none installed.
                    summaryWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = summaryWrapper.request
                    // Applies the global request interceptor, if one is configured, before the
                    // request is built.
                    NetConfig.requestInterceptor?.interceptor(request)
                    // Stores the expected result type on the request so the converter can read it.
                    request.okHttpRequest.setKType(typeOf<AlbumRevenueSummary>())
                    val okHttpRequest = request.buildRequest()
                    // execute() blocks the thread, which is why this block runs on Dispatchers.IO.
                    val response = request.okHttpClient.newCall(okHttpRequest).execute()
                    try {
                        response.request.converter()
                            .onConvert<AlbumRevenueSummary>(typeOf<AlbumRevenueSummary>().javaType, response) as AlbumRevenueSummary
                    } catch (e: CancellationException) {
                        // Cancellation and network errors pass through unchanged; any other
                        // converter failure is wrapped in a ConvertException that carries the
                        // response.
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })
                // Runs the same request pipeline as the summary, but with the list type.
                val incomeWrapper = LiveApi.getPhotographerIncomeList(encAlbumId)
                val incomeDeferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    incomeWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = incomeWrapper.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<List<PhotographerIncome>>())
                    val okHttpRequest = request.buildRequest()
                    val response = request.okHttpClient.newCall(okHttpRequest).execute()
                    try {
                        response.request.converter()
                            .onConvert<List<PhotographerIncome>>(typeOf<List<PhotographerIncome>>().javaType, response) as List<PhotographerIncome>
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })
                // Both requests are already running, so the total wait is about as long as the
                // slower one; if the summary fails, its exception is thrown here and the list is
                // never awaited.
                val summary = summaryDeferred.await()
                val incomeList = incomeDeferred.await()
                // One update writes both fields together, so the screen never shows the summary
                // from one load next to the list from another.
                setState { copy(revenueSummary = summary, incomeList = incomeList) }
            } catch (e: Exception) {
                // On any failure, only a log entry is written and the earlier data is left in
                // state.
                LogUtils.e("loadData", e)
            } finally {
                setState { copy(loading = false) }
            }
        }
    }

    /**
     * 展开或收起 [itemId] 对应的条目。
     */
    fun expand(itemId: String) = setState {
        // Toggle: if expandedIds contains "a", calling expand("a") removes it; otherwise it is
        // added.
        copy(expandedIds = if (expandedIds.contains(itemId)) expandedIds.delete(itemId) else expandedIds.insert(itemId))
    }

    /**
     * 切换到「查看校正后」状态。[encImageId] 为图片加密ID。
     */
    fun viewCorrectImage(encImageId: String) = setState {
        // Leaves encImageId only in the corrected collection, so the UI reads a single active view
        // for it.
        copy(
            viewingOriginalImgIds = viewingOriginalImgIds.delete { it == encImageId },
            viewingCorrectedEncImgIds = viewingCorrectedEncImgIds.insert(encImageId),
            viewingFramedImgIds = viewingFramedImgIds.delete { it == encImageId })
    }

    /**
     * 切换到「查看原图」状态。[encImageId] 为图片加密ID。
     */
    fun viewOriginImage(encImageId: String) = setState {
        // Same switch as the corrected view, but the target is the original collection.
        copy(
            viewingOriginalImgIds = viewingOriginalImgIds.insert(encImageId),
            viewingCorrectedEncImgIds = viewingCorrectedEncImgIds.delete { it == encImageId },
            viewingFramedImgIds = viewingFramedImgIds.delete { it == encImageId })
    }

    /**
     * 切换到「查看带边框」状态。[encImageId] 为图片加密ID。
     */
    fun viewFramedImage(encImageId: String) = setState {
        // Same switch, with the framed collection as the target.
        copy(
            viewingFramedImgIds = viewingFramedImgIds.insert(encImageId),
            viewingOriginalImgIds = viewingOriginalImgIds.delete { it == encImageId },
            viewingCorrectedEncImgIds = viewingCorrectedEncImgIds.delete { it == encImageId })
    }
}
