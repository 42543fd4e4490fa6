/*
 * Holds a reassignable ArrayList of CameraObject values as one value object.
 */
package com.peltaria.live.bean

import java.util.ArrayList

data class RepeatCameraDialogEvent(
    var camObjects: ArrayList<CameraObject>
)
