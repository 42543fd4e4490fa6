/*
 * Runs a picture-detail request synchronously in the caller's coroutine and parses the body into
 * ImagePicDetailItem, so it belongs on a dispatcher that allows blocking.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.bean.ImagePicDetailItem
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.ensureActive

// Executes the wrapped request on the current thread and converts the body to ImagePicDetailItem
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun NetRequestWrapper<*>.requestImagePicDetail(): ImagePicDetailItem {
  coroutineContext.ensureActive()
  // Groups the request under the context's CoroutineExceptionHandler, which is null when the
  // context holds none.
  request.setGroup(coroutineContext[CoroutineExceptionHandler])
  val baseRequest = request
  // The global interceptor, when configured, can change the request before it is built.
  NetConfig.requestInterceptor?.interceptor(baseRequest)
  baseRequest.okHttpRequest.setKType(typeOf<ImagePicDetailItem>())
  val okHttpRequest = baseRequest.buildRequest()
  val response = baseRequest.okHttpClient.newCall(okHttpRequest).execute()
  try {
    // A null or differently typed converter result fails the cast and becomes a ConvertException.
    return response.request.converter()
      .onConvert<ImagePicDetailItem>(typeOf<ImagePicDetailItem>().javaType, response) as ImagePicDetailItem
  } catch (e: CancellationException) {
    throw e
  } catch (e: NetException) {
    throw e
  } catch (throwable: Throwable) {
    throw ConvertException(response, "An unexpected error occurred in the converter", throwable)
  }
}
