/*
 * Shows a floating label above a seek bar view that shows the current progress and slides
 * horizontally with it. showPop builds a new PopupWindow, keeps its layout and text view in shared
 * fields, and then calls move to place the label. move only acts while those fields are set, so it
 * has no effect before showPop or after dismiss clears them.
 */
package com.peltaria.airetoucher.ui.popup

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.ui.dialog.transferProgress

object SeekBarPopup {
    private var popWin: PopupWindow? = null
    private var clPopPar: ConstraintLayout? = null
    private var tvPopTxt: TextView? = null

    fun showPop(progress: Int, seekBar: View) {
        popWin = PopupWindow()
        val inflate = LayoutInflater.from(Utils.getApp()).inflate(R.layout.popup_hsl_progress, null, false)
        clPopPar = inflate.findViewById<ConstraintLayout>(R.id.cl_pop_par)
        tvPopTxt = inflate.findViewById<TextView>(R.id.tv_pop_txt)
        popWin?.let {
            it.contentView = inflate
            it.height = ConvertUtils.dp2px(30f)
            it.width = seekBar.width
            // The drop-down anchors below the seek bar, so shifting up by the popup height plus
            // 30dp places it above the bar.
            val yOff = -(it.height + ConvertUtils.dp2px(30f))
            it.showAsDropDown(seekBar, 0, yOff)
            move(progress, seekBar)
        }

    }

    fun move(progress: Int, seekBar: View) {
        if (clPopPar != null) {
            // With a 400px bar, an 80px label and progress 50: (400-80)*50/100 + 80/3 = 160 + 26 =
            // 186px start margin.
            val tvPopWidth = ConvertUtils.dp2px(40f)
            // Shift the label horizontally so it follows the seek bar thumb
            val marginStart = (seekBar.width - tvPopWidth) * progress / 100 + tvPopWidth / 3
            val tvPopLayoutParam = ConstraintLayout.LayoutParams(
                tvPopWidth, ConvertUtils.dp2px(30f)
            )
            // The label is anchored to the parent's start edge so that marginStart works as an
            // absolute x offset.
            tvPopLayoutParam.startToStart = clPopPar!!.id
            tvPopLayoutParam.marginStart = marginStart
            tvPopTxt?.layoutParams = tvPopLayoutParam
            tvPopTxt?.text = progress.transferProgress().toString()
        }

    }

    fun dismiss() {
        popWin?.dismiss()
        // Clearing every reference turns later move calls into no-ops until showPop runs again.
        popWin = null
        clPopPar = null
        tvPopTxt = null
    }
}
