/*
 * Defers handing the captured object list to the operator, reversed, until this no-argument
 * function is invoked.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import kotlin.jvm.internal.Lambda

internal class AddReversedObjectsAction(
    private val impl: SnapshotPtpCameraOperatorImpl,
    private val objectListWithInfo: List<CameraObject>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        impl.addObjectList(objectListWithInfo.reversed())
    }
}
