/*
 * Defines three upload modes, each pairing an icon with a short name, a display name and a
 * description loaded from app resources.
 */
package com.peltaria.live.bean

import android.graphics.drawable.Drawable

import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.peltaria.live.R

import java.util.Objects

/**
 * Every value is resolved once, when the enum class is first initialised, so resources must be
 * loadable then and later language changes are not reflected.
 */
enum class UploadMode(
    val iconRes: Drawable,
    val simpleName: String,
    val displayName: String,
    val description: String
) {
    /**
     * If any lookup returns null, Objects.requireNonNull makes class initialisation fail, which
     * leaves every constant unusable, not just this one.
     */
    AUTOMATIC_MODE(
        Objects.requireNonNull(ResourceUtils.getDrawable(R.drawable.ic_upload_mode_automatic)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_automatic_simple_name)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_automatic)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_automatic_desc)),
    ),
    MANUAL_MODE(
        Objects.requireNonNull(ResourceUtils.getDrawable(R.drawable.ic_upload_mode_manual)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_manual_simple_name)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_manual)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_manual_desc)),
    ),
    RATE_MODE(
        Objects.requireNonNull(ResourceUtils.getDrawable(R.drawable.ic_upload_mode_rate)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_rate_simple_name)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_rate)),
        Objects.requireNonNull(StringUtils.getString(R.string.upload_mode_rate_desc)),
    )
}
