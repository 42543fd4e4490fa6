/*
 * Carries category and topic codes with their names, serializable by both kotlinx.serialization
 * and Java serialization.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.Serializable

@Serializable
data class AiParamsBean(
    var categoryCode: String = "",
    var categoryName: String = "",
    var topicCode: String = "",
    var topicName: String = ""
) : java.io.Serializable
