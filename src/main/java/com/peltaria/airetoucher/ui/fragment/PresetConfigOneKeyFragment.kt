/*
 * Shows a one-key colour preset picker with two tabs, system presets and the user's own, sharing
 * one recycler fed from the activity-scoped PresetConfigViewModel. Data is requested when the view
 * is created, and each tab click and each invalidate pass re-renders the list chosen by
 * mSystemPreset. Tapping a row hands the preset to updatePresetList. Long-pressing a user preset
 * opens a popup whose delete action asks for confirmation before calling deletePreset, and refuses
 * if that preset is currently selected.
 */
package com.peltaria.airetoucher.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.databinding.FragmentPresetConfigOnekeyBinding
import com.peltaria.airetoucher.databinding.ItemPresetConfigParamsBinding
import com.peltaria.airetoucher.viewmodel.PresetConfigViewModel
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.getImageUrl
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.RadiusImageView
import com.peltaria.lib_ui.widget.popupwindow.popup.XUIPopup
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup

/**
 * 一键调色
 */
class PresetConfigOneKeyFragment : BaseFragment(R.layout.fragment_preset_config_onekey) {

    /**
     * Scoped to the hosting activity, so this state is shared with any other fragment in the same
     * activity that uses PresetConfigViewModel.
     */
    private val mViewModel: PresetConfigViewModel by activityViewModel()
    private val mBinding: FragmentPresetConfigOnekeyBinding by FragmentViewBindingDelegate(FragmentPresetConfigOnekeyBinding::class.java, this)

    /**
     * Tracks which tab is active; invalidate reads it so state updates keep showing the list the
     * user picked. It starts true, so system presets show first.
     */
    private var mSystemPreset = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view asks for the data again.
        mViewModel.initAllData()
        mBinding.recycler.linear().setup {
            addType<AlbumPreSetBean>(R.layout.item_preset_config_params)
            onBind {
                val bind = getBinding<ItemPresetConfigParamsBinding>()
                val model = getModel<AlbumPreSetBean>()
                bind.tvPicName.text = model.topicName
                ImageLoader.get().loadImage(bind.ivPic, model.coverId.getImageUrl())
                // The highlight comes only from the model's selected flag, so a row's highlight
                // changes only when the view model updates that flag in its list.
                bind.ivPic.isSelected = model.selected
            }
            onClick(R.id.view_content) {
                val model = getModel<AlbumPreSetBean>()
                // Nothing is redrawn here; the list only updates when the view model's state
                // changes and invalidate runs.
                mViewModel.updatePresetList(model)
            }
            onLongClick(R.id.view_content) {
                val model = getModel<AlbumPreSetBean>()
                // The state is read once, at long-press time; the delete click below compares
                // against this snapshot, not the state current when delete is tapped.
                withState(mViewModel) { state ->
                    // only user presets can be deleted
                    if(!model.systemPreset){
                        val bind = getBinding<ItemPresetConfigParamsBinding>()
                        val view = LayoutInflater.from(this@PresetConfigOneKeyFragment.context).inflate(R.layout.popup_preset_filter,null)
                        val ivPic : RadiusImageView = view.findViewById(R.id.iv_pic)
                        val viewDelete : View = view.findViewById(R.id.view_delete)
                        ImageLoader.get().loadImage(ivPic,model.coverId.getImageUrl())
                        val xPopup = XUIPopup(this@PresetConfigOneKeyFragment.context).apply {
                            setContentView(view)
                            setAnimStyle(3)
                            setPreferredDirection(0)
                        }
                        // Anchored to the pressed row's content view.
                        xPopup.show(bind.viewContent)
                        viewDelete.setOnClickListener {
                            // Blocks deleting the preset in use: if its topicCode equals the
                            // snapshot's selectPresetId, a toast is shown and no dialog opens.
                            if (state.selectPresetId == model.topicCode) {
                                toast(R.string.retoucher_preset_delete_exist)
                            }else{
                                BaseAlertDialog.newInstance()
                                    .setTitle(R.string.retoucher_preset_delete_preset_title)
                                    .setMessage(R.string.retoucher_preset_delete_preset_content)
                                    .setPositive(R.string.confirm) {
                                        // Deletion happens only after the user confirms; Cancel
                                        // does nothing.
                                        mViewModel.deletePreset(model)
                                    }
                                    .setNegative(R.string.cancel) { }.show(requireActivity().supportFragmentManager, "tips_dialog")
                            }
                            // Runs in both branches, so the popup closes right away, before the
                            // dialog is answered.
                            xPopup.dismiss()
                        }
                    }
                }
            }
        }
        mBinding.tvMyPreset.setOnClickListener {
            mBinding.tvMyPreset.setTextColor(ColorUtils.getColor(R.color.text_color))
            mBinding.tvSystemPreset.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            // Set before rendering so a later invalidate keeps showing this tab instead of
            // switching back to system presets.
            mSystemPreset = false
            withState(mViewModel) { state ->
                mBinding.recycler.setModels(state.myPresetList)
                // The recycler and the empty view always get opposite visibilities; an empty list
                // hides the recycler and shows tvDataEmpty.
                mBinding.recycler.visibility = if(state.myPresetList.isNotEmpty()) View.VISIBLE else View.GONE
                mBinding.tvDataEmpty.visibility = if(state.myPresetList.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
        mBinding.tvSystemPreset.setOnClickListener {
            mBinding.tvMyPreset.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvSystemPreset.setTextColor(ColorUtils.getColor(R.color.text_color))
            mSystemPreset = true
            withState(mViewModel) { state ->
                mBinding.recycler.setModels(state.systemPresetList)
                mBinding.recycler.visibility = if(state.systemPresetList.isNotEmpty()) View.VISIBLE else View.GONE
                mBinding.tvDataEmpty.visibility = if(state.systemPresetList.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Re-renders the active tab from the latest view-model state, using the same list-or-empty
     * rule as the tab click handlers.
     */
    override fun invalidate() {
        super.invalidate()
        withState(mViewModel) { state ->
            if(mSystemPreset){
                mBinding.recycler.setModels(state.systemPresetList)
                mBinding.recycler.visibility = if(state.systemPresetList.isNotEmpty()) View.VISIBLE else View.GONE
                mBinding.tvDataEmpty.visibility = if(state.systemPresetList.isNotEmpty()) View.GONE else View.VISIBLE
            }else{
                mBinding.recycler.setModels(state.myPresetList)
                mBinding.recycler.visibility = if(state.myPresetList.isNotEmpty()) View.VISIBLE else View.GONE
                mBinding.tvDataEmpty.visibility = if(state.myPresetList.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

}
