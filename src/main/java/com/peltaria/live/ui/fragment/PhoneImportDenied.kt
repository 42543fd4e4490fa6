/*
 * Callable that shows the same album-permission-denied toast as GalleryDeniedToast.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R

object PhoneImportDenied : () -> Unit {
    override fun invoke() {
        toast(R.string.common_permission_denied_album)
    }
}
