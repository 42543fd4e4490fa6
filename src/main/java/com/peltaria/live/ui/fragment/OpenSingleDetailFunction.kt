/*
 * Function object that passes a CameraObject on to the fragment's openSingleDetail method.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.CameraObject

internal class OpenSingleDetailFunction(private val fragment: LiveUploadFragment) : (CameraObject) -> Unit {
    override fun invoke(p1: CameraObject) {
        fragment.openSingleDetail(p1)
    }
}
