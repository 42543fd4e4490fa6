/*
 * Carries an object handle, its optional info and a priority, under an id that defaults to a
 * random UUID string.
 */
package com.peltaria.lib_ptp

import com.peltaria.lib_ptp.model.ObjectInfo
import java.util.UUID

data class PtpTaskParam(
    val objectId: String = UUID.randomUUID().toString(),
    val objectHandle: Int,
    val objectInfo: ObjectInfo?,
    val taskPriorityLevel: TaskPriorityLevel = TaskPriorityLevel.NORMAL
) {
    /**
     * The copy keeps the original objectId.
     */
    fun copyInJava(objectInfo: ObjectInfo?): PtpTaskParam {
        return copy(objectInfo = objectInfo)
    }
}
