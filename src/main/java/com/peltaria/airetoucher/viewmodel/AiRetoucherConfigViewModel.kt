package com.peltaria.airetoucher.viewmodel

import androidx.lifecycle.viewModelScope
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.AlbumBindSet
import com.peltaria.airetoucher.api.AlbumCate
import com.peltaria.airetoucher.api.AlbumSet
import com.peltaria.lib_network.utils.NetDeferred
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

/**
 * Loads the album categories, all sets, the album's bound set and the user's role, then reports
 * one combined result through setState.
 */
class AiRetoucherConfigViewModel : BaseViewModel<AiRetoucherState>() {

    /**
     * Needed because typeOf<T>().javaType is experimental standard-library API.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun initAllData(method: String, albumId: String) {
        viewModelScope.launch {
            try {
                // All four requests are started at once, their results are taken in order
                val cateWrapper = AiRetoucherApi.queryCate()
                // Own SupervisorJob: a failure here does not cancel the launching coroutine and
                // only surfaces at await.
                val cateDeferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    // Skips sending if the coroutine was cancelled before it started.
                    coroutineContext.ensureActive()
                    cateWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = cateWrapper.request
                    // The interceptor runs before buildRequest so its changes reach the call;
                    // skipped when none is configured.
                    NetConfig.requestInterceptor?.interceptor(request)
                    // The type stored here should match the one passed to onConvert below.
                    request.okHttpRequest.setKType(typeOf<List<AlbumCate>>())
                    // execute() blocks, which is why this runs on Dispatchers.IO.
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    // Cancellation and NetException pass through unchanged; any other converter
                    // error is wrapped with the response.
                    try {
                        response.request.converter()
                            .onConvert<List<AlbumCate>>(typeOf<List<AlbumCate>>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })

                val allSetWrapper = AiRetoucherApi.queryAllSet(method, albumId)
                val allSetDeferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    allSetWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = allSetWrapper.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<ArrayList<AlbumSet>>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<ArrayList<AlbumSet>>(typeOf<ArrayList<AlbumSet>>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })

                val bindSetWrapper = AiRetoucherApi.queryAlbumSet(albumId, method)
                val bindSetDeferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    bindSetWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = bindSetWrapper.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    // Nullable: an album may have no bound set.
                    request.okHttpRequest.setKType(typeOf<AlbumBindSet?>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<AlbumBindSet>(typeOf<AlbumBindSet?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })

                val roleWrapper = AiRetoucherApi.queryUserRole(albumId)
                val roleDeferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    roleWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = roleWrapper.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<String?>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<String>(typeOf<String?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })

                // Any failed request throws at its await, leaving the later fields unassigned.
                mAllAlbumCate = cateDeferred.await()

                mAllAlbumSet = allSetDeferred.await()

                mAlbumBindSet = bindSetDeferred.await()

                // A missing role is stored as an empty string, never null.
                mUserRote = roleDeferred.await() ?: ""

                // Sent only after all four fields are set; updateAiParams runs after this state.
                setState(InitAllDataLoaded)

                updateAiParams()
            }
            catch (e: Exception) {
                // Fields assigned before the failure keep their new values.
                setState(InitAllDataFailed)
            }
        }
    }

}
