package com.peltaria.picturelive.nativemodules.printer

/**
 * An ESC/POS receipt job: the protocol name is always "escpos", and commands run in list order.
 */
internal data class EscPosJob(
    override val jobId: String,
    override val timeoutMs: Long,
    val settings: EscPosSettings,
    val commands: List<EscPosCommand>
) : PrinterJob(
    jobId,
    "escpos",
    timeoutMs
)
