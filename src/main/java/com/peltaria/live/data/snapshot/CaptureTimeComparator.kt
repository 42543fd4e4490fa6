/*
 * Comparator that orders camera objects by captureTime, earliest first.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject

private class CaptureTimeComparator : Comparator<CameraObject> {
    override fun compare(a: CameraObject, b: CameraObject) = compareValues(
        a.captureTime, b.captureTime
    )
}
