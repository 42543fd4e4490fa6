/*
 * Reports a failed preview by showing a toast and setting the image preview status to FAILED.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.bean.PreviewStatus
import com.drake.net.scope.AndroidScope

class PreviewErrorHandler(private val viewModel: PresetConfigViewModel) {

    operator fun invoke(scope: AndroidScope, it: Throwable) {

        // 捕捉到取消异常时, 不需要设置预览错误
        if ("Canceled" != it.cause?.message) {

            viewModel.showToast(R.string.retoucher_preview_failed_tip)

            viewModel.updateImagePreviewStatus(PreviewStatus.FAILED)
        }

    }

}
