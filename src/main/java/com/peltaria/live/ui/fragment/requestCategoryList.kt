/*
 * Retrieves album categories as a List<AlbumCategory> through the same prepare, execute and
 * convert steps. The interceptor is a single global hook taken from NetConfig. When none is set,
 * the request goes out exactly as the wrapper built it.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumCategory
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
public suspend fun requestCategoryList(reqTmp: NetRequestWrapper<*>): List<AlbumCategory> {
    coroutineContext.ensureActive()
    reqTmp.request.group = coroutineContext[CoroutineExceptionHandler]
    NetConfig.requestInterceptor?.interceptor(reqTmp.request)
    reqTmp.request.okHttpRequest.setKType(typeOf<List<AlbumCategory>>())
    val raw = reqTmp.request.buildRequest()
    // execute() is OkHttp's synchronous call, so the thread running this coroutine is held until
    // the response or an IOException arrives. Such an IOException is thrown before the try block
    // and is not wrapped in ConvertException.
    val response = reqTmp.request.okHttpClient.newCall(raw).execute()
    return try {
        response.request.converter.onConvert<List<AlbumCategory>>(typeOf<List<AlbumCategory>>().javaType, response) as List<AlbumCategory>
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
