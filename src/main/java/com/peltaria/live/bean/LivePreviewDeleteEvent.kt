/*
 * Event value pairing a list position with the CameraObject to delete at that position.
 */
package com.peltaria.live.bean

data class LivePreviewDeleteEvent(
    var position:Int,
    var cameraObject: CameraObject
)
