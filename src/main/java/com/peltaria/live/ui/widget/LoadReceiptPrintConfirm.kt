/*
 * Suspending loader that fetches the image record for encImgId from the app database and pairs it
 * with the receipt thumbnail URI the list view builds for the model.
 */
package com.peltaria.live.ui.widget

import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.database.SnapshotImageRecord
import com.peltaria.live.bean.CameraObject

internal suspend fun loadReceiptPrintConfirm(
    listView: SnapshotLiveUploadListView,
    encImgId: String,
    model: CameraObject
): Pair<SnapshotImageRecord?, String?> {
    val dao = AppDatabase.getDatabase(listView.context.applicationContext)
        .snapshotImageRecordDao()
    val record = dao.getRecordById(encImgId)
    // Either half may be null, and a missing record does not skip the URI lookup.
    return Pair(record, listView.receiptPrintThumbnailUri(model))
}
