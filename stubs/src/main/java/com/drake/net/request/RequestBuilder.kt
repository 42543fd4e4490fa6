// Stand-in for the request extensions of com.drake.net (the Net HTTP library is not served): the
// target type and the converter a request carries, as OkHttp request tags.
package com.drake.net.request

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import okhttp3.Request
import kotlin.reflect.KType

/** Stores the type the response is to be converted to. */
fun Request.Builder.setKType(type: KType): Request.Builder = tag(KType::class.java, type)

/** The converter for this request: its own if one was tagged, else NetConfig's. */
fun Request.converter(): NetConverter = tag(NetConverter::class.java) ?: NetConfig.converter

/** Property form of [converter] (some callers read `request.converter`). */
val Request.converter: NetConverter
    get() = converter()
