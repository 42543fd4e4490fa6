/*
 * Listener callback reporting the given object id as retrieved with a null second argument, same
 * as ObjectRetrievedCall.
 */
package com.peltaria.live.data.snapshot

import kotlin.jvm.internal.Lambda

internal class ObjectRetrievedSecondCall(private val objectId: String) :
    Lambda<Unit>(1), Function1<SnapshotBaseCameraOperatorImpl.CameraListener, Unit> {
        override fun invoke(it: SnapshotBaseCameraOperatorImpl.CameraListener): Unit =
            it.onObjectRetrieved(objectId, null)
}
