/*
 * Sets a new file name on the given camera object and on the operator's object with the same id,
 * if one is found.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

class RetainTwoPicAction(
    private val cameraObject: CameraObject,
    private val fileName: String,
    private val impl: BaseCameraOperatorImpl
) : () -> Unit {

    override fun invoke() {
        cameraObject.fileName = fileName
        impl.findCameraObject(cameraObject.id)?.fileName = fileName
    }
}
