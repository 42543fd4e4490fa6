/*
 * Orders queued actions for a priority queue.
 */
package com.peltaria.lib_ptp

class Task(
    private val priority: Int = 1,
    private val enqueueOrder: Int = 1,
    val action: PtpAction
) :
    Comparable<Task> {

    /**
     * 比较任务，优先级高的先执行（数值越大优先级越高），同时优先级一样的，先进的队列先执行
     * */
    override fun compareTo(other: Task): Int {
        if (priority != other.priority)
            // Higher priority sorts first: 7 against 5 gives -2.
            return other.priority - priority

        // Ties go by enqueue order, earlier first.
        return enqueueOrder - other.enqueueOrder
    }
}
