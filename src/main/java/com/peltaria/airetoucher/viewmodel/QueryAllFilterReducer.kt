/*
 * Reducer that puts the fetched filters into filterList. It stores the same list reference it was
 * given, not a copy of it.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.Filter

class QueryAllFilterReducer(private val list: ArrayList<Filter>) :
    (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState = state.copy(
        filterList = list
    )
}
