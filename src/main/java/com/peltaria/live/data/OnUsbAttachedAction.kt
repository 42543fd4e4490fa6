/*
 * Stateless listener callback that tells each listener it is applied to that USB is attached.
 */
package com.peltaria.live.data

/**
 * 用于 onUSBAttached，通知监听器 USB 已连接。
 */
internal object OnUsbAttachedAction : (BaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: BaseCameraOperatorImpl.CameraListener) {
        it.onUSBAttached()
    }
}
