/*
 * Listener callback that passes the given handle array to onObjectHandlesRetrieved as a list, or
 * null when absent.
 */
package com.peltaria.live.data.snapshot

import kotlin.jvm.internal.Lambda

internal class ImageHandlesRetrievedCall(private val handles: IntArray?) :
    Lambda<Unit>(1), Function1<SnapshotBaseCameraOperatorImpl.CameraListener, Unit> {
        override fun invoke(it: SnapshotBaseCameraOperatorImpl.CameraListener): Unit =
            it.onObjectHandlesRetrieved(handles?.toList())
}
