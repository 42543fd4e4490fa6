/*
 * Adds imported local media to the operator's object collection and, when the album is in
 * automatic upload mode, also queues the same objects for upload.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.UploadMode

/**
 * 将本地媒体文件导入到相机对象集合中。
 * 若相册配置为自动上传，还会将媒体文件添加到上传任务队列中。
 *
 * @property impl 对BaseCameraOperatorImpl的引用，用于操作相机对象。
 * @param localObjectList 待导入的相机对象列表。
 */
internal class ImportLocalMediaAction(
    private val impl: BaseCameraOperatorImpl,
    private val localObjectList: List<CameraObject>
) : () -> Unit {
    /**
     * reversed() returns a new list on each call, so both calls get the same order and
     * localObjectList is left unchanged.
     */
    override fun invoke() {
        // 将本地媒体文件逆序添加到相机对象集合中
        impl.addObjectList(localObjectList.reversed())
        // 如果相册配置为自动上传，则将媒体文件添加到上传任务队列中
        if (impl.mAlbumConfig.uploadMode === UploadMode.AUTOMATIC_MODE) {
            impl.enqueueUploadTasks(localObjectList.reversed())
        }
    }

}
