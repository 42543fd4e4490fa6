/*
 * Keeps one process-wide flag for unfinished upload data, which update sets and reset clears.
 */
package com.peltaria.live.utils

/**
 * 直播页与未完成图片上传存在交互关系，该标记可跨页面共享上传状态。
 */
object SnapshotLiveExitGuard {
    /**
     * Volatile, so a write on one thread is seen by reads on other threads.
     */
    @Volatile
    private var unfinishedUploadData = false

    fun update(hasUnfinished: Boolean) {
        unfinishedUploadData = hasUnfinished
    }

    fun hasUnfinishedUploadData(): Boolean {
        return unfinishedUploadData
    }

    fun reset() {
        unfinishedUploadData = false
    }
}
