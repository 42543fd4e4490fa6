/*
 * A predicate that matches a PresetImage whose id equals the given id.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PresetImage

class MatchesImageIdPredicate(private val id: String) : (PresetImage) -> Boolean {
    override fun invoke(it: PresetImage): Boolean = id == it.id
}
