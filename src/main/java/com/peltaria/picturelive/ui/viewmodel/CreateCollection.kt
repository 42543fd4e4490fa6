/*
 * Creates a record collection on the server and reports the result through the view model's state
 * and a toast. The request from AlbumSettingApi is run by requestCreateCollected on the IO
 * dispatcher, which makes the blocking HTTP call and converts the body to a String. Success sets
 * CreateCollectionCreated; any exception sets CreateCollectionStopped.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.api.AlbumSettingApi
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.picturelive.R
import com.peltaria.picturelive.bean.CreateSelectAlbumBean
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 创建记录集合
 */
public suspend fun SelectAlbumViewModel.createCollection(
    collection: CreateSelectAlbumBean,
    scope: CoroutineScope,
) {
    try {
        val createCollected = AlbumSettingApi.createCollection(collection)
        // await suspends the caller until the IO work ends and rethrows its exception here. The
        // SupervisorJob in the context replaces scope's job as parent of this async job.
        val data = NetDeferred(scope.async(Dispatchers.IO + SupervisorJob()) {
            requestCreateCollected(createCollected)
        }).await()
        setState(CreateCollectionCreated)
        toast(R.string.common_create_success_tip)
    } catch (e: Exception) {
        // Every exception reaches this branch, cancellation included, and it is handled by marking
        // the state stopped, showing the failure toast and logging the exception text.
        setState(CreateCollectionStopped)
        toast(R.string.common_create_failed_tip)
        LogUtils.e(e.toString())
    }
}

/**
 * Executes the wrapped request synchronously and converts the body to a [String].
 */
@OptIn(ExperimentalStdlibApi::class)
private suspend fun CoroutineScope.requestCreateCollected(requestWrapper: NetRequestWrapper<*>): String {
    // A cancelled scope throws here, before any request is built or sent.
    this.coroutineContext.ensureActive()
    requestWrapper.request.setGroup(this.coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<String>())
    // execute() blocks the calling thread until the response arrives; createCollection runs this
    // on Dispatchers.IO for that reason.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter().onConvert<String>(typeOf<String>().javaType, response) as String
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
