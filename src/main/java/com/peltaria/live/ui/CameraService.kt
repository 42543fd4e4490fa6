/*
 * Bound service that hosts one camera operator, PTP or FTP as chosen by an intent extra, and
 * returns that operator as the binder. On bind it stops the previous operator and builds and
 * initializes a fresh one, unless the caller asked for reuse and an operator already exists.
 * Destroying the service stops the current operator.
 */
package com.peltaria.live.ui

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import com.peltaria.live.data.BaseCameraOperatorImpl
import com.peltaria.live.data.FtpCameraOperatorImpl
import com.peltaria.live.data.PtpCameraOperatorImpl

class CameraService : Service() {

    companion object {

        /**
         * These are the values for startMethod; getCameraOperator treats any other value as PTP.
         */
        const val START_BY_PTP = 0x01
        const val START_BY_FTP = 0x02

        private const val KEY_REUSE_FLAG = "KEY_REUSE_FLAG"
        private const val KEY_START_METHOD = "KEY_START_METHOD"

        /**
         * bindFlags defaults to BIND_AUTO_CREATE, so binding starts the service if it is not yet
         * running.
         */
        fun bindCameraService(
            context: Context,
            connection: ServiceConnection,
            startMethod: Int = START_BY_PTP,
            reuseFlag: Boolean = false,
            bindFlags: Int = Context.BIND_AUTO_CREATE
        ) {
            val intent = Intent(context, CameraService::class.java)
            // 区分处理方式 PTP或FTP
            intent.putExtra(KEY_START_METHOD, startMethod)
            // 是否进行复用 直接返回Binder 而不重新Init
            intent.putExtra(KEY_REUSE_FLAG, reuseFlag)
            context.bindService(
                intent,
                connection,
                bindFlags
            )
        }
    }

    private val TAG = "CameraService"

    private var cameraOperator: BaseCameraOperatorImpl? = null

    private var inputIntent: Intent? = null

    override fun onBind(intent: Intent?): IBinder? {
        inputIntent = intent
        val reuse = intent?.getBooleanExtra(KEY_REUSE_FLAG, false)
        // With reuse, the existing operator is returned as is, without stopWork or initialization.
        if (reuse == true && cameraOperator != null) {
            return cameraOperator
        }
        // The old operator is stopped before being replaced, so it does not keep working alongside
        // the new one.
        cameraOperator?.stopWork()
        cameraOperator = getCameraOperator(intent)
        cameraOperator?.initialization()
        return cameraOperator
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtils.e("history","onUnbind")
        return super.onUnbind(intent)
    }

    private fun getCameraOperator(intent: Intent?): BaseCameraOperatorImpl? {
        // With a null intent the old operator has already been stopped and is dropped, and onBind
        // returns null.
        intent ?: return null
        val action = intent.getIntExtra(KEY_START_METHOD, START_BY_PTP)
        return when (action) {
            START_BY_PTP -> PtpCameraOperatorImpl(this)
            START_BY_FTP -> FtpCameraOperatorImpl(this)
            else -> PtpCameraOperatorImpl(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraOperator?.stopWork()
    }
}
