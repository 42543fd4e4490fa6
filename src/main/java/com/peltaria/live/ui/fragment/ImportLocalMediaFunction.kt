/*
 * Callback that hands a list of local media metadata unchanged to the upload view model's
 * importLocalMediaUris method.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.data.bean.LocalMediaMeta
import com.peltaria.live.ui.viewmodel.LiveUploadViewModel

private class ImportLocalMediaFunction(private val viewModel: LiveUploadViewModel) : Function1<List<LocalMediaMeta>, Unit> {
    override fun invoke(it: List<LocalMediaMeta>) {
        viewModel.importLocalMediaUris(it)
    }
}
