/*
 * Loads an album collection's settings into SelectAlbumViewModel state.
 * queryCollectionSettingCoroutine builds the request and runs queryCollectionSettingRequest on
 * Dispatchers.IO inside a NetDeferred. It then awaits the bean, clears showLoading and stores the
 * bean. If anything throws, the error is only logged and the state is left unchanged, including
 * showLoading.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.api.AlbumSettingApi
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.picturelive.bean.CollectionSettingResultBean
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.queryCollectionSettingCoroutine(viewmodel: SelectAlbumViewModel,collectionId: String) {
    try {
        val requestWrapper = AlbumSettingApi.queryCollectionSetting(collectionId)
        // Passing a SupervisorJob in the async context makes it the parent of this deferred, so
        // the deferred is not a child of the receiver scope's Job.
        val result = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            queryCollectionSettingRequest(requestWrapper)
        })
        val bean = result.await()
        viewmodel.setState { copy(showLoading = false, collectionSettingResultBean = bean) }
    } catch (e: Exception) {
        LogUtils.e(e.toString())
    }
}

suspend fun CoroutineScope.queryCollectionSettingRequest(requestWrapper: NetRequestWrapper<*>,): CollectionSettingResultBean {
    // Throws CancellationException if the scope is already cancelled, before the interceptor or
    // network call runs.
    ensureActive()
    requestWrapper.request.group = coroutineContext[CoroutineExceptionHandler]
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<CollectionSettingResultBean>())
    val httpRequest = request.buildRequest()
    val response = request.okHttpClient.newCall(httpRequest).execute()
    // Uses the same convert-and-wrap steps as queryCollectionNumRequest, with
    // CollectionSettingResultBean as both the tagged type and the cast target.
    return try {
        response.request.converter().onConvert(typeOf<CollectionSettingResultBean>().javaType, response) as CollectionSettingResultBean
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
