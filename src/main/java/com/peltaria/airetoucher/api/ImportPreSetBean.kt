package com.peltaria.airetoucher.api

import com.peltaria.airetoucher.enums.AiRetoucherType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * MT方案
 * base_topic_code            方案code
topic_name            方案名
provider            服务提供商
 */
@Serializable
data class ImportPreSetBean(
    @SerialName("base_topic_code")
    var topicCode: String = "",
    var provider: String = AiRetoucherType.MT.type,
    @SerialName("topic_name")
    var topicName: String = ""
) : java.io.Serializable
