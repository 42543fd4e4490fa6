/*
 * Adds the given camera objects to the operator and records them as its last uploaded list.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

class AddUploadedObjectsAction(
    private val impl: BaseCameraOperatorImpl,
    private val list: List<CameraObject>
) : () -> Unit {

    override fun invoke() {
        impl.addObjectList(list)
        impl.lastUploadList = list
    }
}
