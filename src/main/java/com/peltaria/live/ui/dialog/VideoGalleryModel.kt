package com.peltaria.live.ui.dialog

import com.peltaria.live.bean.PhonePhotoItem

/**
 * 视频相册弹窗列表项模型。
 */
sealed class VideoGalleryModel {
    /**
     * 标题项：按日期分组展示。
     *
     * @param date 分组日期
     */
    data class Header(val date: String) : VideoGalleryModel()

    /**
     * 视频项：展示单个视频内容。
     *
     * @param data 视频元数据
     */
    data class Video(val data: PhonePhotoItem) : VideoGalleryModel()
}
