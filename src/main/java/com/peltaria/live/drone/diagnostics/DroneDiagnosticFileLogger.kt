/*
 * Formats diagnostic events as single-line key=value messages and writes them through LogUtils at
 * info, warn or error level. Keys containing a sensitive fragment are dropped, values are
 * flattened onto one line and cut to a maximum length, and keys are sorted so the output order is
 * stable.
 */
package com.peltaria.live.drone.diagnostics

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.LogUtils
import java.util.Locale

internal object DroneDiagnosticFileLogger {
    private const val MAX_VALUE_LENGTH = 300
    /**
     * The match is a case-insensitive substring test, so a key like "album_key" or "Header_X" is
     * dropped while "product_id" is kept.
     */
    private val sensitiveKeyParts = listOf(
        "token",
        "key",
        "secret",
        "password",
        "authorization",
        "header",
        "url"
    )

    fun info(tag: String, event: String, fields: Map<String, Any?> = emptyMap()) {
        LogUtils.i(tag, message(event, fields))
    }

    fun warn(
        tag: String,
        event: String,
        fields: Map<String, Any?> = emptyMap(),
        throwable: Throwable? = null
    ) {
        // Throwable fields are added last, so they replace any caller keys named error_class or
        // error_message.
        LogUtils.w(tag, message(event, fields + throwableFields(throwable)))
    }

    fun error(
        tag: String,
        event: String,
        fields: Map<String, Any?> = emptyMap(),
        throwable: Throwable? = null
    ) {
        LogUtils.e(tag, message(event, fields + throwableFields(throwable)))
    }

    fun isSafeKey(key: String): Boolean {
        val normalizedKey = key.lowercase(Locale.US)
        return sensitiveKeyParts.none { normalizedKey.contains(it) }
    }

    /**
     * Null becomes "", and enums become their lowercase name. A 305-character value keeps its
     * first 300 characters plus "...", giving 303, while exactly 300 characters are kept with no
     * suffix.
     */
    fun safeFieldValue(value: Any?): String {
        val rawValue = when (value) {
            null -> ""
            is Enum<*> -> value.name.lowercase(Locale.US)
            else -> value.toString()
        }.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ')
        return rawValue.take(MAX_VALUE_LENGTH)
            .let { trimmed -> if (rawValue.length > MAX_VALUE_LENGTH) "$trimmed..." else trimmed }
    }

    /**
     * Gives the lowercase MD5 hex of the value, or "" for null or blank input.
     */
    fun hashId(value: String?): String {
        return if (value.isNullOrBlank()) "" else EncryptUtils.encryptMD5ToString(value).lowercase(Locale.US)
    }

    private fun message(event: String, fields: Map<String, Any?>): String {
        return buildString {
            append("event=").append(safeFieldValue(event))
            // Only keys are filtered; the event name and every value pass through safeFieldValue,
            // giving output such as "event=bind album_id=a1 height=1080 width=1920".
            fields.filterKeys(::isSafeKey).toSortedMap().forEach { (key, value) ->
                append(' ').append(key).append('=').append(safeFieldValue(value))
            }
        }
    }

    private fun throwableFields(throwable: Throwable?): Map<String, Any?> {
        return throwable?.let {
            mapOf(
                "error_class" to it.javaClass.simpleName,
                "error_message" to (it.message ?: "")
            )
        } ?: emptyMap()
    }
}
