/*
 * Passes the target object's id and original file path to the CameraListener it is invoked with.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

internal class UpdateObjectBaseInfoAction(
    private val targetObject: CameraObject
) : (BaseCameraOperatorImpl.CameraListener) -> Unit {

    override fun invoke(it: BaseCameraOperatorImpl.CameraListener) {
        it.onObjectRetrieved(targetObject.id, targetObject.originalFilePath)
    }
}
