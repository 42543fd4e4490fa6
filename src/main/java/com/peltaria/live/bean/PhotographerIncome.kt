/*
 * Models one photographer income record for kotlinx.serialization; snake_case JSON keys map to
 * string properties, and defaults cover missing keys.
 */
package com.peltaria.live.bean

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The transient id is a fresh random UUID per instance and is never serialized, so identical JSON
 * decodes into unequal objects.
 */
@Serializable
data class PhotographerIncome(
    @Transient val id: String = UUID.randomUUID().toString(),

    @SerialName("photographer_phone")
    val photographerPhone: String = "",

    @SerialName("c_customer_phone")
    val customerPhone: String = "",

    @SerialName("order_amount")
    val orderAmount: String = "",

    @SerialName("money_status")
    val moneyStatus: String = "",

    @SerialName("order_count")
    val orderCount: String = "",

    @SerialName("order_time")
    val orderTime: String = "",

    @SerialName("order_image_list")
    val orderImageList: List<OrderImageItem>? = null
)
