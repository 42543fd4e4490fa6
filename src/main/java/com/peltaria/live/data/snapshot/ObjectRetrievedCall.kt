/*
 * Listener callback reporting that the given object id was retrieved, always passing null as the
 * second argument.
 */
package com.peltaria.live.data.snapshot

import kotlin.jvm.internal.Lambda

internal class ObjectRetrievedCall(private val objectId: String) :
    Lambda<Unit>(1), Function1<SnapshotBaseCameraOperatorImpl.CameraListener, Unit> {
        override fun invoke(it: SnapshotBaseCameraOperatorImpl.CameraListener): Unit =
            it.onObjectRetrieved(objectId, null)
}
