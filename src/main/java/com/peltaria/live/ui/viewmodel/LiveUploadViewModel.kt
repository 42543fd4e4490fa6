/*
 * Exposes camera-service readiness as an observable StateFlow and forwards drone media session
 * start and stop to the camera operator. Readiness becomes true only in the bound callback, and
 * binding or unbinding sets it false.
 */
package com.peltaria.live.ui.viewmodel

import android.content.Context
import com.peltaria.live.bean.AlbumConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LiveUploadViewModel(state: LiveState) : LiveViewModel<Unit>(state) {
    private val _cameraServiceReady = MutableStateFlow(false)
    val cameraServiceReady: StateFlow<Boolean> = _cameraServiceReady.asStateFlow()


    override fun bindCameraService(context: Context, albumConfig: AlbumConfig, reuseFlag: Boolean) {
        // Cleared before binding so observers don't see the previous binding as ready while
        // rebinding.
        _cameraServiceReady.value = false
        super.bindCameraService(context, albumConfig, reuseFlag)
    }

    override fun onCameraServiceBound() {
        _cameraServiceReady.value = true
    }

    override fun onCameraServiceUnbound() {
        _cameraServiceReady.value = false
    }

    fun startDroneMediaSession() {
        // Does nothing while no camera operator is set.
        mCameraOperator?.startDroneMediaSession()
    }

    fun stopDroneMediaSession() {
        mCameraOperator?.stopDroneMediaSession()
    }
}
