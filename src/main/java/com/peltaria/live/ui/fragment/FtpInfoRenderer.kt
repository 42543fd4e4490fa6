/*
 * Fills the fragment's FTP connect panel from a LiveState: the IP line is written on every call,
 * while the port, user name and password lines depend on the state's ftpConfig.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.R
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.ui.viewmodel.LiveState

internal class FtpInfoRenderer(private val cameraConnectInfo: ConnectResponse?, private val fragment: LiveFragment) :
    (LiveState) -> Unit? {
    /**
     * Returns null when ftpConfig is null and Unit otherwise, because the result is that of the
     * inner safe call.
     */
    override fun invoke(it: LiveState): Unit? {
        return it.ftpConfig.let { ftpConfig ->
            val ftpIp =
                cameraConnectInfo?.serverInfo?.serverIpAddress
                    ?: fragment.getString(R.string.live_live_ftp_tip_wif)
            fragment.mBinding.viewFtpConnect.tvFtpIp.text =
                fragment.getString(R.string.live_live_ftp_tip1, ftpIp)
            // With no ftpConfig, the port, name and password views keep whatever text they already
            // held.
            ftpConfig?.let {
                fragment.mBinding.viewFtpConnect.tvFtpPort.text =
                    fragment.getString(R.string.live_live_ftp_tip2, it.port.toString())
                fragment.mBinding.viewFtpConnect.tvFtpName.text =
                    fragment.getString(R.string.live_live_ftp_tip3, it.userName.toString())
                fragment.mBinding.viewFtpConnect.tvFtpPassword.text =
                    fragment.getString(R.string.live_live_ftp_tip4, it.password.toString())
            }
        }
    }
}
