/*
 * Turns a customer position from the network layer into the point info used by the live UI.
 */
package com.peltaria.live.ui

import com.peltaria.lib_network.model.CustomerPositionBean

internal object LiveUploadPointInfoMapper {

    fun from(position: CustomerPositionBean?): LiveUploadPointInfo? {
        if (position == null) return null

        // Blank text becomes null, e.g. a positionName of "  " yields null, so the UI only checks
        // for null.
        return LiveUploadPointInfo(
            positionName = position.positionName.ifBlank { null },
            modeName = position.templateName.ifBlank { null },
        )
    }
}
