/*
 * Declares an empty marker interface with no members.
 */
package com.peltaria.lib_ptp.commands

internal interface ResetApplicationModeAction
