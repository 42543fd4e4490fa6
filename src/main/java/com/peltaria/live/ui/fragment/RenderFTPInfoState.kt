/*
 * Fills the FTP connection panel. The IP line is always set, falling back to the
 * live_live_ftp_tip_wif string when no server address is known. Port, user name and password are
 * written only when the state holds an FTP config, and a null field prints as "null". Returns null
 * without that config and Unit otherwise.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.R
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.ui.viewmodel.SnapshotLiveState

internal fun SnapshotLiveFragmentFragment.renderFTPInfoState(
    cameraConnectInfo: ConnectResponse?,
    liveState: SnapshotLiveState
): Unit? {
    val ftpConfig = liveState.ftpConfig
    val ip = cameraConnectInfo?.serverInfo?.serverIpAddress
        ?: getString(R.string.live_live_ftp_tip_wif)
    mBinding.viewFtpConnect.tvFtpIp.text = getString(R.string.live_live_ftp_tip1, ip)
    ftpConfig ?: return null
    with(mBinding.viewFtpConnect) {
        tvFtpPort.text = getString(R.string.live_live_ftp_tip2, ftpConfig.port.toString())
        tvFtpName.text = getString(R.string.live_live_ftp_tip3, ftpConfig.userName.toString())
        tvFtpPassword.text =
            getString(R.string.live_live_ftp_tip4, ftpConfig.password.toString())
    }
    return Unit
}
