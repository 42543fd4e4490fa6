/*
 * Bound service whose binder is a drone camera operator. Every call to onBind stops any previous
 * operator, then creates and initializes a new one before returning it. onDestroy stops the
 * current operator and clears the field. Callers connect through bind.
 */
package com.peltaria.live.ui

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.peltaria.live.data.drone.DroneCameraOperatorImpl

class DroneCameraService : Service() {

    private var cameraOperator: DroneCameraOperatorImpl? = null

    /**
     * The stop runs before the field is overwritten because the old operator is unreachable
     * afterwards; initialization runs before the binder goes back to the client.
     */
    override fun onBind(intent: Intent?): IBinder {
        cameraOperator?.stopWork()
        val operator = DroneCameraOperatorImpl(this)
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
        /**
         * BIND_AUTO_CREATE creates the service if it isn't running; the Boolean from bindService
         * is dropped.
         */
        fun bind(context: Context, connection: ServiceConnection) {
            val intent = Intent(context, DroneCameraService::class.java)
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

}
