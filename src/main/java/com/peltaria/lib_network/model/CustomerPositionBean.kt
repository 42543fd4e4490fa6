package com.peltaria.lib_network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// 用户可用广告位
@Serializable
data class CustomerPositionBean(
    @SerialName("position_id")
    val positionId: Long?=null, //广告位ID
    @SerialName("position_name")
    val positionName: String="", //广告位类型名称
    @SerialName("template_id")
    val templateId: Long?=null, //广告模版ID
    @SerialName("template_name")
    val templateName: String="", //广告模版名称
    @SerialName("paid_mode")
    val paidMode: Int?=null, // 广告模版的计费方式
    @SerialName("watermark_enable")
    val  watermarkEnable: Boolean?=null
):java.io.Serializable
