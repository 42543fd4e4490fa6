/*
 * Age checks against the current clock, and English ordinal suffixes for days of the month.
 */
@file:JvmName("TimeUtilsKt")

package com.peltaria.lib_common.utils

fun isOver30Days(time: Long): Boolean {
    val currentTime = System.currentTimeMillis()
    // The 30L makes the product Long, since 2,592,000,000 would exceed the Int maximum. A future
    // time gives a negative difference, so the check returns false.
    val thirtyDaysInMillis = 30L * 24 * 60 * 60 * 1000
    val timeDifference = currentTime - time

    return timeDifference > thirtyDaysInMillis
}

fun isOver15Days(time: Long): Boolean {
    val currentTime = System.currentTimeMillis()
    // Despite its name, this holds 15 days, which is 1,296,000,000 ms.
    val thirtyDaysInMillis = 15L * 24 * 60 * 60 * 1000
    val timeDifference = currentTime - time

    return timeDifference > thirtyDaysInMillis
}
fun getDayOfMonthSuffix(day: Int): String {
    // 11, 12 and 13 fall through to "th".
    return when (day) {
        1, 21, 31 -> "st"
        2, 22 -> "nd"
        3, 23 -> "rd"
        else -> "th"
    }
}
