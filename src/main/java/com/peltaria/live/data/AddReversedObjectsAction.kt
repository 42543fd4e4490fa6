/*
 * Deferred action that gives the operator a list of camera objects in reverse order when invoked.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

/**
 * 用于 [PtpCameraOperatorImpl.importHistoryObjectList]，
 * 将对象列表反序后批量加入内部列表。
 */
internal class AddReversedObjectsAction(
    private val impl: PtpCameraOperatorImpl,
    private val objectListWithInfo: List<CameraObject>,
) : () -> Unit {
    override fun invoke() {
        // reversed() builds a new list, so the captured list keeps its order; [a, b, c] reaches
        // addObjectList as [c, b, a].
        val reversedList = objectListWithInfo.reversed()
        impl.addObjectList(reversedList)
    }
}
