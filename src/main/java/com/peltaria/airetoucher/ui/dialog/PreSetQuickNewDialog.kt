/*
 * Shows a bottom sheet where the user picks one preset for a set of retouch parameters, renames or
 * deletes their own presets, and gets the choice back through a callback. newInstance puts the
 * parameters bean, the full preset list and an album id into the arguments. onViewCreated reads
 * them into mutable fields and builds two lists: system presets of the selected category in a
 * grid, and user presets in a linear list. Both lists draw their highlight from the shared
 * mSelect, so a tap in either list updates mSelect and rebinds the other list. Rename and delete
 * run network calls in the activity view model's scope, then patch mAllAlbumSet on the main thread
 * and rebind the user list.
 */
package com.peltaria.airetoucher.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ClickUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiParamsBean
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.databinding.DialogQuickNewPresetBinding
import com.peltaria.airetoucher.databinding.ItemMyPresetBinding
import com.peltaria.airetoucher.databinding.ItemPresetQuickBinding
import com.peltaria.airetoucher.enums.AlbumUserRole
import com.peltaria.airetoucher.ui.PresetConfigActivity
import com.peltaria.airetoucher.viewmodel.AiRetoucherConfigViewModel
import com.peltaria.lib_common.event.UpdatePresetConfig
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.drake.brv.utils.addType
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.drake.brv.utils.staggered
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.exception.ResponseException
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
import org.greenrobot.eventbus.EventBus

/**
 * 修图面板底部选择预设标签弹窗
 */
class PreSetQuickNewDialog : BaseBottomSheetDialogFragment(R.layout.dialog_quick_new_preset) {

    private val mBinding: DialogQuickNewPresetBinding by FragmentViewBindingDelegate(DialogQuickNewPresetBinding::class.java, this)
    /**
     * Obtained through Mavericks activityViewModel, so it is shared with the hosting activity; its
     * viewModelScope, not this fragment's, runs the edit and delete requests.
     */
    private val mViewModel: AiRetoucherConfigViewModel by activityViewModel()

    /**
     * Working copy of the chosen parameters. Taps write topicCode and topicName into it, both
     * adapters compare rows against its topicCode, and the confirm button hands it to mSelectData.
     */
    internal var mSelect = AiParamsBean()
    /**
     * Topic code of the selection when the sheet opened, kept unchanged by later taps. The user
     * list protects this entry from deletion, and renaming it posts UpdatePresetConfig.
     */
    internal var mUserTopicCode = ""
    internal var mAlbumId = ""
    /**
     * getList and getMyList filter this list again on each call; delete replaces it with a
     * shortened copy rather than removing from it in place.
     */
    internal var mAllAlbumSet: List<AlbumPreSetBean> = ArrayList()

    private var mDialog: BaseAlertDialog? = null

    /**
     * Called with mSelect on confirm, or with null when the preset that is currently selected gets
     * deleted.
     */
    internal var mSelectData: ((AiParamsBean?) -> Unit)? = null

    fun setSelectCallBack(callable: ((AiParamsBean?) -> Unit)) {
        this.mSelectData = callable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must come from newInstance: the data and list casts throw when their keys
        // are missing, while a missing album id falls back to an empty string.
        mAlbumId = arguments?.getString(ARGS_ALBUM_ID) ?: ""
        mSelect = arguments?.getSerializable(ARGS_KEY_DATA) as AiParamsBean
        mUserTopicCode = mSelect.topicCode
        mAllAlbumSet = arguments?.getSerializable(ARGS_KEY_LIST) as ArrayList<AlbumPreSetBean>

        // Only the owner role gets the create entry and the edit and delete icons; other roles see
        // the owner's presets read-only, with viewAddPreset disabled.
        if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
            mBinding.tvMySet.text = getString(R.string.my_preset)
            mBinding.ivAdd.visibility = View.VISIBLE
            mBinding.tvCreate.visibility = View.VISIBLE
            mBinding.viewAddPreset.isEnabled = true
        } else {
            mBinding.tvMySet.text = getString(R.string.owner_preset)
            mBinding.ivAdd.visibility = View.GONE
            mBinding.tvCreate.visibility = View.GONE
            mBinding.viewAddPreset.isEnabled = false
        }

        mBinding.recyclerPreset
            .staggered(spanCount = 2)
            .setup {
                addType<AlbumPreSetBean>(R.layout.item_preset_quick)
                onBind {
                    val itemBinding = getBinding<ItemPresetQuickBinding>()
                    val model = getModel<AlbumPreSetBean>()
                    itemBinding.tvName.text = model.topicName

                    if (model.topicCode == mSelect.topicCode) {
                        itemBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect_select)
                    } else {
                        itemBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect)
                    }

                    // Selecting here redraws this grid to move the highlight, then resets the user
                    // list's models so any highlight there clears as well.
                    itemBinding.viewContent.setOnClickListener {
                        mSelect.topicCode = model.topicCode
                        mSelect.topicName = model.topicName
                        notifyDataSetChanged()
                        mBinding.recyclerMyPreset.setModels(getMyList())
                    }
                }
            }
            .setModels(getList())

        mBinding.recyclerMyPreset
            .linear()
            .setup {
                addType<AlbumPreSetBean>(R.layout.item_my_preset)
                onBind {
                    val itemBinding = getBinding<ItemMyPresetBinding>()
                    val model = getModel<AlbumPreSetBean>()
                    itemBinding.tvName.text = model.topicName

                    if (model.topicCode == mSelect.topicCode) {
                        itemBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect_select)
                    } else {
                        itemBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect)
                    }

                    // For the owner, the entry matching mUserTopicCode keeps its delete icon
                    // INVISIBLE and disabled, which keeps row spacing the same as other rows.
                    // Other roles get both icons GONE.
                    if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
                        itemBinding.ivDelete.visibility =
                            if (model.topicCode == mUserTopicCode) View.INVISIBLE else View.VISIBLE
                        itemBinding.ivDelete.isEnabled = model.topicCode != mUserTopicCode
                        itemBinding.ivEdit.visibility = View.VISIBLE
                    } else {
                        itemBinding.ivDelete.visibility = View.GONE
                        itemBinding.ivEdit.visibility = View.GONE
                    }

                    // In this list only the name text selects a row, leaving the edit and delete
                    // icons free to take their own clicks.
                    itemBinding.tvName.setOnClickListener {
                        mSelect.topicCode = model.topicCode
                        mSelect.topicName = model.topicName
                        notifyDataSetChanged()
                        mBinding.recyclerPreset.setModels(getList())
                    }

                    itemBinding.ivEdit.setOnClickListener {
                        modifyPreset(model)
                    }

                    itemBinding.ivDelete.setOnClickListener {
                        deletePreset(model)
                    }

                    // Widens the touch target of the small icons by 16dp, converted to pixels.
                    ClickUtils.expandClickArea(itemBinding.ivEdit, dp2Px(16f))
                    ClickUtils.expandClickArea(itemBinding.ivDelete, dp2Px(16f))
                }
            }.setModels(getMyList())

        // Evaluated once here, so the header does not change after later deletions empty the list.
        mBinding.tvMySet.visibility = if (getMyList().isEmpty()) View.INVISIBLE else View.VISIBLE

        // Passes 20 without dp2Px, unlike the 16dp used for the row icons.
        ClickUtils.expandClickArea(mBinding.viewAddPreset, 20)

        mBinding.viewAddPreset.setOnClickListener {
            // Blocks only when more than 10 user presets exist: with 11 the tip toast shows, with
            // 10 the config screen still opens.
            if (getMyList().size > 10) {
                toast(R.string.ai_retoucher_add_preset_tip)
                return@setOnClickListener
            }
            PresetConfigActivity.start(mAlbumId, mUserTopicCode)
            dismissAllowingStateLoss()
        }

        // Returns mSelect with every tap applied; the title close button dismisses without calling
        // back.
        mBinding.tvSure.setOnClickListener {
            mSelectData?.invoke(mSelect)
            dismissAllowingStateLoss()
        }

        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.params_re_setting)
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {

        private const val ARGS_KEY_DATA = "args_key_data"
        private const val ARGS_KEY_LIST = "args_key_list"
        private const val ARGS_ALBUM_ID = "args_album_id"

        /**
         * The list must be an ArrayList so that it can be stored with putSerializable. The album
         * id, also stored with putSerializable, is read back with getString, which works because
         * the stored value is a String.
         */
        fun newInstance(
            bean: AiParamsBean,
            list: ArrayList<AlbumPreSetBean>,
            albumId: String
        ): PreSetQuickNewDialog {
            return PreSetQuickNewDialog().apply {
                val args = Bundle()
                args.putSerializable(ARGS_KEY_DATA, bean)
                args.putSerializable(ARGS_KEY_LIST, list)
                args.putSerializable(ARGS_ALBUM_ID, albumId)
                arguments = args
            }
        }
    }

    /**
     * Selects system presets that are visible and belong to mSelect's category, skipping the entry
     * with code "CX_TOPIC_NONE". Taps never change categoryCode, so the grid's contents stay the
     * same while the sheet is open.
     */
    internal fun getList(): List<AlbumPreSetBean> {
        return mAllAlbumSet.filter {
            it.categoryCode == mSelect.categoryCode
                    && it.topicCode != "CX_TOPIC_NONE"
                    && it.isSystemPreset
                    && it.isShow
        }
    }

    /**
     * Selects visible user presets of any category. As a side effect it toggles tvDataEmpty, so
     * every call, including those from click handlers, refreshes the empty state; it therefore
     * needs the view binding to be available.
     */
    internal fun getMyList(): List<AlbumPreSetBean> {
        return mAllAlbumSet.filter {
            !it.isSystemPreset
                    && it.isShow
        }.also {
            mBinding.tvDataEmpty.visibility = if (it.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    internal fun modifyPreset(item: AlbumPreSetBean) {
        // Builds the rename prompt's content view with no parent, to hand it to BaseAlertDialog.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.view_modify_preset_edit, null)
        val text = view.findViewById<EditText>(R.id.et_name)
        text.setText(item.topicName)
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Caps the name at 20 characters. The setText call runs this callback again, but the
            // text is then exactly 20 characters long, so it stops there. Example: pasting 25
            // characters keeps the first 20, puts the caret at the end and shows the tip.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length > 20) {
                        val string = s.toString().substring(0, 20)
                        text.setText(string)
                        text.setSelection(20)
                        toast(R.string.retoucher_preset_modify_name_tip)
                    }
                }
            }
        })

        val dialog = BaseAlertDialog.newInstance()
            .setTitle(R.string.modify_preset_name)
            .setContentView(view)
            .setCancelManually(true)
            .setPositive(R.string.confirm) {
                // An empty name only shows a toast and leaves the prompt open. Otherwise edit runs
                // for names up to 20 characters, and the prompt is closed by finding it under the
                // tag passed to show.
                val name = text.text.toString()
                if (name.isEmpty()) {
                    toast(R.string.retoucher_save_preset_empty_tip)
                } else {
                    if (name.length < 21) {
                        edit(item, name)
                    }
                    requireActivity().supportFragmentManager.findFragmentByTag("modify_preset_dialog")
                        ?.let {
                            (it as BaseAlertDialog).dismiss()
                        }
                }
            }
            .setNegative(R.string.cancel)
        dialog.show(requireActivity().supportFragmentManager, "modify_preset_dialog")
    }

    /**
     * Asks for confirmation; only the positive button reaches the network delete.
     */
    internal fun deletePreset(item: AlbumPreSetBean) {
        val dialog = BaseAlertDialog.newInstance()
            .setTitle(getString(R.string.delete_preset_title))
            .setMessage(R.string.delete_preset_content)
            .setPositive(R.string.confirm) {
                delete(item)
            }
            .setNegative(R.string.cancel)
        dialog.show(requireActivity().supportFragmentManager, "delete_preset_dialog")
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun delete(preset: AlbumPreSetBean) {
        // Runs in the view model's scope. Any Exception thrown by the request or by the list
        // update becomes the generic failure toast.
        mViewModel.viewModelScope.launch {
            try {
                val wrapper = AiRetoucherApi.deletePreset(preset.topicCode)
                // The SupervisorJob becomes the parent of this async block, so a failure inside it
                // reaches the outer try only through await. NetDeferred wraps the Deferred that is
                // awaited below.
                NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = wrapper.request
                    // Applies the global request interceptor, if one is configured, before the
                    // call is built.
                    NetConfig.requestInterceptor?.interceptor(request)
                    // Records the expected String result type on the request for the converter to
                    // use.
                    request.okHttpRequest.setKType(typeOf<String?>())
                    // Blocking execute, which is why this block runs on Dispatchers.IO.
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        // Errors from the converter, other than cancellation and NetException, are
                        // wrapped in a ConvertException that carries the response.
                        response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                }).await()
                withContext(Dispatchers.Main) {
                    val toMutableList = mAllAlbumSet.toMutableList()
                    // Finds the preset by equality in a copy, removes it, then swaps the copy in
                    // and rebinds the user list.
                    val indexOf = toMutableList.indexOf(preset)
                    toMutableList.removeAt(indexOf)
                    mAllAlbumSet = toMutableList
                    mBinding.recyclerMyPreset.setModels(getMyList())
                }

                // Runs after the list update. If the deleted preset was the current selection, the
                // caller receives null and the sheet closes.
                if (mSelect.topicCode == preset.topicCode) {
                    mSelectData?.invoke(null)
                    dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                toast(R.string.common_request_fail)
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    internal fun edit(item: AlbumPreSetBean, name: String) {
        // Uses the same request pipeline as delete, but sends the topic code together with the new
        // name.
        mViewModel.viewModelScope.launch {
            try {
                val wrapper = AiRetoucherApi.editPreset(item.topicCode, name)
                NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    coroutineContext.ensureActive()
                    wrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = wrapper.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<String?>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                }).await()

                withContext(Dispatchers.Main) {
                    // Renames every entry with the matching code in place, and mirrors the change
                    // into mSelect when it is the current selection so the confirm callback
                    // carries the new name.
                    for (preset in mAllAlbumSet) {
                        if (preset.topicCode == item.topicCode) {
                            preset.topicName = name
                        }
                    }
                    if (mSelect.topicCode == item.topicCode) {
                        mSelect.topicName = name
                    }
                    mBinding.recyclerMyPreset.setModels(getMyList())

                    // Posts UpdatePresetConfig only when the renamed preset is the one that was
                    // selected when the sheet opened.
                    if (item.topicCode == mUserTopicCode) {
                        EventBus.getDefault().post(UpdatePresetConfig())
                    }
                }
            } catch (e: Exception) {
                // A ResponseException tagged "429053" shows the name-exists message; every other
                // failure shows the generic toast.
                if (e is ResponseException && e.tag == "429053") {
                    toast(R.string.retoucher_preset_name_exist_tip)
                } else {
                    toast(R.string.common_request_fail)
                }
            }
        }
    }
}
