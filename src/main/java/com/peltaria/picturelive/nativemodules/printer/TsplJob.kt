/*
 * Describes one TSPL print job: its settings, copy count and ordered elements, tagged with
 * protocol "tspl".
 */
package com.peltaria.picturelive.nativemodules.printer

internal data class TsplJob(
    override val jobId: String,
    override val timeoutMs: Long,
    val settings: TsplSettings,
    val copies: Int,
    val elements: List<TsplElement>
) : PrinterJob(
    jobId,
    "tspl",
    timeoutMs
)
