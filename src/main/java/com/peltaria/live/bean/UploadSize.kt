/*
 * Lists five upload size options, each pairing resource strings for a display name, description
 * and short name with an integer resolution type.
 */
package com.peltaria.live.bean

import com.blankj.utilcode.util.StringUtils
import com.peltaria.live.R

import java.util.Objects

/**
 * Strings are read once at enum initialisation, and Objects.requireNonNull makes that
 * initialisation fail if any lookup returns null.
 */
enum class UploadSize(
    val displayName: String,
    val nameDesc: String,
    val simpleName: String,
    val resolutionType: Int
) {
    /**
     * The constants use the distinct resolutionType values 0 to 4, but not in declaration order,
     * so ordinal cannot stand in for resolutionType.
     */
    ORIGINAL(
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_original)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_original_desc)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_original_simple_name)),
        1
    ),
    /**
     * For example, SUPER has ordinal 1 but resolutionType 4, and HIGH has ordinal 2 but
     * resolutionType 3.
     */
    SUPER(
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_super)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_super_desc)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_super_simple_name)),
        4
    ),
    HIGH(
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_high)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_high_desc)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_high_simple_name)),
        3
    ),
    STANDARD(
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_standard)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_standard_desc)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_standard_simple_name)),
        2
    ),
    RAW(
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_raw)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_raw_desc)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_size_raw_simple_name)),
        0
    )
}
