/*
 * Reducer that applies a chosen filter: it copies the filter's strength into filterStrength and
 * runs filterList through the select helper with true, matching entries by coverId.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.Filter
import com.peltaria.lib_common.utils.select

internal class UpdateFilterListUpdate(private val data: Filter) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(result: PresetConfigState): PresetConfigState {
        return result.copy(
            filterStrength = data.strength,
            filterList = result.filterList.select(true) {
                it.coverId == data.coverId
            }
        )
    }
}
