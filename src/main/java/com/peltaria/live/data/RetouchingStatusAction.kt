/*
 * Applies a retouch-status response to local camera objects. Each entry's id is mapped through
 * pendingQueryEncImgIdMap to a uuid, and the object with that uuid gets a new status. Once a
 * visibility value arrives, the id leaves the map. Otherwise correctStatus codes 1 and 4 set the
 * editing or selecting states.
 */
package com.peltaria.live.data

import android.util.Log
import com.peltaria.lib_network.api.CorrectImgList
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.live.bean.Status

/**
 * 修改修图状态并更新相机对象的状态。
 * 根据接收到的修图状态列表，更新相应的相机对象的状态。
 *
 * @property impl 相机操作实现。
 * @param result 包含修图状态信息的修图列表结果。
 */
internal class RetouchingStatusAction(
    private val result: CorrectImgList,
    private val impl: BaseCameraOperatorImpl
) : () -> Unit {
    /**
     * A null correctImgList makes this a no-op.
     */
    override fun invoke() {
        // 如果修图列表不为空，则处理每个修图状态
        result.correctImgList?.run {
            for (info in this) {
                // 根据相册类型，获取对应的修图状态ID
                val encId = if (impl.albumType == AlbumType.SELECT_ALBUM) {
                    // The key choice matches the one ProcessUploadResultCollector used when it
                    // filled the map.
                    info.encId
                } else {
                    info.encOriginalContentId
                }
                // 尝试根据修图状态ID找到对应的相机对象
                val cameraObject =
                    impl.findCameraObject(impl.pendingQueryEncImgIdMap[encId])
                // Entries for which findCameraObject returns null are skipped, and their map entry
                // is left untouched.
                if (cameraObject != null) {
                    // 获取所有相关的相机对象
                    val cameraObjects =
                        impl.findCameraObjects(impl.pendingQueryEncImgIdMap[encId])
                    // cameraObjects is used only in these log calls; only the single object found
                    // above gets its status changed.
                    Log.d("veer------1>", "" + cameraObject.fileName)
                    Log.d("veer------2>", "" + info)
                    Log.d("veer------22>", "" + cameraObjects)
                    // 如果已返回可见状态，则更新相机对象状态并结束对该图片的查询
                    if (info.visibleStatus > -1) {
                        // Removing the id ends further queries for this image; visibleStatus 0
                        // gives HIDDEN, and any positive value, for example 2, gives SHOWN.
                        impl.pendingQueryEncImgIdMap.remove(encId)
                        cameraObject.status = if (info.visibleStatus == 0) {
                            Status.HIDDEN
                        } else {
                            Status.SHOWN
                        }
                        Log.d("veer------3>", "" + cameraObject)
                        // Skipping the when block lets a reported visibility override any
                        // correctStatus code in the same entry.
                        continue
                    }
                    // 根据修图状态码更新相机对象状态
                    when (info.correctStatus) {
                        1 -> {
                            // 正在修图
                            cameraObject.status = Status.EDITING_PICTURE
                        }

                        // Codes other than 1 and 4 leave the status unchanged, and the id stays
                        // pending in the map.
                        4 -> {
                            // 选片
                            cameraObject.status = Status.SELECTING_PICTURES
                        }
                    }
                }
            }
        }
    }

}
