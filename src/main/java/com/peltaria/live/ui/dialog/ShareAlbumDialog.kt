/*
 * Shows a bottom-sheet dialog for sharing an album. It builds a web link and a QR code bitmap for
 * that link, then offers actions to share the link as a webpage, copy it, or save the QR image.
 * The album comes from the fragment arguments set by newInstance. For SELECT_ALBUM the link
 * arrives asynchronously from the view model, so mWebUrl and mBitmap keep their initial values
 * until the callback runs. Other album types build the link at once.
 */
package com.peltaria.live.ui.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.airbnb.mvrx.fragmentViewModel
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.config.NetApiKVConfig
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.ui.wx.ShareWxItem
import com.peltaria.lib_common.ui.wx.shareWebpage
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.save2AlbumWithoutPermission
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogShareLiveBinding
import com.peltaria.live.ui.fragment.CommonLiveViewModel
import com.king.zxing.util.CodeUtils

class ShareAlbumDialog : BaseDialogFragment(R.layout.dialog_share_live) {
    private val mBinding by FragmentViewBindingDelegate(DialogShareLiveBinding::class.java, this)

    private val liveViewModel by fragmentViewModel(CommonLiveViewModel::class)

    private var mWebUrl = ""
    private var mBitmap: Bitmap? = null

    override fun dialogGravity(): Int = Gravity.BOTTOM

    override fun dialogStartEndMargin(): Int =0

    override fun isCancellableOnTouchOutside() = true

    /**
     * Read lazily on first access. If the arguments or the key are missing, the cast throws, so
     * the dialog must be created through newInstance.
     */
    private val mAlbum by lazy { arguments?.getSerializable(ARGS_KEY_DATA) as Album }

    private var mDismiss: (() -> Unit)? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mAlbum.albumType == AlbumType.SELECT_ALBUM) {
            liveViewModel.queryCollectionShare(mAlbum.encAlbumId) {
                mWebUrl = it?.share_link_url?.replace("http:", "https:") ?: ""
                // The QR side is 120dp converted to pixels.
                mBitmap = CodeUtils.createQRCode(mWebUrl, dp2Px(120f))
                mBinding.ivQr.setImageBitmap(mBitmap)
            }
        } else {
            // Builds the link from the anonymous base URL plus the album's encrypted broadcast id.
            mWebUrl = NetApiKVConfig.getAnonymousBaseUrl() + "/live-photo-client/index.html?enc_broadcast_id=" + mAlbum.liveInfo.encBroadcastId
            mBitmap = CodeUtils.createQRCode(mWebUrl, dp2Px(120f))
            mBinding.ivQr.setImageBitmap(mBitmap)
        }
        // viewWx is gone for every type except LIVE_ALBUM. viewWxC stays in the layout but is
        // invisible only for SELECT_ALBUM.
        mBinding.viewWx.isGone = mAlbum.albumType != AlbumType.LIVE_ALBUM
        mBinding.viewWxC.isInvisible = mAlbum.albumType == AlbumType.SELECT_ALBUM
        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.share)
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBinding.viewWxC.setOnClickListener {
            // The text is the begin date formatted as yyyy-MM-dd, the album name, and a fixed
            // suffix, joined by commas.
            val content = "${TimeUtils.millis2String(mAlbum.liveInfo.beginTime, "yyyy-MM-dd")},${mAlbum.albumName},现场照片直播"
            // Matches the viewShare handler except that the last argument to shareWebpage is 1
            // here and 0 there.
            shareWebpage(ShareWxItem(mWebUrl, mAlbum.albumName, content, ""), 1)
            dismissAllowingStateLoss()
        }
        mBinding.viewCopyLink.setOnClickListener {
            ClipboardUtils.copyText(mWebUrl)
            R.string.common_copy_success.toast()
            dismissAllowingStateLoss()
        }
        mBinding.viewShare.setOnClickListener {
            val content = "${TimeUtils.millis2String(mAlbum.liveInfo.beginTime, "yyyy-MM-dd")},${mAlbum.albumName},现场照片直播"
            shareWebpage(ShareWxItem(mWebUrl, mAlbum.albumName, content, ""), 0)
            dismissAllowingStateLoss()
        }
        mBinding.viewQrCode.setOnClickListener {
            // Swaps the share row for the download row. The shown code never switches them back.
            mBinding.viewShare.isGone = true
            mBinding.viewQrDown.isVisible = true
        }
        //保存二维码
        mBinding.tvDownload.setOnClickListener {
            // Does nothing while the bitmap is still null, e.g. before the SELECT_ALBUM callback.
            // A non-null return from the save counts as success.
            mBitmap?.let {
                if (save2AlbumWithoutPermission(it, format = Bitmap.CompressFormat.JPEG) != null)
                    R.string.common_qr_success.toast()
                else
                    R.string.common_qr_fail.toast()
            }
        }
    }


    companion object {
        const val ARGS_KEY_DATA = "args_key_data"
        fun newInstance(
            album: Album
        ) = ShareAlbumDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ARGS_KEY_DATA, album)
            }
        }
    }

    /**
     * Runs mDismiss after the base dismissal, so the close button and each dismissing action also
     * notify that callback.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        mDismiss?.invoke()
    }
}
