/*
 * A dialog shows a download link as text and as a QR code, copies the link to the clipboard, and
 * saves the QR image to the album. newInstance puts the link in the fragment arguments, and
 * onViewCreated reads it from there. The QR bitmap is rendered once, then shown and reused by the
 * save button.
 */
package com.peltaria.live.ui.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ClipboardUtils
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.save2AlbumWithoutPermission
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogPurchasedDownloadLinkBinding
import com.king.zxing.util.CodeUtils

/**
 * 展示下载链接及其二维码的dialog
 */
class PurchasedDownloadLinkDialog :
    BaseDialogFragment(R.layout.dialog_purchased_download_link) {

    private val mBinding: DialogPurchasedDownloadLinkBinding by FragmentViewBindingDelegate(
        DialogPurchasedDownloadLinkBinding::class.java,
        this
    )

    /**
     * Holds the bitmap rendered in onViewCreated, so the saved image is the same one that is
     * displayed.
     */
    private var mBitmap: Bitmap? = null

    /**
     * This is empty when the arguments or the key are missing. Being lazy, it is first read in
     * onViewCreated, after newInstance has set the arguments.
     */
    private val mDownloadLink: String by lazy {
        arguments?.getString(KEY_DOWNLOAD_LINK) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.tvLink.text = mDownloadLink
        // The QR side length is 128dp converted to pixels.
        mBitmap = CodeUtils.createQRCode(mDownloadLink, dp2Px(128f))
        mBinding.ivQr.setImageBitmap(mBitmap)

        mBinding.ivClose.setOnClickListener { dismissAllowingStateLoss() }

        mBinding.tvCopyLink.setOnClickListener {
            ClipboardUtils.copyText(mDownloadLink)
            R.string.common_copy_success.toast()
        }

        mBinding.tvDownloadQr.setOnClickListener {
            // A null bitmap, or a null result from the save call, both show the failure toast.
            if (mBitmap?.let { save2AlbumWithoutPermission(it, format = Bitmap.CompressFormat.JPEG) } != null) {
                R.string.common_qr_success.toast()
            } else {
                R.string.common_qr_fail.toast()
            }
        }
    }

    override fun dialogStartEndMargin() = dp2Px(48f)

    override fun isCancellable() = true

    override fun isCancellableOnTouchOutside() = true

    companion object {

        /**
         * The same key is written by newInstance and read by mDownloadLink.
         */
        private const val KEY_DOWNLOAD_LINK = "args_key_link"

        /**
         * Passing the link through arguments keeps it when the system recreates the fragment.
         */
        fun newInstance(
            downloadLink: String
        ): PurchasedDownloadLinkDialog {
            val dialog = PurchasedDownloadLinkDialog()
            dialog.arguments = Bundle().apply {
                putString(KEY_DOWNLOAD_LINK, downloadLink)
            }
            return dialog
        }
    }
}
