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
