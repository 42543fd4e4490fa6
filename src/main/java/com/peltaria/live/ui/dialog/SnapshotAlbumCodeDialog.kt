/*
 * Shows a dialog with an album's QR code and lets the user save it to the system album. When the
 * view is created, the dialog fetches a display image from one endpoint, or draws one locally from
 * the fallback link, and then fetches a separate image to save from a second endpoint. Both
 * requests run on the IO dispatcher. Results are handed back to the main thread through
 * mDownloadBitmap, which the download button reads. All inputs arrive through the arguments bundle
 * that newInstance fills.
 */
package com.peltaria.live.ui.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.save2AlbumWithoutPermission
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogSnapshotAlbumCodeBinding
import com.drake.net.Net
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.king.zxing.util.CodeUtils
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.ByteString

/**
 * 展示相册二维码弹窗（支持从接口加载二维码和保存二维码）。
 */
class SnapshotAlbumCodeDialog : BaseDialogFragment(R.layout.dialog_snapshot_album_code) {

    private val mBinding by FragmentViewBindingDelegate(DialogSnapshotAlbumCodeBinding::class.java, this)
    /**
     * Stays null until loadQrCode finishes. Pressing download before then, or after every source
     * has failed, shows the save-failure toast.
     */
    private var mDownloadBitmap: Bitmap? = null

    /** enc_album_id：用于请求二维码资源。 */
    private val encAlbumId: String by lazy { arguments?.getString(KEY_ENC_ALBUM_ID).orEmpty() }

    /** 相册名称：用于标题与保存文件名。 */
    private val albumName: String by lazy { arguments?.getString(KEY_ALBUM_NAME).orEmpty() }

    /** 二维码备用链接：接口失败时用于本地生成兜底二维码。 */
    private val albumQrcodeUrl: String by lazy { arguments?.getString(KEY_ALBUM_QRCODE_URL).orEmpty() }

    override fun getDimAmount() = 0.45f

    override fun dialogStartEndMargin() = dp2Px(40f)

    override fun isCancellableOnTouchOutside() = true

    override fun isCancellable() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.tvAlbumName.text = albumName
        mBinding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        mBinding.tvDownload.setOnClickListener { saveQrCode() }
        loadQrCode()
    }

    /**
     * 加载二维码内容并完成页面初始渲染。
     */
    private fun loadQrCode() {
        // The job is tied to the view lifecycle, so it is cancelled if the view is destroyed
        // mid-request. The two fetches run one after the other, not in parallel.
        viewLifecycleOwner.lifecycleScope.launch {
            val displayBitmap = withContext(Dispatchers.IO) {
                // If the content endpoint gives no bitmap, a QR code is drawn locally from
                // albumQrcodeUrl. It stays null only when both sources fail.
                fetchQrBitmap(ALBUM_QRCODE_CONTENT_URL) ?: createFallbackQrBitmap()
            }
            // 保存图优先使用下载接口返回的图片；若获取失败，则兜底复用页面二维码
            val saveBitmap = withContext(Dispatchers.IO) {
                fetchQrBitmap(ALBUM_QRCODE_DOWNLOAD_URL)
            } ?: displayBitmap
            // For example, if the download endpoint fails but the local fallback worked, the
            // fallback image is what gets saved.
            mDownloadBitmap = saveBitmap
            if (displayBitmap != null) {
                mBinding.ivQr.setImageBitmap(displayBitmap)
            } else {
                "获取二维码失败".toast()
            }
        }
    }

    /**
     * 从接口获取二维码图片。
     *
     * @param path 二维码接口地址
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun fetchQrBitmap(path: String): Bitmap? {
        // A blank album id skips the network entirely, so only the local fallback can produce an
        // image.
        if (encAlbumId.isBlank()) return null
        return runCatching {
            val request = Net.get("$path?enc_album_id=$encAlbumId")
            // The globally configured interceptor, if one is set, is applied to the request before
            // it is built and executed directly on its OkHttp client.
            NetConfig.requestInterceptor?.interceptor(request)
            request.okHttpRequest.setKType(typeOf<ByteString>())
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            // Cancellation and network exceptions pass through unchanged, and any other converter
            // failure is wrapped in ConvertException. All of them are then swallowed by
            // runCatching and turned into null.
            val netResp = try {
                response.request.converter()
                    .onConvert<ByteString>(typeOf<ByteString>().javaType, response) as ByteString
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            } finally {
                // The response is closed on every path, including a failed conversion.
                response.close()
            }
            val bytes = netResp.toByteArray()
            // decodeByteArray returns null when the bytes are not a decodable image, which counts
            // as a failed fetch.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()
    }

    /**
     * 本地兜底生成二维码，保证主流程失败时仍可展示二维码。
     */
    private fun createFallbackQrBitmap(): Bitmap? {
        // The caller's default empty link means no fallback code can be generated.
        if (albumQrcodeUrl.isBlank()) return null
        return runCatching {
            // The pixel size comes from a dimension resource, so it scales with screen density.
            val size = resources.getDimensionPixelSize(R.dimen.snapshot_album_code_qr_size)
            CodeUtils.createQRCode(albumQrcodeUrl, size)
        }.getOrNull()
    }

    /**
     * 保存二维码图片到系统相册。
     */
    private fun saveQrCode() {
        val qrBitmap = mDownloadBitmap ?: run {
            R.string.common_save_fail.toast()
            return
        }
        // For example, album name Trip with id a1 gives Trip_a1.png. An empty name gives _a1.png.
        val displayName = "${albumName}_${encAlbumId}.png"
        val savedUri = save2AlbumWithoutPermission(
            qrBitmap,
            format = Bitmap.CompressFormat.PNG,
            name = displayName,
        )
        // A null URI from the save helper is treated as failure.
        if (savedUri != null) {
            R.string.common_save_success.toast()
        } else {
            R.string.common_save_fail.toast()
        }
    }

    companion object {
        /** 相册二维码内容接口（用于展示二维码图片）。 */
        private const val ALBUM_QRCODE_CONTENT_URL =
            "/cloudapi/album_live/album_qrcode/get_album_qrcode_content"

        /** 相册二维码下载接口（用于保存二维码图片）。 */
        private const val ALBUM_QRCODE_DOWNLOAD_URL =
            "/cloudapi/album_live/album_qrcode/get_album_qrcode"

        /** 构建函数参数：相册加密ID。 */
        private const val KEY_ENC_ALBUM_ID = "KEY_ENC_ALBUM_ID"

        /** 构建函数参数：相册名称。 */
        private const val KEY_ALBUM_NAME = "KEY_ALBUM_NAME"

        /** 构建函数参数：相册二维码链接（兜底）。 */
        private const val KEY_ALBUM_QRCODE_URL = "KEY_ALBUM_QRCODE_URL"

        /**
         * 创建弹窗实例。
         *
         * @param encAlbumId 用于获取二维码的加密相册ID
         * @param albumName 相册名称，用于显示与保存文件命名
         * @param albumQrcodeUrl 备用二维码链接（可为空）
         * @return [SnapshotAlbumCodeDialog] 实例
         */
        fun newInstance(
            encAlbumId: String,
            albumName: String,
            albumQrcodeUrl: String = "",
        ): SnapshotAlbumCodeDialog {
            // Every value is put into the arguments bundle rather than into fields, so the lazy
            // properties can read it back after the fragment is recreated.
            return SnapshotAlbumCodeDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_ENC_ALBUM_ID, encAlbumId)
                    putString(KEY_ALBUM_NAME, albumName)
                    putString(KEY_ALBUM_QRCODE_URL, albumQrcodeUrl)
                }
            }
        }
    }
}
