/*
 * Shows a form of AI album settings, used both to create a new album and, when isDialog is true,
 * to edit an existing album's settings. The settings are a correction switch with a scene and
 * template choice, a selection switch, and a watermark switch with a watermark choice.
 * onViewCreated sets up the views and asks the view model for its lists, and handlerStates reacts
 * to the state changes that follow. Once the lists arrive, the spinners are filled from the view
 * model's mCateList, mTopicList and mWatermarkList, which several methods read as shared state. In
 * create mode the create button collects the form into one request, while in edit mode every
 * switch or spinner change sends the full current setting through saveSettingInfo.
 */
package com.peltaria.picturelive.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.airbnb.mvrx.fragmentViewModel
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.ui.wx.launchMiniProgram
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.lib_ui.widget.spinner.materialspinner.MaterialSpinnerAdapter
import com.peltaria.picturelive.R
import com.peltaria.picturelive.bean.CollectionCateBean
import com.peltaria.picturelive.bean.CollectionSettingCorrectBean
import com.peltaria.picturelive.bean.CollectionSettingResultBean
import com.peltaria.picturelive.bean.CollectionSettingResultSaveBean
import com.peltaria.picturelive.bean.CollectionSettingSelectSaveBean
import com.peltaria.picturelive.bean.CollectionSettingWaterBean
import com.peltaria.picturelive.bean.CollectionTopicBean
import com.peltaria.picturelive.bean.CollectionWatermarkBean
import com.peltaria.picturelive.bean.CreateSelectAlbumBean
import com.peltaria.picturelive.databinding.FragmentCreateSelectAlbumBinding
import com.peltaria.picturelive.ui.viewmodel.SelectAlbumState
import com.peltaria.picturelive.ui.viewmodel.SelectAlbumViewModel

/**
 * isDialog selects create or edit behaviour throughout the class. collectionId is read only in
 * edit mode, to load and save settings. back is invoked after a successful create.
 */
class CreateSelectAlbumFragment(
    val isDialog: Boolean = false,//是否是编辑
    val collectionId: String = "",//相册id
    private val back: (() -> Unit)? = null,
) : BaseFragment(R.layout.fragment_create_select_album) {

    val mBinding by FragmentViewBindingDelegate(FragmentCreateSelectAlbumBinding::class.java, this)

    private val mViewModel: SelectAlbumViewModel by fragmentViewModel()

    /**
     * Assigned in initView, which onViewCreated runs before handlerStates subscribes to
     * showLoading, the only place that shows or dismisses it.
     */
    private lateinit var loadingDialog: MiniLoadingDialog
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        mViewModel.initAllData()
        if (!isDialog) {
            // The count is fetched only when creating, because it becomes the new album's ordering
            // when the create button is pressed.
            mViewModel.queryCollectionNum()
        }

        handlerStates()
    }

    private fun handlerStates() {
        mViewModel
            .onEach(SelectAlbumState::createdSuccess, uniqueOnly()) {
                if (it) {
                    back?.invoke()
                    mViewModel.queryCollectionFree()
                }
            }
        mViewModel
            .onEach(SelectAlbumState::querySuccess, uniqueOnly()) {
                if (it) {
                    displaySceneSpanner()
                    displayWaterSpanner()
                    //编辑的时候
                    if (isDialog) {
                        mViewModel.queryCollectionSetting(collectionId)
                    }
                }
            }
        mViewModel
            .onEach(SelectAlbumState::collectionSettingResultBean, uniqueOnly()) {
                // initSwitch runs after displaySetting, so the switches set here from saved data
                // do not fire listeners that would save the setting straight back.
                if (it != null) {
                    displaySetting(it)
                    initSwitch()
                }
            }
        mViewModel
            .onEach(
                SelectAlbumState::showLoading,
                uniqueOnly()
            ) { if (it) loadingDialog.show() else loadingDialog.dismiss() }
    }

    private fun displaySetting(it: CollectionSettingResultBean) {
        mBinding.switchAiRe.isChecked = it.correct_setting.switch_status
        mBinding.switchAiTi.isChecked = it.select_setting.switch_status
        mBinding.switchAiW.isChecked = it.watermark_setting.switch_status

        mBinding.viewAiRe.visibility =
            if (it.correct_setting.switch_status) View.VISIBLE else View.GONE
        mBinding.viewWater.visibility =
            if (it.watermark_setting.switch_status) View.VISIBLE else View.GONE
        mBinding.tvAiTi.visibility =
            if (it.select_setting.switch_status) View.VISIBLE else View.GONE
        // The selection switch is usable only when select_disable is explicitly false, and null
        // counts as disabled. The overlay view is enabled in the opposite case, so a tap on it
        // shows a tip instead.
        mBinding.switchAiTi.isEnabled = !(it.select_setting.select_disable ?: true)
        mBinding.viewAiTi.isEnabled = it.select_setting.select_disable ?: true
        mBinding.viewAiTi.setOnClickListener {
            val string = getString(R.string.setting_select_ai_ti_tip)
            string.toast()
        }

        // If no topic matches the saved code, the scene and template spinners keep their defaults
        // and only the watermark is restored.
        val firstOrNull = mViewModel.mTopicList?.firstOrNull { topic ->
            topic.topic_code == it.correct_setting.topic_code
        }
        //topic_code  所属分类，谁包含他
        if (firstOrNull != null) {
            val topicCode = firstOrNull.category_code
            // 取最后一个匹配项的下标，没有匹配时为 0
            var indexOfFirst = 0
            // Example: with categories [A, B, C] and topicCode B, the scene index becomes 1.
            mViewModel.mCateList?.forEachIndexed { index, cate ->
                if (cate.category_code == topicCode) {
                    indexOfFirst = index
                }
            }
            mBinding.spinnerScene.setSelectedIndex(indexOfFirst)
            // The template spinner is rebuilt for that category first, because the index found
            // next is a position in the filtered topic list, not in mTopicList.
            displayModelSpanner(topicCode)
            var indexOfFirst2 = 0
            // Example: if category B holds topics [t5, t7] and the saved code is t7, the template
            // index is 1.
            mViewModel.mTopicList?.filter { topic ->
                topic.category_code == topicCode
            }?.forEachIndexed { index, topic ->
                if (topic.topic_code == it.correct_setting.topic_code) {
                    indexOfFirst2 = index
                }
            }

            mBinding.spinnerMode.setSelectedIndex(indexOfFirst2)
        }
        // If no watermark uid matches the saved id, the index stays 0 and the first watermark is
        // selected.
        var indexOfFirst = 0
        mViewModel.mWatermarkList?.forEachIndexed { index, watermark ->
            if (watermark.watermark_uid == it.watermark_setting.watermark_id) {
                indexOfFirst = index
            }
        }

        mBinding.spannerWater.setSelectedIndex(indexOfFirst)

    }


    private fun displaySceneSpanner() {
        mViewModel.mCateList?.let { cate ->
            //场景选择
            mBinding.spinnerScene.setAdapter(object :
                MaterialSpinnerAdapter<CollectionCateBean>(requireContext(), cate) {})
            mBinding.spinnerScene
                .setOnItemSelectedListener { view, position, id, item ->
                    if (item is CollectionCateBean) {
                        // Choosing a scene replaces the template list with that category's topics.
                        displayModelSpanner(item.category_code)
                    }
                    if (isDialog) {
                        // This delays the save by 500 ms after a scene change, which has just
                        // replaced the mode spinner's adapter. The save runs on the main thread,
                        // and is skipped if the fragment's view is gone by then.
                        mBinding.spinnerScene.postDelayed({
                            if (this@CreateSelectAlbumFragment.view != null) {
                                saveSettingInfo()
                            }
                        }, 500L)
                    }
                }
            // The initial template list comes from the first category, to match the scene
            // spinner's starting item.
            if (cate.isNotEmpty()) {
                displayModelSpanner(cate[0].category_code)
            }
        }
    }

    private fun displayWaterSpanner() {
        mViewModel.mWatermarkList?.let {
            mBinding.spannerWater
                .setAdapter(object :
                    MaterialSpinnerAdapter<CollectionWatermarkBean>(requireContext(), it) {})
            // In edit mode, each watermark pick saves at once.
            mBinding.spannerWater.setOnItemSelectedListener { view, position, id, item ->
                if (isDialog) {
                    saveSettingInfo()
                }
            }

        }
    }

    /**
     * A null cateCode matches only topics whose category_code is also null. If mTopicList is null,
     * a null list is passed to the adapter.
     */
    private fun displayModelSpanner(cateCode: String?) {
        val filter = mViewModel.mTopicList?.filter {
            it.category_code == cateCode
        }
        //模板选择
        mBinding.spinnerMode.setAdapter(object : MaterialSpinnerAdapter<CollectionTopicBean>(
            requireContext(),
            filter
        ) {})
        // In edit mode, each template pick saves the whole setting.
        mBinding.spinnerMode.setOnItemSelectedListener { view, position, id, item ->
            if (isDialog) {
                saveSettingInfo()
            }
        }
    }


    private fun initView() {
        loadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), "正在创建...")

        // The default album name is the current time as a string from TimeUtils.
        mBinding.etName.setText(TimeUtils.getNowString())
        mBinding.ivClear.setOnClickListener {
            mBinding.etName.setText("")
        }

        // Edit mode hides the name field and the create button, since only the settings are
        // changed there.
        mBinding.tvCreate.isVisible = !isDialog
        mBinding.tvName.isVisible = !isDialog
        mBinding.viewName.isVisible = !isDialog
        if (isDialog) {
            mBinding.viewContent.setBackgroundResource(R.drawable.bg_f6f6f6_corner8_rect)
        } else {
            mBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner8_rect)
        }
        //创建相册
        mBinding.tvCreate.setOnClickListener {
            val string = mBinding.etName.text.toString()
            // Only an empty name is rejected, so a name made only of spaces still passes.
            if (string.isEmpty()) {
                val string1 = getString(R.string.common_album_name_empty)
                string1.toast()
                return@setOnClickListener
            }
            val aiCorrect = mBinding.switchAiRe.isChecked
            val aiSelect = mBinding.switchAiTi.isChecked
            val aiWaterMark = mBinding.switchAiW.isChecked
            // The nullable casts mean that with nothing selected, the request carries "" as the
            // topic code and 0L as the watermark uid.
            val topicCode =
                (mBinding.spinnerMode.getSelectedItem() as CollectionTopicBean?)?.topic_code ?: ""
            val watermarkUid = (mBinding.spannerWater.getSelectedItem() as CollectionWatermarkBean?)?.watermark_uid ?: 0L
            val create =
                CreateSelectAlbumBean().apply {
                    collection_name = string
                    correct_enabled = aiCorrect
                    select_enabled = aiSelect
                    watermark_enabled = aiWaterMark
                    topic_code = topicCode
                    watermark_uid = watermarkUid
                    ordering = mViewModel.mCollectionNum
                }
            // The outcome comes back through createdSuccess, which handlerStates observes.
            mViewModel.createCollection(create)
        }
        // In create mode the switch listeners are attached now. In edit mode they wait until the
        // saved setting has been shown.
        if (!isDialog) {
            initSwitch()
        }

        mBinding.viewAiReTop.setOnClickListener {
            if (!mBinding.switchAiRe.isChecked) {
                // Turning correction on first fetches statistics and branches on point_count. If
                // the bean is null, a failure toast is shown. If the count is at least 300, the
                // switch turns on. If its truncated value is 0, a dialog offers the price page.
                // Otherwise a warning dialog is shown, where confirming turns the switch on and
                // cancelling opens the price page. Example: 120.5 gives the warning dialog, while
                // 0.5 truncates to 0 and gives the price dialog.
                mViewModel.queryCollectionStatics { bean ->
                    if (bean != null) {
                        if (bean.point_count < 300.0) {
                            if (bean.point_count.toInt() == 0) {
                                BaseAlertDialog.newInstance()
                                    .setMessage(R.string.setting_select_ai_re)
                                    .setPositive(R.string.confirm) {
                                        launchMiniProgram("/pages/price/index")
                                    }.setNegative(R.string.cancel) {

                                    }.show(requireActivity().supportFragmentManager, "tips_dialog")
                            } else {
                                BaseAlertDialog.newInstance()
                                    .setMessage(R.string.setting_select_ai_re_2)
                                    .setPositive(R.string.setting_select_ai_re_confirm) {
                                        // Setting isChecked fires the listener from initSwitch,
                                        // which shows the correction detail view and, in edit
                                        // mode, saves.
                                        mBinding.switchAiRe.isChecked = true
                                    }.setNegative(R.string.setting_select_ai_re_cancel) {
                                        launchMiniProgram("/pages/price/index")

                                    }.show(requireActivity().supportFragmentManager, "tips_dialog")
                            }
                        } else {
                            mBinding.switchAiRe.isChecked = true
                        }
                    } else {
                        val string = getString(R.string.common_save_failed_tip)
                        string.toast()
                    }
                }
            } else {
                // Turning correction off needs no statistics check.
                mBinding.switchAiRe.isChecked = false
            }
        }
    }

    /**
     * Each switch shows or hides its own detail view. In edit mode each switch also saves the full
     * setting, not just the switch that changed.
     */
    private fun initSwitch() {
        mBinding.switchAiRe.setOnCheckedChangeListener { compoundButton, bool ->
            mBinding.viewAiRe.isVisible = bool
            if (isDialog) {
                saveSettingInfo()
            }
        }
        mBinding.switchAiW.setOnCheckedChangeListener { compoundButton, bool ->
            mBinding.viewWater.isVisible = bool
            if (isDialog) {
                saveSettingInfo()
            }
        }
        mBinding.switchAiTi.setOnCheckedChangeListener { compoundButton, bool ->
            mBinding.tvAiTi.isVisible = bool
            if (isDialog) {
                saveSettingInfo()
            }
        }
    }

    /**
     * Builds the full setting from the current UI state and sends it for collectionId. Both
     * spinners are cast without null checks, so each must have a selected item before this runs.
     */
    fun saveSettingInfo() {
        val aiCorrect = mBinding.switchAiRe.isChecked
        val aiSelect = mBinding.switchAiTi.isChecked
        val aiWaterMark = mBinding.switchAiW.isChecked
        val selectedItem = mBinding.spinnerMode.getSelectedItem() as CollectionTopicBean
        val code = selectedItem.topic_code
        val selectedItem2 = mBinding.spannerWater.getSelectedItem() as CollectionWatermarkBean
        val uid = selectedItem2.watermark_uid

        val bean = CollectionSettingResultSaveBean(
            CollectionSettingCorrectBean(aiCorrect, code),
            CollectionSettingSelectSaveBean(aiSelect),
            CollectionSettingWaterBean(aiWaterMark, uid),
            collectionId
        )
        mViewModel.saveCollection(bean)
    }
}
