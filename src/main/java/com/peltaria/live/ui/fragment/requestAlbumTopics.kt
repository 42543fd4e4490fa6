/*
 * Fetches album topics by running the wrapped request on its own OkHttp client and converting the
 * response to an ArrayList of AlbumTopicBean. Setting the group, running the interceptor and
 * recording the target type all change the same request object. They must finish before
 * buildRequest, because the built OkHttp request is what gets sent.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumTopicBean
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException

@OptIn(ExperimentalStdlibApi::class)
public suspend fun requestAlbumTopics(reqTmp: NetRequestWrapper<*>): ArrayList<AlbumTopicBean> {
    coroutineContext.ensureActive()
    reqTmp.request.group = coroutineContext[CoroutineExceptionHandler]
    NetConfig.requestInterceptor?.interceptor(reqTmp.request)
    // typeOf keeps the element type, so ArrayList<AlbumTopicBean> is recorded here rather than a
    // bare ArrayList. The same full type is passed to the converter below.
    reqTmp.request.okHttpRequest.setKType(typeOf<ArrayList<AlbumTopicBean>>())
    val raw = reqTmp.request.buildRequest()
    val response = reqTmp.request.okHttpClient.newCall(raw).execute()
    return try {
        response.request.converter.onConvert<ArrayList<AlbumTopicBean>>(typeOf<ArrayList<AlbumTopicBean>>().javaType, response) as ArrayList<AlbumTopicBean>
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
