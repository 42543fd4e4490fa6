/*
 * Handles every request failure by showing one fixed toast, ignoring the scope and the error.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.utils.toast
import com.drake.net.scope.AndroidScope

object ChangeTipsErrorHandler: (AndroidScope, Throwable) -> Unit {
    override fun invoke(scope: AndroidScope, error: Throwable) {
        "请求失败".toast()
    }
}
