/*
 * Pairs a mutable name string with a mutable code string, both empty by default.
 */
package com.peltaria.airetoucher.bean

data class PreSetParamsBean(
    var name: String = "",
    var code: String = "",
)
