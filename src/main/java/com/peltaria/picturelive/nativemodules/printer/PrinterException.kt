package com.peltaria.picturelive.nativemodules.printer

/**
 * 一个已归类的运行时故障。
 *
 * @property code 调用方用于反应的稳定字符串错误码。
 * @property recoverable 故障是否可恢复。
 * @property nativeCode 可选的原生状态码。
 * @property details 结构化补充信息。
 */
class PrinterException(
    val code: String,
    override val message: String,
    val recoverable: Boolean = false,
    val nativeCode: Int? = null,
    val details: Map<String, Any?> = emptyMap(),
) : Exception(message)
