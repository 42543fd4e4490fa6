/*
 * Timer task that posts a PTP_CONNECTION_ERROR log event on the default EventBus, carrying the
 * operation name, the code and the message.
 */
package com.peltaria.live.data

import com.peltaria.lib_common.event.CameraErrorPTPEvent
import com.peltaria.lib_common.event.CameraLogEvent
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * USB 仍连接时，发送 PTP 连接错误日志事件。
 */
class PtpErrorTimerTask(
    private val impl: PtpCameraOperatorImpl,
    private val operateName: Ref.ObjectRef<String>,
    private val operateCode: Ref.ObjectRef<String>,
    private val message: String,
) : TimerTask() {
    override fun run() {
        // USB attachment is checked when the task runs, not when it is scheduled, so a detach
        // during the delay suppresses the event.
        if (!impl.mUsbAttached) return
        // The camera info event is read from the operator at post time, and the two holders are
        // read at the same moment.
        EventBus.getDefault().post(
            CameraLogEvent(
                "PTP_CONNECTION_ERROR",
                impl.mCameraErrorCameraInfoEvent,
                CameraErrorPTPEvent(operateName.element, operateCode.element, error_description = message),
            ),
        )
    }
}
