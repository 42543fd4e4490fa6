/*
 * Suspending lookup of an image record by encrypted image id in the app database, returning the
 * record's album id.
 */
package com.peltaria.live.ui.widget

import com.peltaria.lib_common.database.AppDatabase

internal suspend fun loadEncAlbumId(
    listView: SnapshotLiveUploadListView,
    encImgId: String
): String {
    val dao = AppDatabase.getDatabase(listView.context.applicationContext)
        .snapshotImageRecordDao()
    val record = dao.getRecordById(encImgId)
    // A missing record or a null album id both yield an empty string.
    return record?.encAlbumId ?: ""
}
