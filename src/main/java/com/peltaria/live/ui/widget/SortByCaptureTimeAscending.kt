/*
 * Orders camera objects by capture time, earliest first, using compareValues, which ranks null
 * lowest.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject

private class SortByCaptureTimeAscending : Comparator<CameraObject> {

    override fun compare(o1: CameraObject, o2: CameraObject) = compareValues(o1.captureTime, o2.captureTime)
}
