/*
 * Layout picker for photo rows: every CameraObject maps to item_live_snapshot_object, whatever its
 * position.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject

private object SnapshotLiveUploadListViewObjectLayout : (CameraObject, Int) -> Int? {
    override fun invoke(model: CameraObject, p2: Int): Int {
        return R.layout.item_live_snapshot_object
    }
}
