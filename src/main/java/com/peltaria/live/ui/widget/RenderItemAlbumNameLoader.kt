/*
 * Returns an image's album name from its stored snapshot record, or an empty string when no record
 * is found.
 */
package com.peltaria.live.ui.widget

import com.peltaria.lib_common.database.AppDatabase

suspend fun SnapshotLiveUploadListView.loadAlbumName(encImgId: String): String {
    val db = AppDatabase.getDatabase(context.applicationContext)
    val record = db.snapshotImageRecordDao().getRecordById(encImgId)
    return record?.albumName ?: ""
}
