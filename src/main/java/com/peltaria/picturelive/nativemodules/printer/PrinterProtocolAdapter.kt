package com.peltaria.picturelive.nativemodules.printer

import android.content.Context

import net.posprinter.IDeviceConnection

/**
 * 将作业转换成打印机语言指令并写入连接的 adapter。
 *
 * @param T adapter 所理解的具体作业类型。
 */
internal interface PrinterProtocolAdapter<T : PrinterJob> {
    /**
     * 用解析的作业变量构造打印机语言指令。
     *
     * @param connection 接收指令的 IDeviceConnection
     * @param job 强类型作业
     */
    fun build(context: Context, connection: IDeviceConnection, job: T)
}
