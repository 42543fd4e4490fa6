package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.AiRetoucherSet
import com.peltaria.airetoucher.api.AiRetoucherStatics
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
import kotlin.reflect.typeOf
import kotlin.reflect.jvm.javaType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Holds the results of getPresetCateLaipai. Read the fields after its callback reports true.
 */
class AlbumManagerViewModel {

    var mAllAlbumCate: MutableList<String>? = null
    var mAllAlbumSetJ = ArrayList<AiRetoucherSet>()
    var mUserRote: String = ""
    var mStatics: AiRetoucherStatics? = null

    /**
     * 请求 “定制型工单” 相册所需参数
     * 1.相册参数分类
     * 2.所有相册
     * 3.用户权限
     * 4.重要参数
     */
    fun getPresetCateLaipai(coroutineScope: CoroutineScope, albumId: String, callable: (Boolean) -> Unit) {
        // A failure in any of the four requests, or cancellation of this coroutine, reaches the
        // catch below and reports false. True is reported only after all four results are stored.
        coroutineScope.launch {
            try {
                val cateRequest = AiRetoucherApi.queryCate()
                // All four requests start before any await, so they run concurrently on IO, where
                // the blocking execute() belongs. The fresh SupervisorJob makes each async the
                // root of its own job. A failing request therefore does not cancel the launching
                // coroutine, and its error surfaces at await. Cancelling coroutineScope also does
                // not cancel the request.
                val getPresetCate = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    // Skips sending the call if the job was already cancelled before it started.
                    coroutineContext.ensureActive()
                    cateRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = cateRequest.request
                    // The interceptor runs before buildRequest, so its changes reach the call that
                    // is sent.
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<MutableList<String>>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    // Cancellation and network errors are rethrown unchanged. Any other converter
                    // failure is wrapped in a ConvertException that carries the response.
                    try {
                        response.request.converter()
                            .onConvert<MutableList<String>>(typeOf<MutableList<String>>().javaType, response) as MutableList<String>
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })
                //获取相册列表
                val allSetRequest = AiRetoucherApi.queryAllSet(AiRetoucherType.MT.type, albumId, AlbumManagerActivity.mIsLaiPai)
                val getAllSet = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    allSetRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = allSetRequest.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<ArrayList<AiRetoucherSet>>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<ArrayList<AiRetoucherSet>>(typeOf<ArrayList<AiRetoucherSet>>().javaType, response) as ArrayList<AiRetoucherSet>
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })
                //查询权限
                val userRoleRequest = AiRetoucherApi.queryUserRole(albumId)
                val getUserRole = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    userRoleRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = userRoleRequest.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<String?>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<String?>(typeOf<String?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })
                //查询重要参数
                val staticsRequest = AiRetoucherApi.queryAiRetoucherStaticsLaipai(albumId)
                val getStatics = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    staticsRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = staticsRequest.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<AiRetoucherStatics>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<AiRetoucherStatics>(typeOf<AiRetoucherStatics>().javaType, response) as AiRetoucherStatics
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })

                // Fields are assigned in await order. If a later await throws, the earlier fields
                // already hold new values and the later ones keep their old values.
                mAllAlbumCate = getPresetCate.await()
                mAllAlbumSetJ = getAllSet.await()
                // A null role is stored as an empty string, so mUserRote stays non-null.
                mUserRote = getUserRole.await() ?: ""
                mStatics = getStatics.await()
                // This runs in coroutineScope's context, not on IO.
                callable.invoke(true)
            } catch (e: Exception) {
                // java.util.concurrent.CancellationException is an Exception, so cancellation also
                // ends here and reports false.
                callable.invoke(false)
                LogUtils.e("getPresetCate", e)
            }
        }
    }

    /**
     * 请求所有尺寸
     */
    fun getPrinterSize(coroutineScope: CoroutineScope, requestWrapper: NetRequestWrapper<*>) {
        coroutineScope.launch {
            // Same request path as above. The result is awaited and dropped, and a failure is
            // rethrown into this launched coroutine because nothing here catches it.
            NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = requestWrapper.request
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<List<String>>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    response.request.converter()
                        .onConvert<List<String>>(typeOf<List<String>>().javaType, response) as List<String>
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()
        }
    }

}
