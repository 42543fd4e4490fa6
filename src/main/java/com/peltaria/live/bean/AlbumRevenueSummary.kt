package com.peltaria.live.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 专辑收益汇总
 */
@Serializable
data class AlbumRevenueSummary(
    @SerialName("order_amount") val orderAmount: String = "0",          // 累计收益
    @SerialName("order_buy_count") val orderBuyCount: String = "0",     // 已售集数
    @SerialName("order_purchase_count") val orderPurchaseCount: String = "0", // 订单数量
    @SerialName("total_order_person_count") val totalOrderPersonCount: Long = 0, // 总共购买用户数量
    @SerialName("paid_mode") val paidMode: Int = 1
)
