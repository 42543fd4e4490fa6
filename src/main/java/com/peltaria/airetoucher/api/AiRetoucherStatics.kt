/*
 * Holds usage counts, correction flags and a CorrectConfig list, mapped from snake_case JSON keys
 * by kotlinx.serialization and also Java-serializable. Every property has a default, so absent
 * keys decode to zero, false, null or an empty string.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Counts and customerId are Double, so a JSON 3 becomes 3.0; quickCorrect defaults to an empty
 * string, whereas method and refineCorrect default to null.
 */
@Serializable
data class AiRetoucherStatics(
    @SerialName("roll_count")
    val rollCount: Double = 0.0,
    @SerialName("point_count")
    val pointCount: Double = 0.0,
    @SerialName("customer_id")
    val customerId: Double = 0.0,
    @SerialName("meitu_count")
    val meituCount: Double = 0.0,
    @SerialName("meitu_small_count")
    val meituSmallCount: Double = 0.0,
    @SerialName("meitu_roll_count")
    val meituRollCount: Double = 0.0,
    @SerialName("method")
    val method: String? = null,
    @SerialName("refine_correct")
    val refineCorrect: String? = null,
    @SerialName("quick_correct")
    val quickCorrect: String? = "",
    @SerialName("correct_enable")
    val correctEnable: Boolean = false,
    @SerialName("flg_quick_roll_correct")
    val flgQuickRollCorrect: Boolean = false,
    @SerialName("flg_refine_roll_correct")
    val flgRefineRollCorrect: Boolean = false,
    @SerialName("correct_config")
    val correctConfig: List<CorrectConfig>? = null
): java.io.Serializable
