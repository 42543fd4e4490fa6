package com.peltaria.picturelive.nativemodules.printer

/**
 * 打印作业的公共字段。
 */
sealed class PrinterJob(
    open val jobId: String,
    val protocol: String,
    open val timeoutMs: Long,
)
