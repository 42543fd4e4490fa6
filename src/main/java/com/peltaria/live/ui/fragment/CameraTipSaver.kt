/*
 * Callback that stores true under the supplied key in the default SPUtils preferences when
 * invoked.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.SPUtils

private class CameraTipSaver(private val tipKey: String) : Function0<Unit> {
    override fun invoke() {
        SPUtils.getInstance().put(tipKey, true)
    }
}
