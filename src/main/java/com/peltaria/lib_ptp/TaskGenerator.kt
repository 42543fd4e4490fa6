/*
 * Builds Tasks with a global, ever-increasing enqueue order starting at 1. It tracks the highest
 * priority handed out, so each INCREMENT task outranks every task created before it.
 */
package com.peltaria.lib_ptp

object TaskGenerator {

    private var enqueueOrder = 0
    private var curMaxPriority = TaskPriorityLevel.NORMAL.priority

    /**
     * 创建任务
     * @param action 任务指令
     * @param priorityLevel 优先级
     * */
    fun createTask(action: PtpAction, priorityLevel: TaskPriorityLevel = TaskPriorityLevel.NORMAL): Task {
        enqueueOrder++
        var priority = priorityLevel.priority
        if (curMaxPriority < priority) {
            curMaxPriority = priority
        }
        if (priorityLevel == TaskPriorityLevel.INCREMENT) {
            // For example, the first INCREMENT task gets 11 and the next gets 12, since
            // curMaxPriority was first raised to 10.
            priority = curMaxPriority + 1
            curMaxPriority = priority
        }
        return Task(priority, enqueueOrder, action)
    }
}
