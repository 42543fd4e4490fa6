/*
 * Applies a map of field updates to every camera object whose id is listed. The status key writes
 * to the preset status or the regular status depending on the isPreset flag.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.Status

 internal class SyncStatusAction(
private val idList: List<String>,

private val impl: SnapshotBaseCameraOperatorImpl,
private val updatedParams: Map<String, Any?>,
private val isPreset: Boolean,
) :() -> Unit{
    override fun invoke() {
        // 按 id 逐个应用更新参数
        idList.forEach { id ->
            val targetObject = impl.findCameraObject(id)
            // Keys other than status and encImgId are ignored, and an id with no matching object
            // turns each assignment into a no-op through the safe calls.
            updatedParams.forEach { (key, value) ->
                when (key) {
                    "status" -> {
                        val status = value as Status
                        if (isPreset) targetObject?.presetStatus =
                            status else targetObject?.status = status
                    }

                    "encImgId" -> targetObject?.encImgId = value?.toString()

                }
            }

        }

    }
}
