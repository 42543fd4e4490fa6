/*
 * Loads an album's preset-category data by starting five requests at once through requestAsync,
 * then awaiting them in a fixed order and writing each result into AlbumManagerViewModel fields.
 * The callback gets true once all five fields are set, or false if any request or conversion
 * fails; cancellation is rethrown instead of reported. requestAsync runs each call on the IO
 * dispatcher under a new SupervisorJob, so the request is not a child of the caller's job, then
 * executes it synchronously and converts the body to the reified type.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.AiRetoucherStatics
import com.peltaria.airetoucher.api.AlbumCateBean
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.ui.activity.AlbumManagerActivity
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

/**
 * 预设分类加载器
 * 负责加载相册所有预设分类数据
 */
class PresetCateLoader(
    private val albumId: String,
    private val model: AlbumManagerViewModel,
    private val callable: (Boolean) -> Unit
) {
    /**
     * 加载预设分类数据
     */
    suspend fun load(scope: CoroutineScope) {
        // All requests start before the first await, so they overlap. Because the awaits run in
        // order, a failure at the third await leaves the first two fields already assigned while
        // the rest keep their old values.
        try {
            // 5个并行请求
            val allAlbumCateDeferred = scope.requestAsync<List<AlbumCateBean>>(AiRetoucherApi.queryCate())
            val allAlbumSetDeferred = scope.requestAsync<ArrayList<AlbumPreSetBean>>(
                AiRetoucherApi.queryAllSet(
                    AiRetoucherType.PFC.type,
                    albumId,
                    AlbumManagerActivity.mIsLaiPai
                )
            )
            val allAlbumSetDeferredJ = scope.requestAsync<ArrayList<AlbumPreSetBean>>(
                AiRetoucherApi.queryAllSet(
                    AiRetoucherType.MT.type,
                    albumId,
                    AlbumManagerActivity.mIsLaiPai
                )
            )
            val mGetUserRoteDeferred = scope.requestAsync<String?>(AiRetoucherApi.queryUserRole(albumId))
            val mgetAiRetoucherStaticsDeferred =
                scope.requestAsync<AiRetoucherStatics>(AiRetoucherApi.queryAiRetoucherStatics(albumId))

            // 依次等待结果并设置到ViewModel
            model.mAllAlbumCate = allAlbumCateDeferred.await()
            model.mAllAlbumSetQ = allAlbumSetDeferred.await()
            model.mAllAlbumSetJ = allAlbumSetDeferredJ.await()
            // A null role response is stored as an empty string, so mUserRote is never null after
            // a successful load.
            model.mUserRote = mGetUserRoteDeferred.await() ?: ""
            model.mStatics = mgetAiRetoucherStaticsDeferred.await()

            callable(true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Cancellation is rethrown above, so only request failures end here and report false.
            callable(false)
            // The error is logged after the callback runs.
            LogUtils.e("getPresetCate", e)
        }
    }
}

/**
 * 在IO线程异步执行请求，并将响应转换为 [T]
 */
@OptIn(ExperimentalStdlibApi::class)
private inline fun <reified T> CoroutineScope.requestAsync(requestWrapper: NetRequestWrapper<*>): Deferred<T> =
    NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
        // Stops before any network work if this coroutine is already cancelled.
        coroutineContext.ensureActive()
        requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
        val request = requestWrapper.request
        // The global interceptor, if configured, runs before the target type is recorded and the
        // call is built.
        NetConfig.requestInterceptor?.interceptor(request)
        // Records T's KType on the request so that the converter knows which type to produce.
        request.okHttpRequest.setKType(typeOf<T>())
        // execute() blocks this IO thread. Network errors thrown here are outside the try below,
        // so they reach the Deferred unwrapped.
        val response = request.okHttpClient.newCall(request.buildRequest()).execute()
        try {
            response.request.converter().onConvert<T>(typeOf<T>().javaType, response) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            // Cancellation and NetException pass through unchanged; any other converter error is
            // wrapped in a ConvertException that keeps the response.
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    })
