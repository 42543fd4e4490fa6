/*
 * Handles the camera service's binder dying. Deaths from a connection that is no longer current
 * are ignored. Otherwise it unlinks itself, marks the service not ready and flags the state for
 * rebinding.
 */
package com.peltaria.live.ui.viewmodel

import android.os.IBinder
import com.blankj.utilcode.util.LogUtils

internal class SnapshotLiveViewModelCameraServiceConnectionDeathRecipient(
    private val connection: SnapshotLiveViewModel<*>.CameraServiceConnection,
    private val model: SnapshotLiveViewModel<*>
) : IBinder.DeathRecipient {
    override fun binderDied() {
        if (!connection.isCurrent()) return
        model.mCameraOperator?.unlinkToDeath(this, 0)
        model._cameraServiceReady.value = false
        model.setStateOf(CameraServiceDisconnectedState)
        LogUtils.i("camera进程异常停止，重新绑定camera service")
    }
}
