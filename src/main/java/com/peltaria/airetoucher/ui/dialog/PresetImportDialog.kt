/*
 * Shows a bottom-sheet dialog that collects a preset code and a preset name and sends them to the
 * server. The confirm button trims both inputs and rejects blank ones. It then builds an
 * ImportPreSetBean and passes it to importMTPreset, which runs a hand-built network call inside
 * the activity-scoped view model's coroutine scope. On success the bean goes to the callback
 * registered with setSelectCallBack and the dialog closes. On failure, known server error tags are
 * mapped to specific toast messages.
 */
package com.peltaria.airetoucher.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.ImportPreSetBean
import com.peltaria.airetoucher.databinding.DialogImportPresetBinding
import com.peltaria.airetoucher.viewmodel.AiRetoucherConfigViewModel
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_ui.utils.StatusBarUtils
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.exception.ResponseException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PresetImportDialog : BaseBottomSheetDialogFragment(R.layout.dialog_import_preset) {

    private val mBinding by FragmentViewBindingDelegate(DialogImportPresetBinding::class.java, this)
    private val mViewModel: AiRetoucherConfigViewModel by activityViewModel()

    /**
     * Set through setSelectCallBack; while it is null, a successful import only dismisses the
     * dialog.
     */
    private var mSelectData: ((ImportPreSetBean) -> Unit)? = null

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"

        /**
         * Attaches an empty Bundle; nothing here ever stores a value under ARGS_KEY_DATA.
         */
        fun newInstance(): PresetImportDialog {
            val fragment = PresetImportDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    fun setSelectCallBack(callable: (ImportPreSetBean) -> Unit) {
        mSelectData = callable
    }


    override fun getContentMinHeight(): Int {
        // Uses integer math: a third of the screen height minus the navigation bar height, e.g. a
        // 2400 px screen with a 120 px bar gives 800 - 120 = 680 px.
        return ScreenUtils.getScreenHeight() * 1 / 3 - StatusBarUtils.getNavigationBarHeight(
            requireContext()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.params_re_setting)

        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBinding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Shows the raw, untrimmed length over 8, e.g. "ab " shows 3/8; this watcher
                    // only displays the count and does not enforce the limit.
                    mBinding.tvNameNum.text = "${s.length}/8"
                }
            }

        })
        mBinding.tvSure.setOnClickListener {
            // Both values are trimmed first, so whitespace-only input counts as blank. The code is
            // checked before the name, so at most one toast appears per tap.
            val code = mBinding.etCode.text.toString().trim()
            val name = mBinding.etName.text.toString().trim()
            if (code.isBlank()) {
                ToastUtils.showLong(R.string.ai_retoucher_preset_code_tip)
                return@setOnClickListener
            }
            if (name.isBlank()) {
                ToastUtils.showLong(R.string.ai_retoucher_preset_name_tip)
                return@setOnClickListener
            }
            val data = ImportPreSetBean()
            data.topicCode = code
            data.topicName = name
            importMTPreset(data)
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun importMTPreset(data: ImportPreSetBean) {
        // Launches in the view model's scope rather than the dialog's, so the callback and dismiss
        // below still run if the dialog is closed while the request is in flight.
        mViewModel.viewModelScope.launch {
            try {
                val requestWrapper = AiRetoucherApi.importMTPreset(data)
                // Runs the request on IO and converts the response body to a String
                val deferred: Deferred<String?> = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = requestWrapper.request
                    // A globally configured interceptor, if any, runs before the request is built,
                    // so its changes are included in the call.
                    NetConfig.requestInterceptor?.interceptor(request)
                    // Records String? as the expected result type on the request, matching the
                    // type handed to the converter below.
                    request.okHttpRequest.setKType(typeOf<String?>())
                    val okHttpRequest = request.buildRequest()
                    // execute() blocks the thread, which is why this block runs on Dispatchers.IO.
                    val response = request.okHttpClient.newCall(okHttpRequest).execute()
                    try {
                        // Cancellation and NetException pass through unchanged; any other
                        // converter failure is wrapped in a ConvertException that carries the
                        // response.
                        response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                })
                // The returned string is discarded; only whether await throws decides between the
                // success path and the catch block.
                deferred.await()
                // Switches to the main thread because the callback and dismissAllowingStateLoss
                // work with UI.
                withContext(Dispatchers.Main) {
                    mSelectData?.invoke(data)
                    dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                // Server error codes: name already exists / invalid preset
                val errorMsg = when {
                    // Tags are compared as strings; a ResponseException with any other tag, and
                    // every other exception type, falls through to the generic request-failed
                    // message.
                    e is ResponseException && e.tag == "429053" -> {
                        R.string.retoucher_preset_name_exist_tip
                    }

                    e is ResponseException && e.tag == "21003" -> {
                        R.string.retoucher_preset_import_error
                    }

                    else -> {
                        R.string.common_request_fail
                    }
                }
                errorMsg.toast()
            }

        }
    }
}
