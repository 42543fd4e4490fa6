/*
 * Fetches subscription quota and creates albums through AlbumApi, then folds each result into the
 * immutable CreateAlbumState with Mavericks setState. Both public network methods follow the same
 * path: launch in viewModelScope, run the built request on the IO dispatcher inside a
 * NetDeferred-wrapped async, convert the body to the expected type, await it, then copy the result
 * into state. Failures are caught around the whole sequence. Errors are logged in one method and,
 * in the other, turned into an errMsg that the UI clears with resetErrMsg.
 */
package com.peltaria.picturelive.ui.fragment

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.api.AlbumInfo
import com.peltaria.lib_network.api.SubscriptionInfo
import com.peltaria.lib_network.utils.NetDeferred
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.setKType
import com.drake.net.request.converter
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class CreateAlbumViewModel constructor(state: CreateAlbumState) : MavericksViewModel<CreateAlbumState>(state){

    @OptIn(ExperimentalStdlibApi::class)
    fun queryRemainEventsInfo(){
        viewModelScope.launch {
            try {
                val requestWrapper = AlbumApi.querySubscriptionInfo()
                // executes the request on IO and converts the response body to the expected type
                val deferred: Deferred<SubscriptionInfo> = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    // Stops before any network work if the coroutine was already cancelled.
                    coroutineContext.ensureActive()
                    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = requestWrapper.request
                    // The global interceptor, if set, may alter the request before buildRequest
                    // turns it into the OkHttp request.
                    NetConfig.requestInterceptor?.interceptor(request)
                    // Tags the request with the target type so the converter can tell what to
                    // produce.
                    request.okHttpRequest.setKType(typeOf<SubscriptionInfo>())
                    // execute blocks the thread, which is why the block runs on Dispatchers.IO.
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<SubscriptionInfo>(typeOf<SubscriptionInfo>().javaType, response) as SubscriptionInfo
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })
                // Any exception thrown inside the async block is rethrown here and reaches the
                // outer catch.
                val subscriptionInfo = deferred.await()
                setState {
                    // For subscribers the paid count is forced to 9999, so isSubscribed=true with
                    // paidRolls=3 stores 9999, while false with paidRolls=3 stores 3.
                    copy(isSubscribed = subscriptionInfo.isSubscribed, remainingTrailCounts = subscriptionInfo.freeRolls,
                        remainingPaidCounts = if(subscriptionInfo.isSubscribed) 9999 else subscriptionInfo.paidRolls)
                }
            }catch (e:Exception){
                // On failure the error is only logged, and the previous state values stay in
                // place.
                LogUtils.e("queryRemainEventsInfo",e.toString())
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun createAlbum(albumName:String){
        // Loading is set synchronously, before the request starts, so the UI shows it immediately.
        setState {
            copy(showLoading = true)
        }
        viewModelScope.launch {
            try {
                val requestWrapper = AlbumApi.createAlbum(AlbumInfo(albumName = albumName))
                // executes the request on IO and converts the response body to the expected type
                val deferred: Deferred<String?> = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = requestWrapper.request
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
                // A null id from the converter becomes an empty string, so a null body still sets
                // createdSuccess to true.
                val encAlbumId = deferred.await().orEmpty()
                setState {
                    copy(showLoading = false, createdSuccess = true, albumName = albumName, albumId = encAlbumId)
                }
            }
            catch (e:Exception){
                // The error message is set first, then loading is cleared in a second update.
                setState {
                    copy(errMsg = "创建失败，请重试")
                }
                setState {
                    copy(showLoading = false)
                }
            }
        }
    }

    fun resetErrMsg(){
        // An empty string is the "no error" value that createAlbum's failure path overwrites.
        setState {
            copy(errMsg = "")
        }
    }
}
