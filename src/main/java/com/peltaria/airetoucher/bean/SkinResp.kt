/*
 * Groups skin results under tone, whiten, despeckle and smooth; any field missing when
 * deserialized falls back to a default-constructed value.
 */
package com.peltaria.airetoucher.bean

import kotlinx.serialization.Serializable

@Serializable
data class SkinResp(
    val tone: ToneSkinItem = ToneSkinItem(),
    val whiten: SkinItemResult = SkinItemResult(),
    val despeckle: SkinItemResult = SkinItemResult(),
    val smooth: SkinItemResult = SkinItemResult()
) : java.io.Serializable
