/*
 * Integer codes for a correction status: failure is -1, and the other states run from 0 to 3.
 */
package com.peltaria.lib_common.constants

const val CORRECT_STATUS_FAIL = -1

const val CORRECT_STATUS_INTI = 0

const val CORRECT_STATUS_PROGRESS = 1

const val CORRECT_STATUS_FINISH = 2

const val CORRECT_STATUS_OFF = 3
