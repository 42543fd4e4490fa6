/*
 * Implements the printer library's connection interface as an in-memory sink: every send call
 * copies its bytes into a list instead of reaching a device, and snapshot returns copies of what
 * was collected. The connect, read and status methods do nothing, report success or return empty
 * data. clearTransaction empties the list and the running total, so the same instance can collect
 * another job.
 */
package com.peltaria.picturelive.nativemodules.printer

import net.posprinter.IConnectListener
import net.posprinter.IDeviceConnection
import net.posprinter.posprinterface.IDataCallback
import net.posprinter.posprinterface.IStatusCallback

internal class BufferingDeviceConnection : IDeviceConnection {
    private var connectInfo: String = "printer-buffer"
    private val buffers = mutableListOf<ByteArray>()
    private var byteCount = 0

    /**
     * Throws when nothing was sent, so an empty job is reported as an error; each chunk is cloned
     * so callers cannot alter the stored bytes.
     */
    fun snapshot(): List<ByteArray> {
        if (buffers.isEmpty()) throw PrinterException("E_INVALID_JOB", "打印任务没有生成任何可发送数据")
        return buffers.map { it.clone() }
    }

    override fun close() = Unit
    override fun closeSync() = Unit
    override fun connect(info: String, listener: IConnectListener) = Unit
    override fun connectSync(info: String, listener: IConnectListener): Boolean = true
    override fun getConnectType(): Int = 0
    override fun isConnect(): Boolean = true
    override fun readSync(timeout: Int): ByteArray = ByteArray(0)
    override fun setSendCallback(callback: IStatusCallback) = Unit
    override fun setTransaction(enabled: Boolean) = Unit
    override fun startReadLoop(callback: IDataCallback) = Unit
    override fun stopReadLoop() = Unit
    override fun readData(timeout: Int, callback: IDataCallback) = callback.receive(ByteArray(0))
    override fun readData(callback: IDataCallback) = callback.receive(ByteArray(0))
    override fun getConnectInfo(): String = connectInfo
    override fun setConnectInfo(info: String) { connectInfo = info }
    /**
     * Reports success only when at least one non-empty chunk has been buffered.
     */
    override fun transactionPrint(): Boolean = buffers.isNotEmpty()
    override fun clearTransaction() { buffers.clear(); byteCount = 0 }

    override fun sendData(data: ByteArray) = append(data)

    override fun sendData(datas: MutableList<ByteArray>) {
        datas.forEach(::append)
    }

    override fun sendSync(data: ByteArray): Int {
        append(data)
        return data.size
    }

    private fun append(data: ByteArray) {
        if (data.isEmpty()) return
        // The limit is checked before storing, so a rejected chunk leaves earlier chunks and
        // byteCount unchanged; with 10 bytes of room left, a 20-byte chunk throws.
        val nextCount = byteCount + data.size
        if (nextCount > MAX_JOB_BYTES) {
            throw PrinterException(
                "E_INVALID_JOB",
                "打印任务编码后超过 16MB 限制",
                details = mapOf("bytes" to nextCount),
            )
        }
        buffers += data.clone()
        byteCount = nextCount
    }

    companion object {
        /**
         * 16,777,216 bytes, counted across all chunks of one job.
         */
        private const val MAX_JOB_BYTES = 16 * 1024 * 1024
    }
}
