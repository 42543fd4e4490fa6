package com.peltaria.lib_network.utils

/**
 * Example: "a?id={{ encAlbumId }}" with encAlbumId=x1 gives "a?id=x1". Unknown keys stay as they
 * are.
 */
fun String.template(data: Map<String, String>): String {
    val regex = Regex("""\{\{(.*?)\}\}""") // 匹配 {{}} 格式
    return regex.replace(this) { matchResult ->
        val key = matchResult.groupValues[1].trim() // 提取变量名，并去除空格
        data[key] ?: matchResult.value // 如果找不到值，保留原始的
    }
}

/** Same as [template] with the values given as pairs: "a?id={{id}}".template("id" to "x1"). */
fun String.template(vararg data: Pair<String, String>): String = template(data.toMap())

/** Function form of [template], as ImageExt calls it: template(url, mapOf(...)). */
@JvmName("templateOf")
fun template(text: String, data: Map<String, String>): String = text.template(data)
