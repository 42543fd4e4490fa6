/*
 * Loads collection topics by executing a wrapped request on the current thread and converting the
 * body into an ArrayList of CollectionTopicBean. Before sending, it checks for cancellation, hands
 * the context's CoroutineExceptionHandler to setGroup, and lets any configured NetConfig
 * interceptor adjust the request.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.picturelive.bean.CollectionTopicBean
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Executes the wrapped request synchronously and converts the body to a list of topics.
 */
@OptIn(ExperimentalStdlibApi::class)
public suspend fun CoroutineScope.requestCollectionTopics(requestWrapper: NetRequestWrapper<*>): ArrayList<CollectionTopicBean> {
    this.coroutineContext.ensureActive()
    requestWrapper.request.setGroup(this.coroutineContext[CoroutineExceptionHandler])
    val request = requestWrapper.request
    NetConfig.requestInterceptor?.interceptor(request)
    // Stores the list type on the request before buildRequest turns it into the OkHttp call.
    request.okHttpRequest.setKType(typeOf<ArrayList<CollectionTopicBean>>())
    // A blocking call: the thread that invokes this function waits here for the network response.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter()
            .onConvert<ArrayList<CollectionTopicBean>>(typeOf<ArrayList<CollectionTopicBean>>().javaType, response)
                as ArrayList<CollectionTopicBean>
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
