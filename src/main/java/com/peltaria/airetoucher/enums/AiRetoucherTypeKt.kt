/*
 * Maps a quick-type code string back to its retouch engine by matching it against each
 * AiRetoucherQuickType's type. For every listed code the result equals that entry's mainType; for
 * example, "CX_ROLLS" yields CX.
 */
package com.peltaria.airetoucher.enums

fun String.getAiRetoucherType(): AiRetoucherType {
    return when (this) {
        AiRetoucherQuickType.ROLLS.type,AiRetoucherQuickType.POINTS.type -> {
            //快修
            AiRetoucherType.PFC
        }
        AiRetoucherQuickType.MEITU_POINTS.type,AiRetoucherQuickType.MEITU_ROLLS.type,AiRetoucherQuickType.MEITU_SMALL_POINTS.type,AiRetoucherQuickType.MEITU_SMALL_SUBSCRIBE.type -> {
            //精修
            AiRetoucherType.MT
        }
        AiRetoucherQuickType.CX_POINTS.type,AiRetoucherQuickType.CX_ROLLS.type -> {
            AiRetoucherType.CX
        }
        else -> {
            // Codes not listed, including "NONE" or any code in a different letter case, fall
            // through to NONE.
            AiRetoucherType.NONE
        }
    }
}
