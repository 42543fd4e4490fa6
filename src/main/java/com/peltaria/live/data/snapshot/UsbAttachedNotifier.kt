/*
 * Stateless listener callback that tells the listener USB was attached by calling onUSBAttached.
 */
package com.peltaria.live.data.snapshot

import kotlin.jvm.internal.Lambda

internal object UsbAttachedNotifier : Lambda<Unit>(1), Function1<SnapshotBaseCameraOperatorImpl.CameraListener, Unit> {
    override fun invoke(it: SnapshotBaseCameraOperatorImpl.CameraListener): Unit = it.onUSBAttached()
}
