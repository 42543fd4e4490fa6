/*
 * Walks a Map and, for nested Maps and Iterables, recurses through toWritableMap and
 * toWritableArray, mapping each value by its runtime type into React Native's bridge map and array
 * types.
 */
package com.peltaria.lib_common.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

/**
 * 把 Map（如 Gson 转出的事件）转换成发给 JS 的 WritableMap；嵌套的 Map 和 List 一并转换
 */
object Converter {

    /**
     * Keys are kept as given; values are dispatched by the when below.
     */
    fun toWritableMap(map: Map<String, Any?>): WritableMap {
        val result = Arguments.createMap()
        map.forEach { (key, value) ->
            when (value) {
                // The order matters: Int is tested before Number, so 5 stays an int while 5L or
                // 2.5f become doubles (5.0, 2.5). Nested map keys are turned into strings with
                // toString, and any other value, such as an enum, is sent as its toString text.
                null -> result.putNull(key)
                is Boolean -> result.putBoolean(key, value)
                is Int -> result.putInt(key, value)
                is Number -> result.putDouble(key, value.toDouble())
                is Map<*, *> -> result.putMap(key, toWritableMap(value.entries.associate { it.key.toString() to it.value }))
                is Iterable<*> -> result.putArray(key, toWritableArray(value))
                else -> result.putString(key, value.toString())
            }
        }
        return result
    }

    /**
     * Same dispatch as toWritableMap, but each value is pushed in order; a Set is walked in its
     * own iteration order.
     */
    private fun toWritableArray(list: Iterable<*>): WritableArray {
        val result = Arguments.createArray()
        list.forEach { value ->
            when (value) {
                null -> result.pushNull()
                is Boolean -> result.pushBoolean(value)
                is Int -> result.pushInt(value)
                is Number -> result.pushDouble(value.toDouble())
                is Map<*, *> -> result.pushMap(toWritableMap(value.entries.associate { it.key.toString() to it.value }))
                is Iterable<*> -> result.pushArray(toWritableArray(value))
                else -> result.pushString(value.toString())
            }
        }
        return result
    }
}
