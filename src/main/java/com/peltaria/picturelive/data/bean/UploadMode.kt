package com.peltaria.picturelive.data.bean

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.peltaria.picturelive.R

/**
 * 上传模式
 *
 */
enum class UploadMode(
    val iconRes: Drawable,
    val simpleName: String,
    val displayName: String,
    val description: String,
) {
    /** 自动模式 */
    AUTOMATIC_MODE(
        iconRes = ResourceUtils.getDrawable(R.drawable.ic_upload_mode_automatic),
        simpleName = StringUtils.getString(R.string.upload_mode_automatic_simple_name),
        displayName = StringUtils.getString(R.string.upload_mode_automatic),
        description = StringUtils.getString(R.string.upload_mode_automatic_desc),
    ),
    /** 人工筛片 */
    MANUAL_MODE(
        iconRes = ResourceUtils.getDrawable(R.drawable.ic_upload_mode_manual),
        simpleName = StringUtils.getString(R.string.upload_mode_manual_simple_name),
        displayName = StringUtils.getString(R.string.upload_mode_manual),
        description = StringUtils.getString(R.string.upload_mode_manual_desc),
    ),
    /** 定比例上传 */
    RATE_MODE(
        iconRes = ResourceUtils.getDrawable(R.drawable.ic_upload_mode_rate),
        simpleName = StringUtils.getString(R.string.upload_mode_rate_simple_name),
        displayName = StringUtils.getString(R.string.upload_mode_rate),
        description = StringUtils.getString(R.string.upload_mode_rate_desc),
    ),
}
