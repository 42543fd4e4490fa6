/*
 * Event value holding a boolean show flag together with an integer position.
 */
package com.peltaria.live.bean

data class LivePreviewEvent(
    var show:Boolean,
    var position:Int
)
