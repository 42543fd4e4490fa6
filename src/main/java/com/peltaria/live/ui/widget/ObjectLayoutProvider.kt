/*
 * Picks the row layout for each CameraObject from snapshotListStyle. It mirrors the branch in
 * ObjectItemBinder, so each bound row gets its matching binding type.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject

internal class ObjectLayoutProvider(private val view: LiveUploadListView) : (CameraObject, Int) -> Int {
    override fun invoke(item: CameraObject, position: Int): Int {
        return if (view.snapshotListStyle) {
            // 新样式
            R.layout.item_live_upload_object
        } else {
            R.layout.item_live_object
        }
    }
}
