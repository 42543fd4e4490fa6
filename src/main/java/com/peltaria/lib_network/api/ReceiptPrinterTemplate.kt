package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 小票打印模板
 */
@Serializable
data class ReceiptPrinterTemplate(
    @SerialName("bottom_text") val bottomText: String = "",
    @SerialName("print_count") val printCount: Int = 1,
    @SerialName("printer_size_height") val printerSizeHeight: Int,
    @SerialName("printer_size_width") val printerSizeWidth: Int,
    @SerialName("printer_style") val printerStyle: Int,
    @SerialName("template_uid") val templateUid: Long,
    @SerialName("top_text") val topText: String = ""
)
