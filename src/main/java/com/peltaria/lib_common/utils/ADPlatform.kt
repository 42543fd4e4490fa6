/*
 * Enum pairing each ad platform constant with its string id.
 */
package com.peltaria.lib_common.utils

enum class ADPlatform(val id: String) {
    XIAOMI("emi"),
    HUAWEI("huawei")
}
