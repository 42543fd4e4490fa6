/*
 * Maps each camera focus mode to the string resource shown for it in the drone preview.
 */
package com.peltaria.live.ui

import androidx.annotation.StringRes
import com.peltaria.lib_dji.DjiFocusMode
import com.peltaria.live.R

@StringRes
fun DjiFocusMode.displayTextRes(): Int {
    // The when has no else branch, so a new DjiFocusMode value needs a branch here before this
    // compiles.
    return when (this) {
        DjiFocusMode.MANUAL -> R.string.drone_focus_mode_mf
        DjiFocusMode.AF -> R.string.drone_focus_mode_af
        DjiFocusMode.AFC -> R.string.drone_focus_mode_afc
        DjiFocusMode.FINE_TUNE -> R.string.drone_focus_mode_fine_tune
        DjiFocusMode.UNKNOWN -> R.string.drone_focus_mode_unknown
    }
}
