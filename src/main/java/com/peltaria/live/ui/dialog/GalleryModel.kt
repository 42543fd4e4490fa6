package com.peltaria.live.ui.dialog

import com.peltaria.live.bean.PhonePhotoItem

/**
 * 弹窗图库内的数据模型
 */
sealed class GalleryModel {
    /**
     * 图库内容分组类型，这里是按照时间显示
     */
    data class Header(val date: String, var selectedAll: Boolean = false) : GalleryModel()

    /**
     * 图片样式
     */
    data class Photo(val data: PhonePhotoItem) : GalleryModel()
}
