package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import kotlin.comparisons.compareValues

/**
 * Orders camera objects by capture time, newest first.
 */
internal class CaptureTimeDescending : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val itemA = a as CameraObject
        val itemB = b as CameraObject
        // Operands are swapped for newest first; a null capture time sorts last.
        return compareValues(itemB.captureTime, itemA.captureTime)
    }
}
