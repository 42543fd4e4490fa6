/*
 * Bottom-sheet picker for a start and an end time, both edited through one embedded wheel picker.
 * mIsStart decides which field the picker's changes go to, and the two field listeners switch it
 * along with the highlight. Start is pre-filled with the current time, while end stays 0 until the
 * user picks one. Confirm checks both values before passing them to the callback from
 * setSelectCallBack as epoch milliseconds.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.widget.picker.widget.builder.TimePickerBuilder
import com.peltaria.lib_ui.widget.picker.widget.configure.TimePickerType
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogFilterTimeBinding
import java.util.Calendar
import java.util.Date

/**
 * 选择图片时间
 */
class PicFilterTimeDialog : BaseDialogFragment(R.layout.dialog_filter_time) {

    private var mSelectData: ((mSelectedDateTimeStart: Long, mSelectedDateTimeEnd: Long) -> Unit)? = null

    fun setSelectCallBack(callable: (mSelectedDateTimeStart: Long, mSelectedDateTimeEnd: Long) -> Unit) {
        this.mSelectData = callable
    }

    companion object {
        fun newInstance(): PicFilterTimeDialog {
            val dialog = PicFilterTimeDialog()
            dialog.arguments = Bundle()
            return dialog
        }
    }

    private val mBinding: DialogFilterTimeBinding by FragmentViewBindingDelegate(
        DialogFilterTimeBinding::class.java,
        this
    )

    /**
     * True sends picker changes to the start field; the start-field highlight set in onViewCreated
     * matches this default.
     */
    private var mIsStart = true
    private var mStartTime: Long = 0
    /**
     * 0 means not chosen yet, which Confirm rejects.
     */
    private var mEndTime: Long = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.tvTimeStart.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvTimeStart.setBackgroundResource(R.drawable.bg_ffffff_222222_corner16_rect)

        mBinding.tvTimeEnd.setOnClickListener {
            mBinding.tvTimeEnd.setTextColor(ColorUtils.getColor(R.color.text_color))
            mBinding.tvTimeEnd.setBackgroundResource(R.drawable.bg_ffffff_222222_corner16_rect)
            mBinding.tvTimeStart.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvTimeStart.setBackgroundResource(R.drawable.bg_ffffff_d8d8d8_corner16_rect)
            mIsStart = false
        }
        mBinding.tvTimeStart.setOnClickListener {
            mBinding.tvTimeStart.setTextColor(ColorUtils.getColor(R.color.text_color))
            mBinding.tvTimeStart.setBackgroundResource(R.drawable.bg_ffffff_222222_corner16_rect)
            mBinding.tvTimeEnd.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvTimeEnd.setBackgroundResource(R.drawable.bg_ffffff_d8d8d8_corner16_rect)
            mIsStart = true
        }
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBinding.tvBtnConfirm.setOnClickListener {
            // A missing value is rejected first. A start that is not strictly before the end is
            // rejected next, so equal times also fail. The dialog stays open in both cases.
            if (mStartTime == 0L || mEndTime == 0L) {
                toast(getString(R.string.live_time_select))
                return@setOnClickListener
            }
            if (mStartTime >= mEndTime) {
                toast(getString(R.string.live_time_tip))
                return@setOnClickListener
            }
            mSelectData?.invoke(mStartTime, mEndTime)
            dismissAllowingStateLoss()
        }
        val calendar = Calendar.getInstance()
        mBinding.tvTimeStart.text = TimeUtils.date2String(calendar.time, "yyyy-MM-dd HH:mm")
        // Taken straight from the calendar, so it includes the seconds and milliseconds that the
        // minute-level text does not show.
        mStartTime = calendar.timeInMillis
        val mTimePicker: View =
            TimePickerBuilder(context) { date: Date?, view -> }.apply {
                setTimeSelectChangeListener {
                    val time = TimeUtils.date2String(it, "yyyy-MM-dd HH:mm")
                    if (mIsStart) {
                        mBinding.tvTimeStart.text = time
                        mStartTime = it.time
                    } else {
                        mBinding.tvTimeEnd.text = time
                        mEndTime = it.time
                    }
                }
                setType(TimePickerType.ALL_5)
                setTitleText("时间选择")
                isDialog(false)
                setOutSideCancelable(false)
                // Opens the wheel at the same moment the start field shows.
                setDate(calendar)
            }.build().findViewById(R.id.time_picker)
        // The picker view comes out of the layout the builder made, so it is detached first;
        // addView throws if a view already has a parent.
        val parent = mTimePicker.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mTimePicker)
        }
        mBinding.viewTimeFilter.addView(mTimePicker)
    }

    override fun dialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }

    override fun dialogStartEndMargin(): Int {
        return 0
    }
}
