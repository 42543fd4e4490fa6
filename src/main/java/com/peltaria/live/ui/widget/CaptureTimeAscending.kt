package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import kotlin.comparisons.compareValues

/**
 * Orders camera objects by capture time, oldest first.
 */
internal class CaptureTimeAscending : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val itemA = a as CameraObject
        val itemB = b as CameraObject
        // compareValues treats null as smallest, so null capture times sort first.
        return compareValues(itemA.captureTime, itemB.captureTime)
    }
}
