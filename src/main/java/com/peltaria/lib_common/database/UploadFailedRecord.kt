/*
 * Room row for an upload that failed, keyed by recordId, holding its UploadParams, when it was
 * recorded, a read flag and the album name.
 */
package com.peltaria.lib_common.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.peltaria.lib_common.data.repo.UploadParams

@Entity(tableName = "upload_failed_record")
data class UploadFailedRecord(
    @PrimaryKey
    @ColumnInfo(name = "failed_recordId")
    val recordId: String,

    @ColumnInfo(name = "failed_uploadParams")
    val uploadParams: UploadParams,

    @ColumnInfo(name = "failed_recordTime")
    var recordTime: Long,

    @ColumnInfo(name = "failed_readed")
    var readed: Boolean,

    @ColumnInfo(name = "failed_albumName")
    var albumName: String,
)
