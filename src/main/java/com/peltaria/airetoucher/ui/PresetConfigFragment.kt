/*
 * Drives the preset-configuration screen, where the user picks up to five JPEG images, tunes a
 * preset across four tabs and then previews or saves it. All screen data lives in an
 * activity-scoped view model. invalidate() and the onEach observers in handleState push state into
 * views and dialogs, while clicks, touches, slider releases and picker results call back into the
 * view model. onViewCreated must run initView before handleState, because the observers use the
 * lateinit loading dialog and save dialog that initView creates. Back presses, the thumbnail list
 * and the picker result go through handler classes that receive the current state or this
 * fragment.
 */
package com.peltaria.airetoucher.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.args
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.bean.BaseArgs
import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.bean.UploadStatus
import com.peltaria.airetoucher.databinding.FragmentPresetConfigBinding
import com.peltaria.airetoucher.databinding.ViewModifyPresetEditBinding
import com.peltaria.airetoucher.ui.dialog.PresetPreviewingDialog
import com.peltaria.airetoucher.ui.fragment.PresetConfigColorFragment
import com.peltaria.airetoucher.ui.fragment.PresetConfigFilterFragment
import com.peltaria.airetoucher.ui.fragment.PresetConfigOneKeyFragment
import com.peltaria.airetoucher.ui.fragment.PresetConfigSkinFragment
import com.peltaria.airetoucher.utils.EmojiFilter
import com.peltaria.airetoucher.viewmodel.PresetConfigState
import com.peltaria.airetoucher.viewmodel.PresetConfigViewModel
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.ui.widget.OnDoubleClickListener
import com.peltaria.lib_common.utils.paddingByNavBar
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.dividerSpace
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Clicks from the back, save, preview, upload and compare views all go through the single onClick
 * below, which branches on the view id.
 */
class PresetConfigFragment :
    BaseFragment(R.layout.fragment_preset_config),
    View.OnClickListener {

    internal val args: BaseArgs by args()
    internal val mBinding: FragmentPresetConfigBinding by FragmentViewBindingDelegate(FragmentPresetConfigBinding::class.java, this)
    /**
     * Scoped to the hosting activity, so the state outlives this fragment's view and is reached
     * through withState or onEach.
     */
    internal val viewModel: PresetConfigViewModel by activityViewModel()
    /**
     * Filled with four tab fragments by initTabLayout, then overwritten slot by slot as
     * PagerAdapter creates pages.
     */
    private val tabFragments = mutableListOf<Fragment>()
    private lateinit var mLoadingDialog: MiniLoadingDialog
    /**
     * Created once and reused for every preview. It is shown on the preview click and dismissed
     * only when showPreviewingDialog turns false.
     */
    private val presetPreviewingDialog = PresetPreviewingDialog()
    /**
     * Every toast from this screen appears centred on the display.
     */
    val toastUtils: ToastUtils = ToastUtils.make().apply {
        setGravity(Gravity.CENTER, 0, 0)
    }
    private lateinit var mPictureSelectorRequest: ActivityResultLauncher<Intent>
    var mBackAlert: BaseAlertDialog? = null

    private lateinit var savePresetDialog: BaseAlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is tied to this fragment's lifecycle, so it intercepts back presses only
        // while the fragment is active. The decision is left to BackPressHandler with the current
        // state.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                withState(viewModel, BackPressHandler(this@PresetConfigFragment))
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        handleState()
    }

    /**
     * Runs on each state change and applies the plain flags. showThumbList switches between the
     * upload controls and the thumbnail, preview and save views, and these are always shown as
     * opposites.
     */
    override fun invalidate() = withState(viewModel) {
        // The save button stays clickable when saving is not allowed; only its selected look
        // changes, and onClick shows an alert instead.
        mBinding.btnSavePreset.isSelected = it.canSavePreset
        mBinding.btnPreview.isEnabled = it.canPreview
        mBinding.ivCompare.isSelected = it.canCompare
        mBinding.btnSavePreset.isVisible = it.showThumbList
        mBinding.flThumbWrapper.isVisible = it.showThumbList
        mBinding.flPreviewContainer.isVisible = it.showThumbList
        mBinding.llUploadController.isGone = it.showThumbList
        mBinding.sdPresetOptionValue.isVisible = it.showSlider
    }

    private fun handleState() {
        viewModel.onEach(PresetConfigState::imageList) {
            // The main thumbnail list is rebound on every change. The tag list is rebound only
            // when the count differs, so edits to an image that keep the count unchanged do not
            // refresh it; a null model list on first run always counts as different.
            mBinding.rvThumbList.bindingAdapter.models = it
            if (mBinding.rvThumbListTag.bindingAdapter.models?.size != it.size) {
                mBinding.rvThumbListTag.bindingAdapter.models = it
            }
        }

        viewModel.onEach(PresetConfigState::selectedImage) {
            it?.run {
                // The progress overlay is visible only while the selected image is UPLOADING. A
                // null selection leaves the overlay as it was.
                mBinding.includeProgress.cpiProgress.setProgress(uploadProgress, true)
                mBinding.includeProgress.llProgress.isVisible = uploadStatus == UploadStatus.UPLOADING
            }
        }

        // The preview shows the retouched image (the original while comparing).
        viewModel.onEach(PresetConfigState::selectedRetouchedImgUrl, uniqueOnly()) {
            withState(viewModel, PreviewImageHandler(this, it))
        }

        viewModel.onEach(PresetConfigState::sliderDefaultValue, uniqueOnly()) {
            // With uniqueOnly, the slider is reset only when the default value really changes, not
            // on unrelated state updates.
            mBinding.sdPresetOptionValue.value = it.toFloat()
        }
        // Filter and skin values start at 0, the other tabs allow negative values
        viewModel.onEach(PresetConfigState::selectedTab, uniqueOnly()) {
            // valueFrom becomes 0 for FILTER and SKIN, and -100 for PRESET and COLOR.
            mBinding.sdPresetOptionValue.valueFrom = if (it == Tab.FILTER || it == Tab.SKIN) 0f else -100f
        }
        viewModel.onEach(PresetConfigState::showPreviewingDialog, uniqueOnly()) {
            if (!it) {
                presetPreviewingDialog.dismiss()
            }
        }
        viewModel.onEach(PresetConfigState::toastMessage, uniqueOnly()) {
            it?.let {
                toastUtils.show(it)
            }
        }
        viewModel.onEach(PresetConfigState::showSavePresetDialog, uniqueOnly()) {
            if (it) {
                // The dialog's dismiss listener sets this flag back to false, so closing the
                // dialog by any route keeps the state and the dialog in step.
                savePresetDialog.show(childFragmentManager, "save_preset")
            } else {
                savePresetDialog.dismiss()
            }
        }
        viewModel.onEach(PresetConfigState::showLoading, uniqueOnly()) {
            if (it) {
                mLoadingDialog.show()
            } else {
                mLoadingDialog.dismiss()
            }
        }
    }

    private fun initView() = mBinding.run {
        // Both this dialog and the picker launcher are lateinit, and handleState's observers use
        // them, so they must be set before handleState runs.
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), getString(R.string.common_loading))
        // Registration happens here, during onViewCreated, which is before the fragment is
        // started, as the Activity Result API requires.
        mPictureSelectorRequest = createPickMedia()

        initTitleBar()
        initThumbList()
        initTabLayout()
        initSavePresetDialog()
        initBackAlert()

        ivBack.setOnClickListener(this@PresetConfigFragment)
        btnSavePreset.setOnClickListener(this@PresetConfigFragment)
        btnPreview.setOnClickListener(this@PresetConfigFragment)
        btnUploadImg.setOnClickListener(this@PresetConfigFragment)
        ivCompare.setOnClickListener(this@PresetConfigFragment)
        // While compare is allowed, pressing hides the preview container and releasing or
        // cancelling shows it again, so the view only compares for as long as the finger is down.
        // DOWN returns false, which leaves the view's own touch handling in place. UP and CANCEL
        // return true, which marks those events as consumed.
        ivCompare.setOnTouchListener { view, event ->
            withState(viewModel) { state ->
                when (event.action) {
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        flPreviewContainer.isInvisible = false
                        return@withState true
                    }

                    MotionEvent.ACTION_DOWN -> {
                        if (state.canCompare) {
                            flPreviewContainer.isInvisible = true
                        } else {
                            // With no images loaded there is nothing to compare, so the tip is
                            // shown only once at least one image exists.
                            if (state.imageList.isNotEmpty()) {
                                toastUtils.show(R.string.retoucher_compare_tip)
                            }
                        }
                        return@withState false
                    }
                }
                false
            }
        }

        // The sample image opens only on a double click, through OnDoubleClickListener.
        btnSampleImg.setOnClickListener(object : OnDoubleClickListener() {
            override fun onDoubleClick(v: View) {
                viewModel.openSampleImg()
            }
        })

        sdPresetOptionValue.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            // The value is sent only when the finger lifts, so dragging does not post an update
            // for every step. The float is truncated to Int, so 37.8 becomes 37.
            override fun onStopTrackingTouch(slider: Slider) {
                viewModel.changeOptionValue(slider.value.toInt())
            }
        })
    }

    private fun initSavePresetDialog() {
        val binding = ViewModifyPresetEditBinding.inflate(LayoutInflater.from(requireActivity()))
        binding.etName.hint = StringUtils.getString(R.string.import_preset_name)
        savePresetDialog = BaseAlertDialog.newInstance().apply {
            // EmojiFilter runs as an input filter before the length watcher below trims the text.
            binding.etName.filters = arrayOf(EmojiFilter())
            // For example, pasting 25 characters leaves the first 20. The delete call fires
            // afterTextChanged again with length 20, which then stops.
            val maxLength = 20
            binding.etName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Keep the preset name within maxLength characters
                    if (s != null && s.length > maxLength) {
                        s.delete(maxLength, s.length)
                    }
                }
            })

            setTitle(R.string.retoucher_save_preset_dialog_title)
            setContentView(binding.root)
            // Touches outside the dialog do not close it. SavePresetClickHandler receives the
            // binding so that it can read the entered name.
            setCancelManually(true)
            setCanceledOnTouchOutside(false)
            setNegative(R.string.cancel)
            setPositive(R.string.confirm, SavePresetClickHandler(binding, this@PresetConfigFragment))
            setDismissListener {
                viewModel.showSavePresetDialog(false)
            }

        }
    }

    private fun initBackAlert() {
        // Built once and kept in mBackAlert for the back-press handling to show. Confirming ends
        // the whole activity, not just this fragment.
        mBackAlert = BaseAlertDialog.newInstance()
            .setCanceledOnTouchOutside(false)
            .setMessage(R.string.retoucher_preset_back_alert_text)
            .setNegative(R.string.cancel)
            .setPositive(R.string.confirm) {
                requireActivity().finish()
            }
    }

    private fun initTitleBar() {
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.flTitleBar)
        // Grows the back icon's touch area by 50 so the small icon is easier to hit.
        ClickUtils.expandClickArea(mBinding.ivBack, 50)
    }

    private fun initThumbList() {
        mBinding.rvThumbList
            .linear(RecyclerView.HORIZONTAL)
            .dividerSpace(AdaptScreenUtils.pt2Px(16f))
            .setup(ThumbListSetup)

        mBinding.rvThumbListTag
            .linear(RecyclerView.HORIZONTAL)
            .dividerSpace(AdaptScreenUtils.pt2Px(16f))
            .setup {
                // The "addMore" String footer is matched by addType<String> to the add-more
                // layout, so the tile always follows the image tags. Item clicks and the footer
                // click are told apart by the view id each one binds to.
                addFooter("addMore")
                addType<PresetImage>(R.layout.item_preset_config_thumb_tag)
                addType<String>(R.layout.item_preset_config_add_more_img)
                onClick(R.id.fl_item, block = ThumbClickListener(this@PresetConfigFragment))
                onLongClick(R.id.fl_item, block = ThumbLongClickListener(this@PresetConfigFragment))
                onClick(R.id.fl_add_more, block = AddImageClickListener(this@PresetConfigFragment))

            }
    }

    private fun initTabLayout() {
        // Clears and refills the list so it holds exactly four entries.
        // PagerAdapter.createFragment writes into these indices, so the list must be filled before
        // the adapter is set.
        tabFragments.clear()
        tabFragments.add(PresetConfigOneKeyFragment())
        tabFragments.add(PresetConfigFilterFragment())
        tabFragments.add(PresetConfigColorFragment())
        tabFragments.add(PresetConfigSkinFragment())

        paddingByNavBar(mBinding.flNavHolder)
        mBinding.vpDetailConfig.apply {
            // Swiping is disabled, so pages change only through tab selection.
            offscreenPageLimit = 1
            isUserInputEnabled = false
            adapter = PagerAdapter()
        }

        TabLayoutMediator(mBinding.tlBottomTab, mBinding.vpDetailConfig) { tab, position ->
            val tabInfo = Tab.values()[position]
            tab.text = getString(tabInfo.nameRes)
            tab.tag = tabInfo
        }.attach()

        mBinding.tlBottomTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    viewModel.selectTab(this.tag as Tab)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    /**
     * Collects picked URIs in order without duplicates. intent.data comes first, then each clip
     * item that is not null. For example, data A with clip items A, null and B gives [A, B]. With
     * neither data nor clip data, the result is an empty list.
     */
    fun getClipDataUris(intent: Intent): List<Uri> {
        val resultSet = LinkedHashSet<Uri>()
        intent.data?.let { data ->
            resultSet.add(data)
        }
        val clipData = intent.clipData
        if (clipData == null && resultSet.isEmpty()) {
            return emptyList()
        } else if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val uri = clipData.getItemAt(i).uri
                uri?.let {
                    resultSet.add(it)
                }
            }
        }
        return ArrayList(resultSet)
    }

    private fun createPickMedia(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            withState(viewModel) {
                // After the handler applies the result, invalidate() is called directly so the
                // views reflect the new state at once.
                PickMediaResultHandler(result, this@PresetConfigFragment)(it)
                invalidate()
            }
        }
    }

    fun openPictureSelector() = withState(viewModel) {
        // Allows at most five images in total. With two already loaded, 3 are left and the
        // multi-select picker is capped at 3. With four loaded, 1 is left and the single picker is
        // used instead. Only JPEG images can be picked.
        val validImgLeftNum = 5 - it.imageList.size
        val pickMedia = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.SingleMimeType("image/jpeg"))
        val intent = if (validImgLeftNum > 1) {
            ActivityResultContracts.PickMultipleVisualMedia(validImgLeftNum).createIntent(requireContext(), pickMedia)
        } else {
            ActivityResultContracts.PickVisualMedia().createIntent(requireContext(), pickMedia)
        }
        mPictureSelectorRequest.launch(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.btn_save_preset -> {
                withState(viewModel) {
                    if (it.canSavePreset) {
                        viewModel.showSavePresetDialog()
                    } else {
                        // When saving is not allowed, a one-off alert explains why instead of
                        // opening the save dialog.
                        BaseAlertDialog.newInstance().apply {
                            setMessage(R.string.retoucher_disable_save_alert_text)
                            setPositive(R.string.confirm)
                        }.show(childFragmentManager, "alert")
                    }
                }
            }
            R.id.btn_preview -> {
                // The dialog is shown before preview() is called. It closes through the
                // showPreviewingDialog observer.
                presetPreviewingDialog.show(childFragmentManager, "PresetPreviewingDialog")
                viewModel.preview()
            }
            R.id.btn_upload_img -> {
                openPictureSelector()
            }
            R.id.iv_compare -> {
                withState(viewModel) {
                    if (!it.canCompare) {
                        toastUtils.show(R.string.retoucher_compare_tip)
                    }
                }
            }
        }
    }

    inner class PagerAdapter : FragmentStateAdapter(this@PresetConfigFragment) {
        /**
         * Fixed at four to match the Tab entries and the four slots that initTabLayout prepares in
         * tabFragments.
         */
        override fun getItemCount(): Int = 4

        /**
         * This builds a new instance for the position and stores it in tabFragments.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> PresetConfigOneKeyFragment()
            1 -> PresetConfigFilterFragment()
            2 -> PresetConfigColorFragment()
            else -> PresetConfigSkinFragment()
        }.also { tabFragments[position] = it }

    }

    /**
     * Declaration order sets each tab's position in the pager and the tab bar. nameRes gives the
     * tab's label.
     */
    enum class Tab(val nameRes: Int) {
        PRESET(R.string.retoucher_preset_config_one_click_preset),
        FILTER(R.string.retoucher_preset_config_overall_landscaping),
        COLOR(R.string.retoucher_preset_config_color_preferences),
        SKIN(R.string.retoucher_preset_config_skin_beautification)
    }
}
