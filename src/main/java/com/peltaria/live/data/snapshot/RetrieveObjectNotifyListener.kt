/*
 * Notifies a camera listener that an object was retrieved. It reads the shared path reference only
 * when invoked, so later writes to it are seen.
 */
package com.peltaria.live.data.snapshot

import kotlin.jvm.internal.Ref

internal class RetrieveObjectNotifyListener(
    private val objectId: String,
    private val filePath: Ref.ObjectRef<String>
) : (SnapshotBaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: SnapshotBaseCameraOperatorImpl.CameraListener) {
        it.onObjectRetrieved(objectId, filePath.element)
    }
}
