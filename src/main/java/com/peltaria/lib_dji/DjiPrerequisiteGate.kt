/*
 * Checks permissions before the app key, so missing permissions win even when the key is blank;
 * Ready gets the key trimmed of whitespace.
 */
package com.peltaria.lib_dji

object DjiPrerequisiteGate {
    fun evaluate(prerequisites: DjiPrerequisites): DjiPrerequisiteState {
        if (!prerequisites.runtimePermissionsGranted) {
            return DjiPrerequisiteState.RuntimePermissionsRequired
        }
        val trimmedAppKey = prerequisites.appKey.trim()
        if (trimmedAppKey.isEmpty()) {
            return DjiPrerequisiteState.MissingAppKey
        }
        return DjiPrerequisiteState.Ready(appKey = trimmedAppKey)
    }
}
