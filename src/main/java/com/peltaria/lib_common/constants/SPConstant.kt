/*
 * Key strings for stored settings; three end in an underscore, while the rest equal their own
 * constant names.
 */
package com.peltaria.lib_common.constants

const val SP_CAMERA_TIME_TIPS = "SP_CAMERA_TIME_TIPS_"

const val SP_LAUNCH_WX = "SP_LAUNCH_WX"

const val SP_PIC_ORIGIN = "SP_PIC_ORIGIN_"

const val SP_LIVE_UPLOAD_PHOTO = "SP_LIVE_UPLOAD_PHOTO"

const val SP_LIVE_SCAN_ALL_PHOTO = "SP_LIVE_SCAN_ALL_PHOTO"

const val SP_USER_ROLE = "SP_USER_ROLE"
