/*
 * Serializable model of subscription status and paid and free roll counts.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode to unsubscribed with zero rolls.
 */
@Serializable
data class SubscriptionInfo(
    @SerialName("subscribed")
    val isSubscribed : Boolean = false,
    @SerialName("paid_rolls")
    val paidRolls : Int = 0,
    @SerialName("free_rolls")
    val freeRolls : Int = 0
)
