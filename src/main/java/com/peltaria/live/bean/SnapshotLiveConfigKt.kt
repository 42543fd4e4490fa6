@file:JvmName("SnapshotLiveConfigKt")

package com.peltaria.live.bean

/**
 * 抓拍直播，单例图片
 */
const val SNAPSHOT_TYPE_SNAP: String = "snapshot"

/**
 * 抓拍直播，人脸图片
 */
const val SNAPSHOT_TYPE_FACE: String = "face"

/**
 * 比赛相册专用ID
 */
const val SNAPSHOT_ALBUM_ID = "SNAPSHOT_ALBUM_ID"
