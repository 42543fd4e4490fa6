/*
 * Shows a horizontal row of skin-preference choices and, on request, a popup list of skin base
 * types, both backed by the activity-scoped PresetConfigViewModel. Tapping a preference sends it
 * to the view model and redraws the row. Tapping the skin-type anchor opens a popup; choosing a
 * type sends it to the view model and closes the popup. Items read the current selection from
 * view-model state each time they bind, and invalidate updates the type label and resets the row's
 * models from that same state.
 */
package com.peltaria.airetoucher.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.databinding.FragmentPresetConfigSkinBinding
import com.peltaria.airetoucher.databinding.ItemPresetConfigSkinBinding
import com.peltaria.airetoucher.databinding.ItemPresetSkinTypeBinding
import com.peltaria.airetoucher.enums.PresetSkinBaseType
import com.peltaria.airetoucher.enums.PresetSkinPrefer
import com.peltaria.airetoucher.viewmodel.PresetConfigViewModel
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

class PresetConfigSkinFragment : BaseFragment(R.layout.fragment_preset_config_skin) {
    /**
     * Scoped to the activity, so this state is shared with anything else that gets the view model
     * from the same activity.
     */
    internal val mViewModel: PresetConfigViewModel by activityViewModel()
    private val mBinding: FragmentPresetConfigSkinBinding by FragmentViewBindingDelegate(FragmentPresetConfigSkinBinding::class.java, this)
    /**
     * Builds a new list on every call, in the fixed order ZYMP, ZYMB, QCXC, FSJZ; invalidate
     * assigns it again, which rebinds every row item.
     */
    private fun getData(): MutableList<PresetSkinPrefer> {
        val mutableListOf = mutableListOf<PresetSkinPrefer>()
        mutableListOf.add(PresetSkinPrefer.ZYMP)
        mutableListOf.add(PresetSkinPrefer.ZYMB)
        mutableListOf.add(PresetSkinPrefer.QCXC)
        mutableListOf.add(PresetSkinPrefer.FSJZ)
        return mutableListOf
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.recycler.linear(RecyclerView.HORIZONTAL).setup {
            addType<PresetSkinPrefer>(R.layout.item_preset_config_skin)
            onBind {
                val pageSkin = getBinding<ItemPresetConfigSkinBinding>()
                val element = getModel<PresetSkinPrefer>()
                pageSkin.tvPicName.text = getString(element.desc)
                // The selected item gets a selected-style icon and colorPrimary1 text; every other
                // item gets its normal icon and text_color_light.
                withState(mViewModel) {
                    // FSJZ's icon also reflects whether tone correction is enabled
                    if (element == PresetSkinPrefer.FSJZ) {
                        // The selected FSJZ item uses the _s variants of the on and off drawables.
                        if (element == it.selectSkin) {
                            // Any value other than true, including null, shows the off icon.
                            if (it.skin.tone.correct.enable == true) {
                                pageSkin.ivPic.setImageResource(R.drawable.ic_skin_fsjz_on_s)
                            } else {
                                pageSkin.ivPic.setImageResource(R.drawable.ic_skin_fsjz_off_s)
                            }
                            pageSkin.tvPicName.setTextColor(ColorUtils.getColor(R.color.colorPrimary1))
                        } else {
                            if (it.skin.tone.correct.enable == true) {
                                pageSkin.ivPic.setImageResource(R.drawable.ic_skin_fsjz_on)
                            } else {
                                pageSkin.ivPic.setImageResource(R.drawable.ic_skin_fsjz_off)
                            }
                            pageSkin.tvPicName.setTextColor(ColorUtils.getColor(R.color.text_color_light))
                        }
                    } else {
                        if (element == it.selectSkin) {
                            pageSkin.ivPic.setImageResource(element.iconSelected)
                            pageSkin.tvPicName.setTextColor(ColorUtils.getColor(R.color.colorPrimary1))
                        } else {
                            pageSkin.ivPic.setImageResource(element.icon)
                            pageSkin.tvPicName.setTextColor(ColorUtils.getColor(R.color.text_color_light))
                        }
                    }
                }


            }
            onClick(R.id.view_content) {
                val model = getModel<PresetSkinPrefer>()
                mViewModel.updatePresetSkinPrefer(model)
                // Rebinds every item so the old and new selections both redraw; invalidate also
                // resets the models when the state changes.
                notifyDataSetChanged()
            }
        }.models = getData()

        // Enlarges the anchor's touch area by 20 on each side, so taps just outside the small view
        // still open the popup.
        ClickUtils.expandClickArea(mBinding.viewSkin, 20)
        mBinding.viewSkin.setOnClickListener {
            // A new popup and adapter are built on every tap, so each opening binds its list from
            // the current state.
            val mPop = EasyPopup(context)
                .setContentView(R.layout.popup_preset_skin_type)
                .setFocusAndOutsideEnable(true)
                .createPopup()
            // Shown against the skin-type anchor with a vertical offset of minus 10 dp.
            mPop.showAtAnchorView(mBinding.viewSkin, 2, 3, 0, -dp2Px(10f))

            // The list is looked up in the popup's content view after the popup has been shown.
            val rvType = mPop.getView<RecyclerView>(R.id.recycler)
            rvType.linear().setup {
                addType<PresetSkinBaseType>(R.layout.item_preset_skin_type)
                onBind {
                    val typeBinding = getBinding<ItemPresetSkinTypeBinding>()
                    val type = getModel<PresetSkinBaseType>()
                    typeBinding.tvName.text = getString(type.desc)
                    withState(mViewModel) {
                        // Only the currently selected type is drawn in colorPrimary1.
                        if (type == it.selectSkinType) {
                            typeBinding.tvName.setTextColor(ColorUtils.getColor(R.color.colorPrimary1))
                        } else {
                            typeBinding.tvName.setTextColor(ColorUtils.getColor(R.color.text_color))
                        }
                    }
                }
                onClick(R.id.view_content) {
                    val model = getModel<PresetSkinBaseType>()
                    mViewModel.updatePresetSkinType(model)
                    // The popup closes right after the update; the anchor's label changes later,
                    // through invalidate.
                    mPop.dismiss()
                }
            }.models = mutableListOf<PresetSkinBaseType>().apply {
                add(PresetSkinBaseType.COMMOM)
                add(PresetSkinBaseType.CHILD)
                add(PresetSkinBaseType.MAN)
                add(PresetSkinBaseType.WOMAN)
            }

        }
    }

    /**
     * Re-renders this fragment from the view model's current state.
     */
    override fun invalidate() {
        super.invalidate()
        withState(mViewModel) { state ->
            mBinding.tvSkinType.text = getString(state.selectSkinType.desc)
            // Assigning a new list rebinds the whole row, so icons and colors follow selectSkin
            // and the tone-correction flag.
            mBinding.recycler.models = getData()
        }
    }
}
