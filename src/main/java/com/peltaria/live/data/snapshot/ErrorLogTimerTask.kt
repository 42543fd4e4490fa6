/*
 * Timer task that posts a PTP connection error log event on the default EventBus. The event
 * combines the operator's camera info event with the operation name, code and message. The name
 * and code arrive in Ref holders, so the values posted are the ones they hold when the timer
 * fires.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.lib_common.event.CameraErrorPTPEvent
import com.peltaria.lib_common.event.CameraLogEvent
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class ErrorLogTimerTask(
    private val impl: SnapshotPtpCameraOperatorImpl,
    private val operateName: Ref.ObjectRef<String>,
    private val operateCode: Ref.ObjectRef<String>,
    private val message: String,
) : TimerTask() {
    override fun run() {
        // Nothing is posted unless the operator's mUsbAttached flag is true at run time.
        if (impl.mUsbAttached) {
            EventBus.getDefault().post(
                CameraLogEvent(
                    "PTP_CONNECTION_ERROR",
                    impl.mCameraErrorCameraInfoEvent,
                    CameraErrorPTPEvent(
                        operation_Name = operateName.element,
                        operation_Code = operateCode.element,
                        error_description = message
                    )
                )
            )
        }
    }
}
