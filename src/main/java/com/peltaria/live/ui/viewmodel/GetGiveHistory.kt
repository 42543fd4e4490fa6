/*
 * Fetches an album's give history off the main thread and hands the parsed result to the view
 * model, only logging on failure. loadGiveHistory runs requestAlbumGiveHistory in an IO coroutine
 * and awaits it. requestAlbumGiveHistory runs the call synchronously and converts the body to
 * AlbumGiveHistoryRes, wrapping unexpected converter errors.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.AlbumGiveHistoryRes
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive

internal suspend fun CoroutineScope.loadGiveHistory(encAlbumId: String, model: AlbumManagerViewModel) {
  try {
    // The fresh SupervisorJob becomes this async's parent, so it is not cancelled with the calling
    // scope and its failure surfaces only at await; the blocking execute inside needs the IO
    // dispatcher.
    NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
      LiveApi.getGiveHistory(encAlbumId).requestAlbumGiveHistory()
    }).await().run {
      model.setState(GiveHistoryStateUpdate(this))
    }
  } catch (e: Exception) {
    // Any failure of request, conversion or await lands here; it is only logged and no state is
    // set.
    LogUtils.e("getGiveHistory", e)
  }
}

// Executes the wrapped request on the current thread and converts the body to AlbumGiveHistoryRes
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun NetRequestWrapper<*>.requestAlbumGiveHistory(): AlbumGiveHistoryRes {
  coroutineContext.ensureActive()
  request.setGroup(coroutineContext[CoroutineExceptionHandler])
  val baseRequest = request
  NetConfig.requestInterceptor?.interceptor(baseRequest)
  baseRequest.okHttpRequest.setKType(typeOf<AlbumGiveHistoryRes>())
  val okHttpRequest = baseRequest.buildRequest()
  val response = baseRequest.okHttpClient.newCall(okHttpRequest).execute()
  try {
    // A null converter result fails the cast, falls to the Throwable branch and becomes a
    // ConvertException.
    return response.request.converter()
      .onConvert<AlbumGiveHistoryRes>(typeOf<AlbumGiveHistoryRes>().javaType, response) as AlbumGiveHistoryRes
  } catch (e: CancellationException) {
    throw e
  } catch (e: NetException) {
    throw e
  } catch (throwable: Throwable) {
    throw ConvertException(response, "An unexpected error occurred in the converter", throwable)
  }
}
