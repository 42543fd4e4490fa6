// Stand-in for com.drake.net.convert.NetConverter (the Net HTTP library is not served): turns a
// response into the requested type (callers cast the result, so it is typed R). DEFAULT handles
// String, ByteArray and Response.
package com.drake.net.convert

import com.drake.net.exception.ConvertException
import okhttp3.Response
import java.lang.reflect.Type

interface NetConverter {

    @Throws(Throwable::class)
    fun <R> onConvert(succeed: Type, response: Response): R

    companion object DEFAULT : NetConverter {
        @Suppress("UNCHECKED_CAST")
        override fun <R> onConvert(succeed: Type, response: Response): R {
            return when (succeed) {
                String::class.java -> response.body?.string() as R
                ByteArray::class.java -> response.body?.bytes() as R
                Response::class.java -> response as R
                else -> throw ConvertException(response, "No converter for $succeed; set one with NetConfig")
            }
        }
    }
}
