/*
 * Reads the stored SnapshotImageRecord rows for the given encImgIds through the app database's
 * DAO. The passed scope is not used, and no dispatcher switch is made here.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.database.SnapshotImageRecord
import kotlinx.coroutines.CoroutineScope

internal class SnapshotImageRecordsQuery(
    private val encImgIds: List<String>,
) : suspend (CoroutineScope) -> List<SnapshotImageRecord> {
    override suspend fun invoke(scope: CoroutineScope): List<SnapshotImageRecord> {
        // An empty id list returns at once without opening the database.
        if (encImgIds.isEmpty()) {
            return emptyList()
        }
        val dao =
            AppDatabase.getDatabase(Utils.getApp()).snapshotImageRecordDao()
        return dao.getRecordsByIds(encImgIds)
    }
}
