/*
 * Suspend Room operations on upload_failed_record, meant to be called from coroutines.
 * getAllRecord returns the newest rows first, and getRecordById returns null when no row has that
 * id.
 */
package com.peltaria.lib_common.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UploadFailedRecordDao {
    /**
     * With REPLACE, inserting a recordId that already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: UploadFailedRecord)

    @Update
    suspend fun update(user: UploadFailedRecord)

    @Delete
    suspend fun delete(user: UploadFailedRecord)

    @Query("SELECT * FROM upload_failed_record ORDER BY failed_recordTime DESC")
    suspend fun getAllRecord(): MutableList<UploadFailedRecord>

    @Query("SELECT * FROM upload_failed_record WHERE failed_recordId = :id")
    suspend fun getRecordById(id: String): UploadFailedRecord?

    @Query("DELETE FROM upload_failed_record")
    suspend fun clearAll()
}
