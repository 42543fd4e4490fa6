/*
 * Two app-wide constants: the web address shown in AI upload mode and the device number used for a
 * camera without a serial.
 */
package com.peltaria.lib_common.constants

import com.peltaria.lib_network.utils.ApiUrls

object Constant {
    /** AI 上传模式下提示摄影师在浏览器打开的网页地址 */
    const val WEB_SERVER_ADDRESS = ApiUrls.WWW_BASE_URL

    /** 相机没有序列号时使用的默认设备号 */
    const val DEFAULT_UDID = "0000000000000000"
}
