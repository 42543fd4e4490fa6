package com.peltaria.live.bean

import kotlinx.serialization.Serializable

/**
 * 摄影师订阅信息
 */
@Serializable
data class LpPhotographerSubscribeInfoBean(
    val product_scope: String = "",
    val remain_days: Int = 0,
    val is_subscribed: Boolean = false,
    val subscribe_plan_type: String = "",
    val has_subscribed: Boolean = false
)
