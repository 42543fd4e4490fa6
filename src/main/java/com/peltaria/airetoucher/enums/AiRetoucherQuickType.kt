package com.peltaria.airetoucher.enums

/**
 * 在发片时使用快修和精修，点数扣点类型
 * 特定的快修精修做组合，决定点数扣点类型
 */
enum class AiRetoucherQuickType (val type:String,val mainType:AiRetoucherType) {
    //无
    NONE("NONE", AiRetoucherType.NONE),
    //快修-卷
    ROLLS("ROLLS", AiRetoucherType.PFC),
    //快修-点数
    POINTS("POINTS", AiRetoucherType.PFC),
    //精修-美图-点数
    MEITU_POINTS("MEITU_POINTS", AiRetoucherType.MT),
    //精修-美图-点数 美业小图
    MEITU_SMALL_POINTS("MEITU_SMALL_POINTS", AiRetoucherType.MT),
    //精修-美图-卷 美业小图
    MEITU_SMALL_SUBSCRIBE("MEITU_SMALL_SUBSCRIBE", AiRetoucherType.MT),
    //精修-美图-卷
    MEITU_ROLLS("MEITU_ROLLS", AiRetoucherType.MT),
    //快修-韵感-点数
    CX_POINTS("CX_POINTS", AiRetoucherType.CX),
    //快修-韵感-卷
    CX_ROLLS("CX_ROLLS", AiRetoucherType.CX),
}
