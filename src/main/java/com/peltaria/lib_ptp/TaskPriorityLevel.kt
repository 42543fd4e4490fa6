package com.peltaria.lib_ptp

enum class TaskPriorityLevel(val priority: Int) {
    // 一般任务优先级
    NORMAL(1),

    // 较高优先级
    MIDDLE(5),

    // 高优先级
    HIGH(7),

    // 动态增加优先级
    INCREMENT(10)
}
