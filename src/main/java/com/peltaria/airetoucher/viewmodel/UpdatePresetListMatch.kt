/*
 * Predicate built from one preset that returns true for any AlbumPreSetBean with the same
 * topicCode.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AlbumPreSetBean

internal class UpdatePresetListMatch(
    private val model: AlbumPreSetBean
) : (AlbumPreSetBean) -> Boolean {
    override fun invoke(data: AlbumPreSetBean): Boolean {
        return data.topicCode == model.topicCode
    }
}
