/*
 * Lists the upload size choices, each pairing a full and a short label from string resources with
 * an integer resolutionType code. The labels are read once, when the enum class is first
 * initialized.
 */
package com.peltaria.picturelive.data.bean

import com.blankj.utilcode.util.StringUtils
import com.peltaria.picturelive.R

enum class UploadSize(
    val displayName: String,
    val simpleName: String,
    val resolutionType: Int,
) {
    STANDARD(
        displayName = StringUtils.getString(R.string.upload_size_standard),
        simpleName = StringUtils.getString(R.string.upload_size_standard_simple_name),
        resolutionType = 2,
    ),
    HIGH(
        displayName = StringUtils.getString(R.string.upload_size_high),
        simpleName = StringUtils.getString(R.string.upload_size_high_simple_name),
        resolutionType = 3,
    ),
    SUPER(
        displayName = StringUtils.getString(R.string.upload_size_super),
        simpleName = StringUtils.getString(R.string.upload_size_super_simple_name),
        resolutionType = 4,
    ),
    /**
     * resolutionType does not follow declaration order: ORIGINAL has ordinal 3 but code 1, and RAW
     * has ordinal 4 but code 0. Use resolutionType, not ordinal, wherever the numeric code is
     * needed.
     */
    ORIGINAL(
        displayName = StringUtils.getString(R.string.upload_size_original),
        simpleName = StringUtils.getString(R.string.upload_size_original_simple_name),
        resolutionType = 1,
    ),
    RAW(
        displayName = StringUtils.getString(R.string.upload_size_raw),
        simpleName = StringUtils.getString(R.string.upload_size_raw_simple_name),
        resolutionType = 0,
    )
}
