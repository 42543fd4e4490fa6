/*
 * Room DAO for snapshot_image_record rows: suspend calls to write rows, look them up by encImgId,
 * and purge them all at once or by age.
 */
package com.peltaria.lib_common.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

// --- Snapshot Image Record DAO ---
@Dao
interface SnapshotImageRecordDao {
    /**
     * REPLACE makes inserting an existing encImgId overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: SnapshotImageRecord)

    @Update
    suspend fun update(user: SnapshotImageRecord)

    @Delete
    suspend fun delete(user: SnapshotImageRecord)

    @Query("SELECT * FROM snapshot_image_record")
    suspend fun getAllRecord(): List<SnapshotImageRecord>

    @Query("SELECT * FROM snapshot_image_record WHERE encImgId = :id")
    suspend fun getRecordById(id: String): SnapshotImageRecord?

    @Query("SELECT * FROM snapshot_image_record WHERE encImgId IN (:ids)")
    suspend fun getRecordsByIds(ids: List<String>): List<SnapshotImageRecord>

    @Query("DELETE FROM snapshot_image_record")
    suspend fun clearAll()

    /**
     * Strict less-than keeps rows stamped exactly at time; returns the deleted row count, e.g. 0
     * when none are older.
     */
    @Query("DELETE FROM snapshot_image_record WHERE createTime < :time")
    suspend fun clearBefore(time: Long): Int // 删除 createTime 小于 time 的记录
}
