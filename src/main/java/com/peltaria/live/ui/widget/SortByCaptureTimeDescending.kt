/*
 * Orders camera objects by capture time, latest first, by swapping the arguments to compareValues.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject

private class SortByCaptureTimeDescending : Comparator<CameraObject> {

    override fun compare(o1: CameraObject, o2: CameraObject) = compareValues(o2.captureTime, o1.captureTime)
}
