package com.peltaria.airetoucher.ui.dialog

/**
 * Maps 0..100 to -100..100, so 75 becomes 50.
 */
inline fun Int.transferProgress() = (this - 50) * 2

/**
 * Reverses transferProgress, so 50 becomes 75. Odd input truncates, so -1 becomes 50.
 */
inline fun Int.restoreProgress() = this / 2 + 50
