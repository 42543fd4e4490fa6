/*
 * Lists the retouch engines that each AiRetoucherQuickType points to through mainType.
 */
package com.peltaria.airetoucher.enums

/**
 * 修图策略中，快修和精修的枚举
 */
enum class AiRetoucherType (val type:String,val desc:String) {
    NONE("NONE","无"),
    // 快修
    PFC("PFC","快修"),
    // 美图精修
    MT("MT","精修"),
    // 韵感快修
    CX("CX","快修"),
}
