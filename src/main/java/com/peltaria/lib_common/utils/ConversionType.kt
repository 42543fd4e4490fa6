/*
 * String constants for conversion event types, each equal to its name.
 */
package com.peltaria.lib_common.utils

object ConversionType {
    const val APP_ACTIVE = "APP_ACTIVE"
    const val APP_RE_ACTIVE = "APP_RE_ACTIVE"
    const val APP_REGISTER = "APP_REGISTER"
    const val APP_ADDICTION = "APP_ADDICTION"
}
