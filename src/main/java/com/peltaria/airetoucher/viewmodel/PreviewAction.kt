/*
 * Runs the preview request inside a Net scope and passes any thrown error to PreviewErrorHandler,
 * which decides whether to report a failure.
 */
package com.peltaria.airetoucher.viewmodel

import com.drake.net.utils.scope

class PreviewAction(
    private val state: PresetConfigState,
    private val viewModel: PresetConfigViewModel,
    private val id: String
) {

    suspend operator fun invoke() {

        scope {
            RequestPreviewAction(state, viewModel, id).invoke(this)
        }.catch {
            PreviewErrorHandler(viewModel).invoke(this, it)
        }

    }

}
