/*
 * Outcomes of the gate; only Ready carries data, the trimmed non-empty app key.
 */
package com.peltaria.lib_dji

sealed interface DjiPrerequisiteState {
    object RuntimePermissionsRequired : DjiPrerequisiteState

    object MissingAppKey : DjiPrerequisiteState

    data class Ready(val appKey: String) : DjiPrerequisiteState
}
