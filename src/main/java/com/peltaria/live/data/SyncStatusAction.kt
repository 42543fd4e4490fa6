/*
 * Applies a map of changed fields to each camera object listed by id, writing the status to either
 * presetStatus or the regular status.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.Status

class SyncStatusAction(
    private val idList: List<String>,
    private val impl: BaseCameraOperatorImpl,
    private val updatedParams: Map<String, Any?>,
    private val isPreset: Boolean
) : () -> Unit {

    override fun invoke() {
        for (id in idList) {
            val cameraObject = impl.findCameraObject(id)
            // Only the encImgId and status keys are handled and other keys are ignored. Ids with
            // no camera object still run through the map, but the safe calls change nothing.
            updatedParams.forEach { (k, v) ->
                when (k) {
                    "encImgId" -> cameraObject?.encImgId = v?.toString()
                    "status" -> {
                        // The cast throws if a status value is not a Status.
                        v as Status
                        if (isPreset) {
                            cameraObject?.presetStatus = v
                        } else {
                            cameraObject?.status = v
                        }
                    }
                }
            }
        }
    }
}
