/*
 * Applies one polling response about retouch status to local camera objects. Each returned image
 * is mapped back to a local file name through impl.pendingQueryEncImgIdMap, which
 * ProcessUploadResultMappedCollector fills after uploads. The status of the matching object is
 * then updated. The class is a no-argument function, so it can be handed over and run later as one
 * action.
 */
package com.peltaria.live.data.snapshot

import android.util.Log
import com.peltaria.lib_network.api.CorrectImgList
import com.peltaria.lib_network.model.AlbumType.SELECT_ALBUM
import com.peltaria.live.bean.Status.EDITING_PICTURE
import com.peltaria.live.bean.Status.HIDDEN
import com.peltaria.live.bean.Status.SELECTING_PICTURES
import com.peltaria.live.bean.Status.SHOWN

/**
 * 轮询修图状态操作
 */
internal class PollingRetouchingStatusAction(
    private val result: CorrectImgList,
    private val impl: SnapshotBaseCameraOperatorImpl
) : () -> Unit {
    override fun invoke() {
        // A null list does nothing, and images whose object lookup returns null are skipped
        // without touching the map.
        result.correctImgList?.forEach {
            //通过服务器返回的encId获取到本地对象的uuid
            val findKey = if (impl.albumType == SELECT_ALBUM) {
                it.encId
            } else {
                it.encOriginalContentId
            }
            val fileName = impl.pendingQueryEncImgIdMap[findKey]
            val object1 = impl.findCameraObject(fileName)
            if (object1 != null) {
                val findCameraObjects = impl.findCameraObjects(fileName)
                Log.d("devlog------1>", "${object1.fileName}")
                Log.d("devlog------2>", it.toString())
                Log.d("devlog------22>", "$findCameraObjects")
                // A visibleStatus of 0 or above is final. The key is removed so later polls no
                // longer match this image, 0 gives HIDDEN and any other value gives SHOWN, and
                // correctStatus is then ignored.
                if (it.visibleStatus > -1) {
                    impl.pendingQueryEncImgIdMap.remove(findKey)
                    if (it.visibleStatus == 0) {
                        object1.status = HIDDEN
                    } else {
                        object1.status = SHOWN
                    }
                    Log.d("devlog------3>", "$object1")
                    return@forEach
                }
                // Otherwise the key stays pending for the next poll. A correctStatus of 1 sets
                // EDITING_PICTURE, 4 sets SELECTING_PICTURES, and any other value leaves the
                // status unchanged.
                when (it.correctStatus) {
                    1 -> object1.status = EDITING_PICTURE
                    4 -> object1.status = SELECTING_PICTURES
                }
            }
        }
    }
}
