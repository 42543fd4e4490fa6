/*
 * Lets the user tune hue, saturation and luma for each color and writes the result back to
 * PresetConfigViewModel. onViewCreated turns the view model's HSL into a list of HSLDisplayParams
 * plus an enable flag, lists the colors, and binds three sliders to the entry whose type equals
 * mSelect. Picking a color updates mSelect and reloads the sliders through displaySeekBar. Each
 * slider move edits that entry in place, marks the preview READY and sets mEnable. Only the
 * confirm button converts mList and mEnable back to HSL and calls updateHSL; closing the sheet
 * drops the edits.
 */
package com.peltaria.airetoucher.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.bean.HSL
import com.peltaria.airetoucher.bean.HSLDisplay
import com.peltaria.airetoucher.bean.HSLDisplayParams
import com.peltaria.airetoucher.bean.PreviewStatus
import com.peltaria.airetoucher.bean.transferDisplay
import com.peltaria.airetoucher.bean.transferParams
import com.peltaria.airetoucher.databinding.DialogPresetConfigHslBinding
import com.peltaria.airetoucher.databinding.ItemPresetConfigHslColorBinding
import com.peltaria.airetoucher.ui.popup.SeekBarPopup
import com.peltaria.airetoucher.viewmodel.PresetConfigViewModel
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import java.util.ArrayList

class PresetConfigHslDialog : BaseBottomSheetDialogFragment(R.layout.dialog_preset_config_hsl) {

    /**
     * Integer math: on a 2400 px screen, 2400 * 1 / 3 gives 800.
     */
    override fun getContentMinHeight(): Int {
        return ScreenUtils.getScreenHeight() * 1 / 3
    }

    private val mViewModel: PresetConfigViewModel by activityViewModel()
    private val mBinding by FragmentViewBindingDelegate(DialogPresetConfigHslBinding::class.java, this)
    /**
     * Names the color being edited. It must equal some HSLDisplayParams.type for slider moves to
     * store anything, because the listeners look the entry up by type.
     */
    var mSelect = "red"
    /**
     * The sliders edit these entries in place, and the same list is the recycler's models, so no
     * untouched copy is kept.
     */
    private var mList: ArrayList<HSLDisplayParams> = arrayListOf()
    /**
     * Starts from the view model's enable flag and is written into the saved HSLDisplay.
     */
    private var mEnable = true

    /**
     * 显示进度条
     */
    fun displaySeekBar(position: Int) {
        // Loads the sliders from mList[position] and picks their drawables by mSelect, so callers
        // set mSelect to the color at that position first. A position past the end of the list
        // throws. An mSelect that matches none of the eight names keeps the previous drawables.
        mBinding.seekBarHue.progress = mList[position].hue.restoreProgress()
        mBinding.seekBarSat.progress = mList[position].sat.restoreProgress()
        mBinding.seekBarLima.progress = mList[position].luma.restoreProgress()
        if (mSelect == "red") {
            mBinding.seekBarHue.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_red_hue_progress)
            mBinding.seekBarSat.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_red_sat_progress)
            mBinding.seekBarLima.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_red_lima_progress)
        }
        if (mSelect == "orange") {
            mBinding.seekBarHue.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_orange_hue_progress)
            mBinding.seekBarSat.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_orange_sat_progress)
            mBinding.seekBarLima.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_orange_lima_progress)
        }
        if (mSelect == "yellow") {
            mBinding.seekBarHue.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_yellow_hue_progress)
            mBinding.seekBarSat.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_yellow_sat_progress)
            mBinding.seekBarLima.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_yellow_lima_progress)
        }
        if (mSelect == "green") {
            mBinding.seekBarHue.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_green_hue_progress)
            mBinding.seekBarSat.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_green_sat_progress)
            mBinding.seekBarLima.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_green_lima_progress)
        }
        if (mSelect == "aqua") {
            mBinding.seekBarHue.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_aqua_hue_progress)
            mBinding.seekBarSat.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_aqua_sat_progress)
            mBinding.seekBarLima.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_aqua_lima_progress)
        }
        if (mSelect == "purple") {
            mBinding.seekBarHue.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_purple_hue_progress)
            mBinding.seekBarSat.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_purple_sat_progress)
            mBinding.seekBarLima.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_purple_lima_progress)
        }
        if (mSelect == "blue") {
            mBinding.seekBarHue.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_blue_hue_progress)
            mBinding.seekBarSat.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_blue_sat_progress)
            mBinding.seekBarLima.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_blue_lima_progress)
        }
        if (mSelect == "magenta") {
            mBinding.seekBarHue.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_magenta_hue_progress)
            mBinding.seekBarSat.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_magenta_sat_progress)
            mBinding.seekBarLima.progressDrawable =
                Utils.getApp().getDrawable(R.drawable.bg_hsl_magenta_lima_progress)
        }
        mBinding.seekBarSat.thumb = Utils.getApp().getDrawable(R.drawable.bg_circle_corner_black)
        mBinding.seekBarLima.thumb = Utils.getApp().getDrawable(R.drawable.bg_circle_corner_black)
        mBinding.seekBarHue.thumb = Utils.getApp().getDrawable(R.drawable.bg_circle_corner_black)
    }

    /**
     * Order matters here: mList is filled from the view model before the adapter takes it as
     * models and before the final displaySeekBar(0) reads mList[0]. An empty list makes that final
     * call throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the view model state once. A null hsl is shown as a default HSL.
        withState(mViewModel) {
            (it.hsl ?: HSL()).transferDisplay().also { display ->
                mList = display.list
                mEnable = display.enable
            }
        }
        mBinding.recyclerColor.linear().setup {
            addType<HSLDisplayParams>(R.layout.item_preset_config_hsl_color)
            onBind {
                val binding = getBinding<ItemPresetConfigHslColorBinding>()
                val model = getModel<HSLDisplayParams>()
                // Selected color shows its "_s" icon, others their plain icon
                binding.ivPic.setImageResource(
                    when (model.type) {
                        "red" -> if (mSelect == "red") R.drawable.ic_hsl_red_s else R.drawable.ic_hsl_red
                        "orange" -> if (mSelect == "orange") R.drawable.ic_hsl_orange_s else R.drawable.ic_hsl_orange
                        "yellow" -> if (mSelect == "yellow") R.drawable.ic_hsl_yellow_s else R.drawable.ic_hsl_yellow
                        "green" -> if (mSelect == "green") R.drawable.ic_hsl_green_s else R.drawable.ic_hsl_green
                        "aqua" -> if (mSelect == "aqua") R.drawable.ic_hsl_aqua_s else R.drawable.ic_hsl_aqua
                        "blue" -> if (mSelect == "blue") R.drawable.ic_hsl_blue_s else R.drawable.ic_hsl_blue
                        "purple" -> if (mSelect == "purple") R.drawable.ic_hsl_purple_s else R.drawable.ic_hsl_purple
                        "magenta" -> if (mSelect == "magenta") R.drawable.ic_hsl_magenta_s else R.drawable.ic_hsl_magenta
                        else -> 0
                    }
                )
            }
            // modelPosition indexes mList, the same list bound as models, so displaySeekBar reads
            // the tapped color's values.
            onClick(R.id.view_content) {
                val model = getModel<HSLDisplayParams>()
                // mSelect must change before displaySeekBar, which picks the slider drawables
                // from it.
                mSelect = model.type
                displaySeekBar(modelPosition)
                // Rebinds every row so the previously selected color switches back to its plain
                // icon.
                notifyDataSetChanged()
            }
        }.models = mList
        mBinding.seekBarHue.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                // Stores the converted value; for example, progress 75 becomes (75 - 50) * 2 = 50.
                // If no entry's type equals mSelect, nothing is stored, but the preview status is
                // still updated.
                mList.firstOrNull { it.type == mSelect }?.apply { hue = progress.transferProgress() }
                seekBar?.also { SeekBarPopup.move(progress = progress, seekBar = it) }
                mViewModel.updateImagePreviewStatus(previewStatus = PreviewStatus.READY, updateAll = true)
                // Any user slider move re-enables HSL; programmatic ones from displaySeekBar return early.
                mEnable = true
            }

            // Shows the value popup at the current position when a drag starts. onProgressChanged
            // moves it and onStopTrackingTouch hides it.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.also {
                    SeekBarPopup.showPop(progress = it.progress, seekBar = it)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SeekBarPopup.dismiss()
            }
        })
        // Same flow as the hue slider, but writes sat.
        mBinding.seekBarSat.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                mList.firstOrNull { it.type == mSelect }?.apply { sat = progress.transferProgress() }
                seekBar?.also { SeekBarPopup.move(progress = progress, seekBar = it) }
                mViewModel.updateImagePreviewStatus(previewStatus = PreviewStatus.READY, updateAll = true)
                mEnable = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.also {
                    SeekBarPopup.showPop(progress = it.progress, seekBar = it)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SeekBarPopup.dismiss()
            }

        })
        // Same flow as the hue slider, but writes luma.
        mBinding.seekBarLima.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                mList.firstOrNull { it.type == mSelect }?.apply {
                    luma = progress.transferProgress()
                }
                seekBar?.also { SeekBarPopup.move(progress = progress, seekBar = it) }
                mViewModel.updateImagePreviewStatus(previewStatus = PreviewStatus.READY, updateAll = true)
                mEnable = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.also {
                    SeekBarPopup.showPop(progress = it.progress, seekBar = it)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SeekBarPopup.dismiss()
            }

        })
        mBinding.ivRight.setOnClickListener {
            // Builds the saved HSL from the edited mList and mEnable. The view model only receives
            // the slider edits at this point.
            HSLDisplay(enable = mEnable, list = mList).transferParams().apply {
                mViewModel.updateHSL(hsl = this)
            }
            dismissAllowingStateLoss()
        }
        // Closing here discards the edits to mList, since only ivRight passes them to the view
        // model.
        mBinding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Runs after the listeners are attached, but they ignore progress changes that do not come
        // from the user.
        displaySeekBar(0)
    }

    companion object {
        /**
         * Takes no arguments, because all starting values come from the activity-scoped
         * PresetConfigViewModel.
         */
        fun newInstance(): PresetConfigHslDialog {
            val args = Bundle()
            val fragment = PresetConfigHslDialog()
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * Maps a slider position to a stored value centered on 0: 0 gives -100, 50 gives 0 and 100 gives
 * 100.
 */
inline fun Int.transferProgress() = (this - 50) * 2

/**
 * Inverse of transferProgress, with integer division truncating toward zero: 50 gives 75 and -100
 * gives 0, but 33 gives 66 and -33 gives 34. After a round trip, odd stored values therefore come
 * back one step off.
 */
inline fun Int.restoreProgress() = this / 2 + 50
