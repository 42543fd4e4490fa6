/*
 * A state reducer that returns a copy of the preset config state with the given sample image put
 * into its image list by the common insert helper.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.lib_common.utils.insert

class AddSampleImageReducer(private val image: PresetImage) : (PresetConfigState) -> PresetConfigState {


    override fun invoke(oldState: PresetConfigState): PresetConfigState = oldState.copy(
        imageList = oldState.imageList.insert(image)
    )

}
