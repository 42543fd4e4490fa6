/*
 * onConvert reads the body once. It first checks for a 401 status or the token-invalid code, then
 * for a missing envelope, then for a non-success code. Only after all three does it hand `data` to
 * decode. decode picks the target from the KType stored on the request, the path executeSync
 * takes, and falls back to the Java Type.
 */
package com.peltaria.lib_network.converter

import android.os.Handler
import android.os.Looper
import com.drake.net.convert.NetConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.ResponseException
import com.peltaria.lib_network.exception.TokenInvalidException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.serializer
import okhttp3.Response
import okio.ByteString
import java.lang.reflect.Type
import kotlin.reflect.KType

/**
 * Converts the backend's envelope `{"code": .., "message": .., "data": ..}` with kotlinx.serialization:
 * [successCode] gives `data` decoded into the requested type; [tokenInvalidCode] (or HTTP 401) calls
 * [onTokenError] on the main thread and throws [TokenInvalidException]; any other code throws
 * [ResponseException] with the code as its tag. A ByteArray or ByteString is the raw body (no envelope).
 */
class SerializationConverter(
    private val successCode: String = SUCCESS_CODE,
    private val tokenInvalidCode: String = TOKEN_INVALID_CODE,
    private val onTokenError: (() -> Unit)? = null
) : NetConverter {

    companion object {
        const val SUCCESS_CODE = "0"
        const val TOKEN_INVALID_CODE = "401"

        /**
         * ignoreUnknownKeys lets extra server fields through. coerceInputValues replaces a null or
         * unknown enum value with the property's default. isLenient accepts loosely quoted JSON.
         */
        val jsonDecoder = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
            isLenient = true
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <R> onConvert(succeed: Type, response: Response): R {
        // Raw bytes are returned only for a 2xx response; an error response falls through to
        // envelope parsing so its code and message are reported.
        if (succeed == ByteArray::class.java && response.isSuccessful) {
            return response.body?.bytes() as R
        }
        if (succeed == ByteString::class.java && response.isSuccessful) {
            return response.body?.byteString() as R
        }
        // The body can be read only once, so the text is kept for both parsing and the error
        // message.
        val text = response.body?.string().orEmpty()
        // Text that is not JSON, or JSON that is not an object, gives a null envelope instead of
        // throwing.
        val envelope = runCatching { jsonDecoder.parseToJsonElement(text) as? JsonObject }.getOrNull()
        val code = (envelope?.get("code") as? JsonPrimitive)?.contentOrNull
        val message = (envelope?.get("message") as? JsonPrimitive)?.contentOrNull
        // Checked before the envelope is validated, so a 401 with an HTML body still takes the
        // token path.
        if (response.code == 401 || code == tokenInvalidCode) {
            // The callback is posted to the main looper, not run inline, because conversion
            // happens on the network thread.
            onTokenError?.let { Handler(Looper.getMainLooper()).post(it) }
            throw TokenInvalidException(response, message ?: "token invalid")
        }
        if (envelope == null || code == null) {
            // For example, a 502 HTML page becomes "HTTP 502: <html>..." with tag "502".
            throw ResponseException(response, "HTTP ${response.code}: $text", tag = response.code.toString())
        }
        if (code != successCode) {
            throw ResponseException(response, message, tag = code)
        }
        // A missing data field is treated as JSON null.
        val data = envelope["data"] ?: JsonNull
        // The KType is the one executeSync stores with setKType; without it decode uses only the
        // Java Type.
        val kType = response.request.tag(KType::class.java)
        return decode(data, kType, succeed, response) as R
    }

    private fun decode(data: JsonElement, kType: KType?, type: Type, response: Response): Any? {
        val classifier = kType?.classifier
        return when {
            // null is returned only when the caller's type allows it or is unknown.
            data is JsonNull && (kType == null || kType.isMarkedNullable) -> null
            classifier == String::class || (kType == null && type == String::class.java) ->
                if (data is JsonPrimitive && data.isString) data.content else data.toString()
            // An Any target receives the JsonElement itself, undecoded.
            classifier == Any::class -> data
            kType != null -> jsonDecoder.decodeFromJsonElement(serializer(kType), data)
            else -> try {
                jsonDecoder.decodeFromJsonElement(serializer(type), data)
            } catch (e: Exception) {
                throw ConvertException(response, "Cannot decode into $type", e)
            }
        }
    }
}
