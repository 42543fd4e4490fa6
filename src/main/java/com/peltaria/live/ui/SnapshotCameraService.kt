/*
 * Bound service that creates a snapshot camera operator, over PTP or FTP, and returns it as the
 * binder. The intent extras written by bindCameraService decide the transport and whether an
 * existing operator is reused. Without reuse, onBind stops the old operator, then creates and
 * initializes a new one. onDestroy stops the current operator.
 */
package com.peltaria.live.ui

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import com.peltaria.live.data.snapshot.SnapshotBaseCameraOperatorImpl
import com.peltaria.live.data.snapshot.SnapshotFtpCameraOperatorImpl
import com.peltaria.live.data.snapshot.SnapshotPtpCameraOperatorImpl

class SnapshotCameraService : Service() {

    private val TAG = "SnapshotCameraService"

    private var inputIntent: Intent? = null

    private var cameraOperator: SnapshotBaseCameraOperatorImpl? = null

    override fun onBind(intent: Intent?): IBinder? {

        inputIntent = intent

        // Reuse skips stopWork and initialization, so the client gets the operator in its current
        // state. Android hands its cached binder to further clients of an equal intent, and extras
        // don't count toward that equality, so onBind runs again only after earlier bindings have
        // ended.
        if (intent?.getBooleanExtra(KEY_REUSE_FLAG, false) == true && cameraOperator != null) {
            return cameraOperator
        }

        cameraOperator?.stopWork()
        cameraOperator = getCameraOperator(intent)
        // A null intent leaves cameraOperator null, and onBind then returns null.
        cameraOperator?.initialization()
        return cameraOperator
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Logs at error level under the tag "history", then defers to the default return value.
        LogUtils.e("history", "onUnbind")
        return super.onUnbind(intent)
    }

    private fun getCameraOperator(intent: Intent?): SnapshotBaseCameraOperatorImpl? {

        intent ?: return null

        // The extra defaults to PTP, and any value other than START_BY_FTP also picks PTP, e.g. 7
        // gives the PTP operator.
        return when (intent.getIntExtra(KEY_START_METHOD, START_BY_PTP)) {
            START_BY_FTP -> {SnapshotFtpCameraOperatorImpl(this)}
            else -> {SnapshotPtpCameraOperatorImpl(this)}
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        cameraOperator?.stopWork()
    }

    companion object {

        private const val KEY_START_METHOD = "KEY_START_METHOD"

        private const val KEY_REUSE_FLAG = "KEY_REUSE_FLAG"
        const val START_BY_PTP = 1
        const val START_BY_FTP = 2

        /**
         * Writes the transport and reuse choice as extras for onBind to read; the returned Boolean
         * is the result of bindService.
         */
        fun bindCameraService(
            context: Context,
            connection: ServiceConnection,
            startMethod: Int = START_BY_PTP,
            reuseFlag: Boolean = false,
            bindFlags: Int = Context.BIND_AUTO_CREATE
        ): Boolean {
            val intent = Intent(context, SnapshotCameraService::class.java)
            intent.putExtra(KEY_START_METHOD, startMethod)
            intent.putExtra(KEY_REUSE_FLAG, reuseFlag)
            return context.bindService(intent, connection, bindFlags)
        }

    }

}
