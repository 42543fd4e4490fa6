/*
 * Handles a PTP error for one listener: it logs an error event carrying the message, then reports
 * a camera error as a copy of the started response with server state 10004. It then schedules a
 * camera log event one second later on a one-shot Timer through ErrorLogTimerTask. The failed
 * command, if any, supplies the operation code and a readable operation name for that event.
 */
package com.peltaria.live.data.snapshot

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_ptp.PtpConstants
import com.peltaria.lib_ptp.commands.Command
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class OnErrorAction(
    private val message: String,
    private val impl: SnapshotPtpCameraOperatorImpl,
    private val command: Command?
) : Lambda<Unit>(1), Function1<SnapshotBaseCameraOperatorImpl.CameraListener, Unit> {
    override fun invoke(listener: SnapshotBaseCameraOperatorImpl.CameraListener) {
        //#region log
        listener.onLogEvent(
            mutableMapOf(
                "name" to "SAASCN_APP_LIVEPHOTO_PTP_Error",
                "err_info" to message,
            )
        )
        //#endregion log
        listener.onCameraError(impl.mStartedResponse.copy(serverState = 10004))
        try {
            val operateName = Ref.ObjectRef<String>()
            operateName.element = ""
            val operateCode = Ref.ObjectRef<String>()
            operateCode.element = ""
            val item = command
            // With no command, both the name and the code stay empty strings.
            if (item != null) {
                operateCode.element = item.commandValue.toString()
                operateName.element = item.javaClass.simpleName ?: ""
                // The name starts as the command class name, is replaced by a PTP_ operation name,
                // then by a PTP_ event name, so an event match wins when both match.
                val operation = PtpConstants.operationToString(item.commandValue)
                if (operation.startsWith("PTP_")) {
                    operateName.element = operation
                }
                val event = PtpConstants.eventToString(item.commandValue)
                if (event.startsWith("PTP_")) {
                    operateName.element = event
                }
            }
            val timer = Timer()
            val task = ErrorLogTimerTask(
                impl,
                operateName,
                operateCode,
                message,
            )
            timer.schedule(object : TimerTask() {
                override fun run() {
                    try {
                        task.run()
                    } finally {
                        // Cancelling in finally stops the timer thread even if posting throws.
                        timer.cancel()
                    }
                }
            }, 1000L)
        } catch (e: Exception) {
            LogUtils.d("onError--->", e)
        }
    }
}
