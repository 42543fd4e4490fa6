/*
 * Defines one Room table row per image, keyed by encImgId.
 */
package com.peltaria.lib_common.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.TimeUtils

/**
 * createTime defaults to current milliseconds at construction, not at insertion.
 */
@Entity(tableName = "snapshot_image_record")
data class SnapshotImageRecord(
    @PrimaryKey val encImgId: String,
    var uidpk:Long,
    var albumName:String,
    var contentName:String,
    var albumQrcodeRrl:String,
    var encAlbumId: String,
    var createTime: Long = TimeUtils.getNowMills(), // 新增 createTime 字段，默认当前时间戳
)
