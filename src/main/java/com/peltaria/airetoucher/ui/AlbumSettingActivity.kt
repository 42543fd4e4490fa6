/*
 * Shows an album's settings screen: it loads the album's config over the network each time the
 * screen resumes, keeps the last result in a field, and uses it to open a base-settings page, a
 * React Native WebView preview, or a mini program. The preview button reuses the cached config
 * when present; otherwise it reloads with a loading dialog and opens the preview once the data
 * arrives. Network work runs in an activity-owned IO scope that is cancelled in onDestroy, and
 * view updates are switched back to the main thread.
 */
package com.peltaria.airetoucher.ui

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.databinding.ActivityAlbumSettingBinding
import com.peltaria.lib_common.data.bean.AlbumConfigInfo
import com.peltaria.lib_common.data.bean.RnHardwareParams
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_common.ui.rn.RnRouter
import com.peltaria.lib_common.ui.viewbinding.ActivityViewBindingDelegate
import com.peltaria.lib_common.ui.wx.launchMiniProgram
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 专辑设置
 */
class AlbumSettingActivity : BaseActivity(R.layout.activity_album_setting) {

    internal val mBinding by ActivityViewBindingDelegate(ActivityAlbumSettingBinding::class.java, this)

    private val mAlbumId by lazy { intent.getStringExtra("albumId") }

    private val mAlbumName by lazy { intent.getStringExtra("albumName") }

    /**
     * Null until the first successful load, and each later success replaces it. It is written from
     * the IO coroutine and read by the click handlers on the main thread.
     */
    private var mAlbumConfig: AlbumConfigInfo? = null

    internal lateinit var mLoadingDialog: MiniLoadingDialog

    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later loads started from
     * onResume can still run.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(this, getString(R.string.common_loading))
        mBinding.viewBaseSetting.setOnClickListener {
            // Passes the cached config, which is still null if no load has finished yet.
            ARouter.getInstance().build("/retoucher/album_base_setting_activity")
                .withString("albumId", mAlbumId)
                .withString("albumName", mAlbumName)
                .withSerializable("albumInfo", mAlbumConfig)
                .navigation()
        }
        mBinding.tvName.text = mAlbumName
        mBinding.viewPreview.setOnClickListener {
            if (mAlbumConfig != null) {
                val param = RnHardwareParams(
                    mAlbumConfig!!.enc_broadcast_id, "live", mAlbumConfig!!
                )
                RnRouter.routeToRnPage(
                    RnRouter.RNRouterModel(
                        "WebView", extraBundle = Gson().toJson(param)
                    )
                )
            } else {
                // Passing true both shows the dialog and makes the success path open the preview,
                // so a tap made before the data arrives still reaches the preview.
                getAlbumInfo(true)
            }
        }
        mBinding.viewMoreSetting.setOnClickListener {
            launchMiniProgram("pages/authorizePhone/index?redirect=/pages/live/settings-list/index&album_id=$mAlbumId")
        }
        mBinding.tbTitleBar.setLeftClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made on the pages opened from here are picked up on
        // return.
        getAlbumInfo()
    }

    override fun onDestroy() {
        mScope.cancel()
        super.onDestroy()
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun getAlbumInfo(showLoading: Boolean = false) {
        if (showLoading) {
            mLoadingDialog.show()
        }
        mScope.launch {
            try {
                // A null album id is sent as an empty string.
                val requestWrapper = AiRetoucherApi.queryAlbumConfig(mAlbumId ?: "")
                // Executes the request on IO and converts the response body to AlbumConfigInfo
                val info = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    ensureActive()
                    // Attaches this coroutine's exception handler, if one is present, as the
                    // request group.
                    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = requestWrapper.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    // Records the expected result type on the OkHttp request so the converter can
                    // read it.
                    request.okHttpRequest.setKType(typeOf<AlbumConfigInfo>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    // Cancellation and NetException pass through unchanged. Any other converter
                    // error is wrapped in a ConvertException that carries the response.
                    try {
                        response.request.converter()
                            .onConvert<AlbumConfigInfo>(typeOf<AlbumConfigInfo>().javaType, response) as AlbumConfigInfo
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                }).await()
                // Cached before the UI switch, so a later preview tap can use it directly.
                mAlbumConfig = info
                withContext(Dispatchers.Main) {
                    mBinding.tvName.text = info.album_name
                    // Only the preview-button path navigates. Loads started from onResume just
                    // refresh the title.
                    if (showLoading) {
                        val param = RnHardwareParams(
                            info.enc_broadcast_id, "live", info
                        )
                        RnRouter.routeToRnPage(
                            RnRouter.RNRouterModel(
                                "WebView", extraBundle = Gson().toJson(param)
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a conversion error, shows the same generic toast.
                // mAlbumConfig keeps its previous value.
                withContext(Dispatchers.Main) {
                    R.string.common_request_fail.toast()
                }
            } finally {
                withContext(Dispatchers.Main) {
                    // Runs on both success and failure, but dismisses the dialog only when this
                    // call showed it.
                    if (showLoading) {
                        mLoadingDialog.dismiss()
                    }
                }
            }
        }
    }
}
