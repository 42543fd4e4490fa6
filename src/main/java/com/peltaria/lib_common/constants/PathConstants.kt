/*
 * Builds the on-disk cache layout under a snaphoto folder in the external app cache. That folder
 * holds original, thumbnail and compressed trees, plus two dot-named list files. Inside each tree,
 * every album gets a subfolder named by the MD5 hex string of its id, so odd characters in an id
 * never reach the path. The getter functions only join strings into a file path from an album id
 * and file name; they create no directories.
 */
package com.peltaria.lib_common.constants

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.PathUtils

val rootCachePath = PathUtils.join(PathUtils.getExternalAppCachePath(), "snaphoto")

val originCachePath = PathUtils.join(rootCachePath, "original")
private val thumbCachePath = PathUtils.join(rootCachePath, "thumbnail")
private val compressCachePath = PathUtils.join(rootCachePath, "compressed")

val objectListFilePath = PathUtils.join(rootCachePath, ".objectList")

val historyObjectListFilePath = PathUtils.join(rootCachePath, ".historyObjectList")

val jpgImgExtList = listOf("JPG", "JPEG")

val rawImgExtList =
    listOf("CR2", "CR3", "NEF", "NRW", "ARW", "SR2", "SRF", "RW2", "ORF", "RAF", "PEF", "DNG")

/**
 * 日志文件路径
 */
val logFilePath: String
    get() {
    var dir = PathUtils.getExternalAppCachePath()
    // The external cache path can be null or empty when external storage is unavailable, so the
    // internal cache is used instead.
    if (dir.isNullOrEmpty()) {
        dir = PathUtils.getInternalAppCachePath()
    }
    return PathUtils.join(dir, ".log")
}

fun getAlbumCacheDirPath(albumId: String, dirPath: String) =
    PathUtils.join(dirPath, EncryptUtils.encryptMD5ToString(albumId))

fun getFileCachePath(albumId: String, dirPath: String, fileName: String) =
    PathUtils.join(getAlbumCacheDirPath(albumId, dirPath), fileName)

fun getOriginalFilePath(albumId: String, fileName: String) =
    getFileCachePath(albumId, originCachePath, fileName)

fun getCompressedFilePath(albumId: String, fileName: String) =
    getFileCachePath(albumId, compressCachePath, fileName)


fun getThumbFilePath(albumId: String, fileName: String) =
    getFileCachePath(albumId, thumbCachePath, fileName)
