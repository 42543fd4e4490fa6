/*
 * Shows a horizontal list of filters held by a shared PresetConfigViewModel, split into two tabs:
 * tvSystemPreset shows type 1 filters and tvMyPreset shows type 2 filters. Taps, deletions and the
 * enhancement switch go only to the view model. The updated state comes back through invalidate,
 * which filters the list again using the tab flag. A long press on a type 2 item opens a popup
 * whose delete button asks for confirmation. queryFilterImage fetches a filter image as bytes on
 * IO and sets it as a bitmap on the main thread.
 */
package com.peltaria.airetoucher.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.bean.Filter
import com.peltaria.airetoucher.databinding.FragmentPresetConfigFilterBinding
import com.peltaria.airetoucher.databinding.ItemPresetConfigParamsBinding
import com.peltaria.airetoucher.viewmodel.PresetConfigViewModel
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.getFilterImageUrl
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.RadiusImageView
import com.peltaria.lib_ui.widget.popupwindow.popup.XUIPopup
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//滤镜一键美化fragment
class PresetConfigFilterFragment :
    BaseFragment(R.layout.fragment_preset_config_filter) {
    /**
     * activityViewModel scopes the instance to the activity, so the filter list and enhance state
     * are shared with anything else using the same activity view model.
     */
    private val mViewModel: PresetConfigViewModel by activityViewModel()
    private val mBinding by FragmentViewBindingDelegate(FragmentPresetConfigFilterBinding::class.java, this)

    /**
     * Tab flag: true renders type 1 filters and false renders type 2. invalidate reads it, so
     * state updates re-render whichever tab was picked last. It starts true, so the first render
     * shows the type 1 tab.
     */
    private var mSystemFilter = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created. The loaded list is rendered by invalidate, not here.
        mViewModel.queryAllFilter()
        mBinding.recycler.linear(RecyclerView.HORIZONTAL).setup {
            addType<Filter> {
                R.layout.item_preset_config_params
            }
            onBind {
                val binding = getBinding<ItemPresetConfigParamsBinding>()
                val model = getModel<Filter>()
                binding.tvPicName.text = model.name
                ImageLoader.get().loadImage(binding.ivPic, getFilterImageUrl(model.id.toString()))
                // The selected flag comes from the model, so highlighting changes only when the
                // view model emits a new list.
                binding.ivPic.isSelected = model.selected
            }
            onClick(R.id.view_content) {
                val model = getModel<Filter>()
                // The UI is not changed here; the view model updates the list and invalidate
                // rebinds it.
                mViewModel.updateFilterList(model)
            }
            onLongClick(R.id.view_content) {
                val model = getModel<Filter>()
                // Only type 2 filters offer the delete popup; a long press on a type 1 item does
                // nothing.
                if (model.type == 2) {
                    val binding = getBinding<ItemPresetConfigParamsBinding>()
                    val contentView =
                        LayoutInflater.from(requireContext())
                            .inflate(R.layout.popup_preset_filter, null)
                    val ivPic = contentView.findViewById<RadiusImageView>(R.id.iv_pic)
                    val viewDelete = contentView.findViewById<View>(R.id.view_delete)
                    ImageLoader.get()
                        .loadImage(ivPic, getFilterImageUrl(model.id.toString()))
                    val xuiPopup = XUIPopup(requireContext())
                    xuiPopup.setContentView(contentView)
                    xuiPopup.setAnimStyle(3)
                    xuiPopup.setPreferredDirection(0)
                    // The popup is anchored to the pressed item's content view.
                    xuiPopup.show(binding.viewContent)
                    viewDelete.setOnClickListener {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.retoucher_preset_delete_filter_title)
                            .setMessage(R.string.retoucher_preset_delete_filter_content)
                            .setPositive(R.string.confirm) {
                                // After deletion the shrunken list arrives through invalidate,
                                // which also shows the empty view if no type 2 filter is left.
                                mViewModel.deleteFilter(model)
                            }
                            .setNegative(R.string.cancel) {

                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                        // The popup closes as soon as delete is tapped, before the dialog is
                        // answered, so cancelling leaves nothing open.
                        xuiPopup.dismiss()
                    }
                }
            }
        }
        mBinding.tvMyPreset.setOnClickListener {
            mBinding.tvMyPreset.setTextColor(ColorUtils.getColor(R.color.text_color))
            mBinding.tvSystemPreset.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            // The import entry exists only on the type 2 tab.
            mBinding.viewImport.visibility = View.VISIBLE
            mSystemFilter = false
            withState(mViewModel) {
                // Renders from the current state right away, because invalidate runs only on the
                // next state change. For example, with a list of three type 1 filters and zero
                // type 2 filters, this shows an empty list and makes tvDataEmpty visible.
                mBinding.recycler.setModels(it.filterList.filter { filter -> filter.type == 2 })
                mBinding.tvDataEmpty.visibility =
                    if (it.filterList.any { filter -> filter.type == 2 }) View.GONE else View.VISIBLE
            }
        }
        mBinding.tvSystemPreset.setOnClickListener {
            mBinding.tvMyPreset.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvSystemPreset.setTextColor(ColorUtils.getColor(R.color.text_color))
            mBinding.viewImport.visibility = View.GONE
            mSystemFilter = true
            // The type 1 tab never shows the empty view, even when the list has no type 1 filters.
            mBinding.tvDataEmpty.visibility = View.GONE
            withState(mViewModel) {
                mBinding.recycler.setModels(it.filterList.filter { filter -> filter.type == 1 })
            }
        }
        mBinding.viewImport.setOnClickListener {
            // The positive button only copies a fixed link to the clipboard; it does not navigate
            // anywhere.
            BaseAlertDialog.newInstance()
                .setTitle(R.string.tips)
                .setMessage(R.string.retoucher_preset_import_filter_content)
                .setPositive(R.string.retoucher_preset_import_filter_copy) {
                    //复制
                    ClipboardUtils.copyText("https://cloud.example/software/live/live-setting?tabIndex=1")
                }
                .setNegative(R.string.cancel) {

                }
                .show(requireActivity().supportFragmentManager, "tips_dialog")
        }
        mBinding.ivAiSwitch.setOnClickListener {
            // The switch is not set here; its checked state follows color_enhancement.enable in
            // invalidate.
            mViewModel.updateEnhance()
        }
    }

    /**
     * Called on every state change and rebuilds the visible list from the whole filterList. The
     * empty view is touched only on the type 2 tab.
     */
    override fun invalidate() {
        super.invalidate()
        withState(mViewModel) {
            if (mSystemFilter) {
                mBinding.recycler.setModels(it.filterList.filter { filter -> filter.type == 1 })
            } else {
                mBinding.recycler.setModels(it.filterList.filter { filter -> filter.type == 2 })
                mBinding.tvDataEmpty.visibility =
                    if (it.filterList.any { filter -> filter.type == 2 }) View.GONE else View.VISIBLE
            }
            // A null enhance or a null color_enhancement shows the switch as unchecked.
            mBinding.ivAiSwitch.isChecked = it.enhance?.color_enhancement?.enable ?: false
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun queryFilterImage(view: ImageView, data: Filter) {
        // Launched in the view model's scope, so its lifetime follows the view model rather than
        // the fragment's view.
        mViewModel.viewModelScope.launch {
            try {
                val requestWrapper = AiRetoucherApi.queryFilterImage(data.id.toString(), "3")
                // Runs the request on IO and converts the response body to raw bytes
                val result = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = requestWrapper.request
                    // The global interceptor, if one is configured, may change the request before
                    // it is built and executed.
                    NetConfig.requestInterceptor?.interceptor(request)
                    // The target type is recorded on the request so the converter knows to produce
                    // a nullable ByteArray.
                    request.okHttpRequest.setKType(typeOf<ByteArray?>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter()
                            .onConvert<ByteArray>(typeOf<ByteArray?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                }).await()
                withContext(Dispatchers.Main) {
                    // A null body leaves the image view as it was.
                    result?.let {
                        view.setImageBitmap(ImageUtils.bytes2Bitmap(it))
                    }
                }
            } catch (e: Exception) {
                // Every failure, including one thrown by await, is only logged at info level, and
                // the image view keeps its previous content.
                LogUtils.i(e.toString())
            }
        }
    }
}
