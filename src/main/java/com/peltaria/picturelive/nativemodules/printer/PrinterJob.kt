package com.peltaria.picturelive.nativemodules.printer

/**
 * 打印作业的公共字段。
 */
sealed class PrinterJob(
    val jobId: String,
    val protocol: String,
    val timeoutMs: Long,
)
