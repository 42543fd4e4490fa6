/*
 * Turns a job into printer-language byte chunks without a real printer. Each call creates its own
 * buffering connection, lets the adapter for the job's subtype write into it, and returns the
 * snapshot.
 */
package com.peltaria.picturelive.nativemodules.printer

import android.content.Context

object PrinterProtocolRegistry {
    /**
     * 将作业转换成打印机语言字节，不需要打开打印机连接。
     *
     * <p>指令写入内存中的 BufferingDeviceConnection，再取出快照。</p>
     */
    fun build(context: Context, job: PrinterJob): List<ByteArray> {
        val connection = BufferingDeviceConnection()
        when (job) {
            is EscPosJob -> EscPosProtocolAdapter.build(context, connection, job)
            is TsplJob -> TsplProtocolAdapter.build(context, connection, job)
        }
        return connection.snapshot()
    }
}
