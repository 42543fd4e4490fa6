/*
 * Fills the FTP connection panel of LiveUploadFragment from the camera connect response and a
 * LiveState. The IP line is always written, falling back to a Wi-Fi tip string when there is no
 * server address. Port, user name and password are written only once the state carries an FTP
 * config.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.R
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.ui.viewmodel.LiveState

class RenderFtpInfoAction(
    private val cameraConnectInfo: ConnectResponse,
    private val fragment: LiveUploadFragment,
) : (LiveState) -> Unit? {
    // Yields null when no FTP config is available yet
    override fun invoke(state: LiveState): Unit? {
        val ftpConfig = state.ftpConfig
        // A missing serverInfo and a null address both select the fallback string.
        val serverIp = cameraConnectInfo.serverInfo?.serverIpAddress
            ?: fragment.getString(R.string.live_live_ftp_tip_wif)
        fragment.binding.viewFtpConnect.tvFtpIp.text =
            fragment.getString(R.string.live_live_ftp_tip1, serverIp)
        if (ftpConfig != null) {
            fragment.binding.viewFtpConnect.tvFtpPort.text =
                fragment.getString(R.string.live_live_ftp_tip2, ftpConfig.port.toString())
            fragment.binding.viewFtpConnect.tvFtpName.text =
                fragment.getString(R.string.live_live_ftp_tip3, ftpConfig.userName)
            fragment.binding.viewFtpConnect.tvFtpPassword.text =
                fragment.getString(R.string.live_live_ftp_tip4, ftpConfig.password)
            return Unit
        }
        return null
    }
}
