/*
 * Bound service that exposes a drone snapshot camera operator as its binder. When the intent asks
 * for reuse and an operator already exists, onBind returns that operator unchanged. Otherwise it
 * stops the old one, then creates and initializes a new one. onDestroy stops the operator and
 * clears it.
 */
package com.peltaria.live.ui

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

class SnapshotDroneCameraService : Service() {

    private var cameraOperator: com.peltaria.live.data.drone.SnapshotDroneCameraOperatorImpl? = null

    override fun onBind(intent: Intent?): IBinder {
        // Reuse skips both stopWork and initialization; the !! cannot fail because the null check
        // comes just before it.
        if (intent?.getBooleanExtra(KEY_REUSE_FLAG, false) == true && cameraOperator != null) {
            return cameraOperator!!
        }

        cameraOperator?.stopWork()
        val operator = com.peltaria.live.data.drone.SnapshotDroneCameraOperatorImpl(this)
        cameraOperator = operator
        operator.initialization()
        return operator
    }

    override fun onDestroy() {
        cameraOperator?.stopWork()
        cameraOperator = null
        super.onDestroy()
    }

    companion object {
        private const val KEY_REUSE_FLAG = "KEY_REUSE_FLAG"

        /**
         * The reuse flag is the only extra written; bindFlags defaults to BIND_AUTO_CREATE, and
         * the Boolean from bindService is returned to the caller.
         */
        fun bindCameraService(
            context: Context,
            connection: ServiceConnection,
            reuseFlag: Boolean = false,
            bindFlags: Int = Context.BIND_AUTO_CREATE
        ): Boolean {
            val intent = Intent(context, SnapshotDroneCameraService::class.java)
            intent.putExtra(KEY_REUSE_FLAG, reuseFlag)
            return context.bindService(intent, connection, bindFlags)
        }
    }
}
