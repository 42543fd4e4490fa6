package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

/**
 * 比较两个CameraObject对象的拍摄时间。
 *
 * 这个类的实例用于按拍摄时间对CameraObject对象排序。
 *
 * @param o 要比较的第一个CameraObject对象。
 * @param o1 要比较的第二个CameraObject对象。
 * @return 返回一个int值，表示这两个对象的拍摄时间是相同、较早还是较晚。
 *         如果返回0，表示这两个时间相同，即没有差异。
 */
internal class BatchUploadComparator : Comparator<CameraObject> {
    override fun compare(o: CameraObject, o1: CameraObject): Int {
        // Sorts by capture time, earliest first; compareValues places a null time before any
        // other.
        return compareValues(o.captureTime, o1.captureTime)
    }

}
