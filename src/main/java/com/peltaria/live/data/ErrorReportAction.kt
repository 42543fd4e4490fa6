/*
 * Handles a camera error for one listener in two stages. At once, it sends a log map and an error
 * response to the listener. It then resolves a name and code for the failing command and schedules
 * a PtpErrorTimerTask on a fresh Timer to post an event bus log after one second. The name and
 * code go to the task in Ref holders that are filled before the task is built.
 */
package com.peltaria.live.data

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_ptp.PtpConstants
import com.peltaria.lib_ptp.commands.Command
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * 用于 [PtpCameraOperatorImpl.onError]：
 * 上报埋点数据、回调客户端相机错误，
 * 并在 1 秒后发送包含 PTP 操作名称和操作码的错误日志事件。
 */
internal class ErrorReportAction(
    private val message: String,
    private val impl: PtpCameraOperatorImpl,
    private val command: Command?,
) : (BaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(listener: BaseCameraOperatorImpl.CameraListener) {
        val errMap = mutableMapOf(
            "name" to "SAASCN_APP_LIVEPHOTO_PTP_Error",
            "err_info" to message,
        )
        // The listener calls here and below run before the try block, so an exception thrown by
        // either one is not caught by the catch at the end.
        listener.onLogEvent(errMap)
        // The listener receives a copy of the operator's started response, built with the value
        // 10004.
        listener.onCameraError(impl.mStartedResponse.copy(10004))
        try {
            // Both holders start empty, so a null command still produces a task, with empty name
            // and code strings.
            val ptpOperationName = Ref.ObjectRef<String>().also { it.element = "" }
            val operationCode = Ref.ObjectRef<String>().also { it.element = "" }
            // The name is chosen in stages, and each later match overwrites the earlier one: first
            // the class simple name, then the operation name if it starts with "PTP_", and last
            // the event name if it starts with "PTP_". If both lookups return "PTP_" strings, the
            // event name is the one kept.
            command?.let { cmd ->
                operationCode.element = cmd.commandValue.toString()
                val name = cmd.javaClass.simpleName ?: ""
                ptpOperationName.element = name
                val operationName = PtpConstants.operationToString(cmd.commandValue)
                if (operationName.startsWith("PTP_")) {
                    ptpOperationName.element = operationName
                }
                val eventName = PtpConstants.eventToString(cmd.commandValue)
                if (eventName.startsWith("PTP_")) {
                    ptpOperationName.element = eventName
                }
            }
            // Each error creates its own Timer, cancelled once its task has run. The event is posted
            // 1000 ms later, and only if USB is still attached then.
            val timer = Timer()
            // The task reads the holders when it runs, so it sees whatever they contain at that
            // moment.
            val errorTask = PtpErrorTimerTask(
                impl,
                ptpOperationName,
                operationCode,
                message,
            )
            // The finally block cancels the Timer after its only run, even if the task throws, so
            // the Timer's thread does not stay alive.
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        try {
                            errorTask.run()
                        } finally {
                            timer.cancel()
                        }
                    }
                },
                1000,
            )
        } catch (e: Exception) {
            // An exception from resolving names or scheduling the timer is logged and swallowed,
            // so the caller never sees it.
            LogUtils.d("onError--->", e)
        }
    }
}
