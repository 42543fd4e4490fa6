/*
 * Fetches the snapshot image record for an encrypted image id from the app database through its
 * DAO, possibly null.
 */
package com.peltaria.live.ui.widget

import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.database.SnapshotImageRecord

suspend fun SnapshotLiveUploadListView.loadPrintCheckRecord(encImgId: String): SnapshotImageRecord? {
    val db = AppDatabase.getDatabase(context.applicationContext)
    return db.snapshotImageRecordDao().getRecordById(encImgId)
}
