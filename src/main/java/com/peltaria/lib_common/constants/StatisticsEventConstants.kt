package com.peltaria.lib_common.constants

/**
 * Analytics event ids. They are const, so their values are inlined into callers at compile time,
 * and changing one means rebuilding dependents. The upload step ids carry the SAASCN_PWA prefix,
 * unlike the LIVEPHOTO events, and come in begin/end pairs.
 */
object StatisticsEventConstants {

    /**
    eventId   				eventName 				        eventDescribe 	                 	注释
    SAASCN_APP_LIVEPHOTO_Photo_Compressed 《LivePhoto App》设备压缩照片 	                    设备压缩照片
    SAASCN_APP_LIVEPHOTO_Photo_Uploaded 	《LivePhoto App》上传照片到云 	                    设备上传照片到云
     */

    const val SOURCE = "livephoto_app"

    /**
     * 拍摄指令发出
     */
    const val PHOTO_CAPTURED = "SAASCN_APP_LIVEPHOTO_Photo_Captured"

    /**
     * 设备压缩照片
     */
    const val PHOTO_COMPRESSED = "SAASCN_APP_LIVEPHOTO_Photo_Compressed"

    /**
     * 设备上传照片到云
     */
    const val PHOTO_UPLOADED = "SAASCN_APP_LIVEPHOTO_Photo_Uploaded"

    /**
     * PTP 错误
     */
    const val PTP_ERROR = "SAASCN_APP_LIVEPHOTO_PTP_Error"

    /**
     * 上传步骤 1 开始
     */
    const val UPLOAD_STEP1_START = "SAASCN_PWA_Uploadphotos_step1_begin"

    /**
     * 上传步骤 1 完成
     */
    const val UPLOAD_STEP1_END = "SAASCN_PWA_Uploadphotos_step1_end"

    /**
     * 上传步骤 2 开始
     */
    const val UPLOAD_STEP2_START = "SAASCN_PWA_Uploadphotos_step2_begin"

    /**
     * 上传步骤 2 完成
     */
    const val UPLOAD_STEP2_END = "SAASCN_PWA_Uploadphotos_step2_end"

    /**
     * 上传步骤 3 开始
     */
    const val UPLOAD_STEP3_START = "SAASCN_PWA_Uploadphotos_step3_begin"

    /**
     * 上传步骤 3 完成
     */
    const val UPLOAD_STEP3_END = "SAASCN_PWA_Uploadphotos_step3_end"

}
