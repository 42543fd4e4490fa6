/*
 * Fills the live screen's tvFtpInfo view with FTP connection details each time it is called with a
 * LiveState, since the class is itself a function from LiveState to Unit. The server address comes
 * from the camera connection info fixed at construction, and port, user name and password come
 * from the state's FTP config. When either source is missing, the text is cleared.
 */
package com.peltaria.picturelive.ui.fragment

import android.widget.TextView
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.peltaria.picturelive.R
import com.peltaria.picturelive.data.bean.ConnectResponse
import com.peltaria.picturelive.domain.LiveState
import com.peltaria.picturelive.utils.isUS

class FtpInfoRenderer(
    private val cameraConnectInfo: ConnectResponse?,
    private val fragment: LiveFragment
) : (LiveState) -> Unit {

    override fun invoke(state: LiveState) {
        val ftpConfig = state.ftpConfig
        val serverAddress = cameraConnectInfo?.serverInfo?.serverIpAddress
        if (ftpConfig == null || serverAddress.isNullOrEmpty()) {
            fragment.mBinding.tvFtpInfo.text = ""
            return
        }
        // When isUS() holds, the text size is set to 19 pt converted to pixels and then to sp,
        // before the spans are built.
        if (isUS()) {
            fragment.mBinding.tvFtpInfo.textSize =
                ConvertUtils.px2sp(AdaptScreenUtils.pt2Px(19f)).toFloat()
        }
        // The header string is drawn in color_7b, followed by a 30 px space and then the
        // tip_ftp_info template filled in order with address, port, user name and password.
        SpanUtils
            .with(fragment.mBinding.tvFtpInfo as TextView)
            .append(StringUtils.getString(R.string.tip_ftp_info_head))
            .setForegroundColor(ColorUtils.getColor(R.color.color_7b))
            .appendSpace(30)
            .append(
                StringUtils.format(
                    StringUtils.getString(R.string.tip_ftp_info),
                    serverAddress,
                    ftpConfig.port,
                    ftpConfig.userName,
                    ftpConfig.password
                )
            ).create()
    }
}
