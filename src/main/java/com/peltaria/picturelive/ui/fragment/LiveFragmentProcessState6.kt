/*
 * Reacts to a connect response by controlling device vibration.
 */
package com.peltaria.picturelive.ui.fragment

import com.blankj.utilcode.util.VibrateUtils
import com.peltaria.picturelive.data.bean.ConnectResponse

internal class LiveFragmentProcessState6 {

    operator fun invoke(response: ConnectResponse) {
        // A running response stops any vibration; otherwise a repeating pattern starts unless the
        // response is already initialized.
        if (response.isRunning) {
            VibrateUtils.cancel()
        } else if (!response.isInitialize) {
            VibrateUtils.vibrate(longArrayOf(0, 1000, 500, 1000, 500, 1000), 1)
        }
    }

}
