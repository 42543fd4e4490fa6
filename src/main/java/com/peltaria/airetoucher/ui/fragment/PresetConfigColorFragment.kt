/*
 * Lists nine PresetColorPrefer options in a vertical RecyclerView and highlights the one equal to
 * the view model's selectColor. Tapping a row stores that option in the view model, opens the HSL
 * dialog for the HSL entry, and rebinds the rows. invalidate reloads the same list so the
 * highlight follows state changes.
 */
package com.peltaria.airetoucher.ui.fragment

import android.os.Bundle
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.databinding.FragmentPresetConfigColorBinding
import com.peltaria.airetoucher.databinding.ItemPresetConfigColorBinding
import com.peltaria.airetoucher.enums.PresetColorPrefer
import com.peltaria.airetoucher.ui.dialog.PresetConfigHslDialog
import com.peltaria.airetoucher.viewmodel.PresetConfigViewModel
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup

class PresetConfigColorFragment : BaseFragment(R.layout.fragment_preset_config_color) {
    /**
     * Scoped to the hosting activity, so this state is shared with other screens in that activity
     * that request the same view model.
     */
    private val mViewModel: PresetConfigViewModel by activityViewModel()
    private val mBinding by FragmentViewBindingDelegate(FragmentPresetConfigColorBinding::class.java, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.recycler.linear().setup {
            addType<PresetColorPrefer>(R.layout.item_preset_config_color)
            onBind {
                val binding = getBinding<ItemPresetConfigColorBinding>()
                val item: PresetColorPrefer = getModel()
                binding.tvPicName.text = getString(item.desc)
                // Reads the state when each row is bound. A row gets its selected icon and primary
                // colour only if its enum equals selectColor, and the plain icon and light text
                // otherwise.
                withState(mViewModel) {
                    if (item == it.selectColor) {
                        binding.ivPic.setImageResource(item.iconSelected)
                        binding.tvPicName.setTextColor(ColorUtils.getColor(R.color.colorPrimary1))
                    } else {
                        binding.ivPic.setImageResource(item.icon)
                        binding.tvPicName.setTextColor(ColorUtils.getColor(R.color.text_color_light))
                    }
                }

            }
            onClick(R.id.view_content) {
                val item = getModel<PresetColorPrefer>()
                // HSL both becomes the selection and opens its dialog on the activity's fragment
                // manager.
                mViewModel.updatePresetColorPrefer(item)
                if (item == PresetColorPrefer.HSL) {
                    val newInstance = PresetConfigHslDialog.newInstance()
                    newInstance.show(requireActivity().supportFragmentManager, "PresetConfigHslDialog")
                }

                // Rebinds every row so the highlight moves to the new choice.
                notifyDataSetChanged()
            }
        }.setModels(getData())

    }

    override fun invalidate() {
        super.invalidate()
        // Passes a fresh list of the same options so each row is bound again against the latest
        // selectColor.
        mBinding.recycler.setModels(getData())
    }

    /**
     * Builds a new list on each call in a fixed display order ending with HSL.
     */
    private fun getData(): MutableList<PresetColorPrefer> {
        val colorData = mutableListOf<PresetColorPrefer>()
        colorData.add(PresetColorPrefer.TEMPERATURE)
        colorData.add(PresetColorPrefer.HUE)
        colorData.add(PresetColorPrefer.EXPOSURE)
        colorData.add(PresetColorPrefer.CONTRAST)
        colorData.add(PresetColorPrefer.HIGHLIGHTS)
        colorData.add(PresetColorPrefer.SHADOWS)
        colorData.add(PresetColorPrefer.VIBRANCE)
        colorData.add(PresetColorPrefer.SATURATION)
        colorData.add(PresetColorPrefer.HSL)
        return colorData;
    }


}
