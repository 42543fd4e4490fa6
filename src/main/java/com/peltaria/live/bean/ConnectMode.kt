/*
 * Lists the connection modes with display labels; PTP and FTP take theirs from string resources.
 */
package com.peltaria.live.bean

import com.blankj.utilcode.util.StringUtils
import com.peltaria.live.R

enum class ConnectMode(val displayName: String) {
    PTP(StringUtils.getString(R.string.connect_mode_ptp)),
    FTP(StringUtils.getString(R.string.connect_mode_ftp)),
    DJI("DJI")
}
