/*
 * Reports ad conversion events on Huawei and Xiaomi/Redmi devices, and turns objects into URL
 * query strings. trailAd gets the platform from getADPlatform and waits for the device
 * identifiers. It then builds a TrailAdApi request and runs it on the IO dispatcher, converting
 * the response to a String that is then discarded. buildUrl and buildUrlWithParams do not depend
 * on each other: one appends an object's properties to a base URL by reflection, the other
 * flattens an object through Gson into a key=value string.
 */
package com.peltaria.lib_common.utils

import android.content.Context
import android.os.Build
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_network.api.TrailAdApi
import com.peltaria.lib_network.api.TrailInfo
import com.peltaria.lib_network.api.TrailUserInfo
import com.peltaria.lib_network.utils.NetDeferred
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.drake.net.utils.scope
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlin.reflect.jvm.javaType
import kotlin.reflect.full.memberProperties

/**
 * 获取当前设备的广告渠道标识
 * 根据设备品牌判断是华为(HUAWEI)还是小米(XIAOMI)
 * @return ADPlatform 枚举值：
 *         - ADPlatform.HUAWEI 表示华为设备
 *         - ADPlatform.XIAOMI 表示小米或红米设备
 *         - null 表示其他品牌设备
 */
fun getADPlatform(): ADPlatform? {
    // 获取设备品牌并转换为大写进行比较（确保大小写不敏感）
    val brand = Build.BRAND.uppercase()

    // 处理华为设备
    return when {
        // The brand was upper-cased above, so "huawei" or "Huawei" also match here.
        brand == "HUAWEI" -> ADPlatform.HUAWEI

        // 处理小米设备（包括小米和红米品牌）
        brand == "XIAOMI" || brand == "REDMI" -> ADPlatform.XIAOMI

        // 其他品牌返回null
        else -> null
    }
}

/**
 * 封装后的请求方法，支持 OAID/IMEI 回退逻辑
 */
fun trailAd(
    context: Context,
    conversionType: String = "",
    account: String? = null,
    customerId: Long? = null
) {
    val platform = getADPlatform()
    // Nothing is sent for other brands or when no conversion type is given, and an empty type is
    // the default.
    if (platform == null ||conversionType.isEmpty()) return
    // Explicit customerId and account arguments take precedence over this stored user info, which
    // in turn falls back to 0 and "".
    val userInfo = UserInfoKVConfig.getUserInfo()
    // The request is made only if at least one of OAID or IMEI is non-empty.
    context.getOAIDOrIMEI { oaid, imei ->
        if (oaid.isEmpty().not() || imei.isEmpty().not()) {
            // Any failure inside this scope reaches its catch and is only printed, so the caller
            // never sees it.
            scope(Dispatchers.IO) {
                val requestWrapper = TrailAdApi.trailAdRequest(
                    TrailInfo(
                        listOf(
                            TrailUserInfo(
                                customerId ?: (userInfo?.customerId ?: 0L),
                                account ?: (userInfo?.account ?: ""), oaid, imei
                            )
                        ),
                        conversionType, platform.id
                    )
                )
                // 在 IO 线程异步执行请求，并将响应转换为字符串
                NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = requestWrapper.request
                    // Runs the globally configured interceptor, if one is set, before the request
                    // is built, so its changes are included.
                    NetConfig.requestInterceptor?.interceptor(request)
                    // Declares String? as the result type the converter should produce.
                    request.okHttpRequest.setKType(typeOf<String?>())
                    val okHttpRequest = request.buildRequest()
                    // execute() blocks the thread, which this coroutine does on Dispatchers.IO.
                    val response = request.okHttpClient.newCall(okHttpRequest).execute()
                    // Cancellation and NetException pass through unchanged, and any other
                    // converter failure is wrapped in a ConvertException that carries the
                    // response.
                    try {
                        response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                }).await()
            }.catch { it.printStackTrace() }
        }
    }
}

/**
 * 构建带查询参数的 URL
 */
fun buildUrl(baseUrl: String, bean: Any): String {
    // If baseUrl cannot be parsed as an HTTP URL, it is returned unchanged, with no parameters.
    return baseUrl.toHttpUrlOrNull()?.newBuilder()?.apply {
        // Every member property becomes a parameter, and null values are sent as empty strings.
        bean::class.memberProperties.forEach { param ->
            addQueryParameter(param.name, param.call(bean)?.toString() ?: "")
        }
    }?.build()?.toString() ?: baseUrl
}

/**
 * 将对象转换为URL查询参数格式
 */
fun buildUrlWithParams(obj: Any): String {
    // 将对象转为JSON字符串
    val jsonString = Gson().toJson(obj)

    // 将JSON字符串转为Map
    val paramMap = Gson().fromJson<Map<String, Any?>>(jsonString, Map::class.java)

    // 构建查询字符串
    val queryParams = StringBuilder()

    // Gson leaves out null fields by default and decodes every JSON number as a Double, so a field
    // of 12 would print as "12.0" without the Double branch, which writes "12".
    paramMap?.forEach { (key, value) ->
        // 添加分隔符（除了第一个参数）
        if (queryParams.isNotEmpty()) {
            queryParams.append("&")
        }

        // 数值转为整数形式的字符串
        val valueStr = when (value) {
            is Long -> "$value"
            is Double -> "${value.toLong()}"
            else -> value.toString()
        }

        // Only the value is URL-encoded, and the key is appended as it is.
        queryParams.append(key).append("=").append(URLEncoder.encode(valueStr, "UTF-8"))
    }

    // The result has no leading "?", so the caller has to join it to a URL.
    return queryParams.toString()
}
