/*
 * Runs the sample image load inside the Net library's scope builder and passes that scope to the
 * load as its coroutine scope.
 */
package com.peltaria.airetoucher.viewmodel

import com.drake.net.utils.scope

class OpenSampleImageAction(
    private val viewModel: PresetConfigViewModel,
    private val state: PresetConfigState
) {

    suspend operator fun invoke() {
        scope {
            LoadSampleImageAction(viewModel, state).invoke(this)
        }
    }

}
