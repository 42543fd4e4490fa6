/*
 * Walks the user through a list of duplicate pictures one at a time, letting them skip, replace or
 * retain each one, or apply the choice to everything left once the check box is on. Each decision
 * goes to the caller's callback as a type code plus the affected items. A single choice removes
 * the head of a working copy and refreshes the "(n/total)" message, and the dialog closes when the
 * copy is empty. A 30-second countdown retains everything if nothing is chosen, and any choice
 * cancels it. Callbacks set through setCallBack and setDismiss must be in place before the view is
 * created to receive these events.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import com.blankj.utilcode.util.ClickUtils
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.BaseCountDownTimer
import com.peltaria.lib_common.utils.displayFileName
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.databinding.DialogUplaodRepeatPicBinding

class UploadRepeatPicDialog : BaseDialogFragment(R.layout.dialog_uplaod_repeat_pic) {


    fun setCallBack(callable: (type: Int, list: List<CameraObject>) -> Unit) {
        mCallback = callable
    }

    fun setDismiss(callable: () -> Unit) {
        mDismiss = callable
    }

    private val mBinding: DialogUplaodRepeatPicBinding by FragmentViewBindingDelegate(DialogUplaodRepeatPicBinding::class.java, this)
    private val mList = mutableListOf<CameraObject>()
    private var mCallback: ((type: Int, list: List<CameraObject>) -> Unit)? = null
    private var mDismiss: (() -> Unit)? = null
    private var mIsAll = false
    private var mCount = 0
    private var mCountDownTimer: BaseCountDownTimer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must hold the list; the cast fails if they are absent.
        val list = arguments?.getSerializable(ARGS_KEY_LIST) as ArrayList<CameraObject>
        val isHide = arguments?.getBoolean(ARGS_KEY_DATA, false)
        // A true flag hides the replace option.
        mBinding.tvReplace.isGone = isHide == true
        // Stores copies in a separate list, so the removals below never touch the list in the
        // arguments.
        list.forEach {
            mList.add(it.copy())
        }
        // Fixes the total shown in the progress counter, even as mList shrinks.
        mCount = mList.size
        mBinding.tvTitle.text = getString(R.string.live_pic_repeat_title, mList.size)
        getMessage(1)
        // 30 秒内未操作则全部保留
        mCountDownTimer = BaseCountDownTimer(1000, 30 * 1000, {
            handlerOperate(mList, TYPE_RETAIN, true)
            R.string.live_pic_repeat_retain_two_toast.toast()
        }) {}
        mCountDownTimer?.start()
        mBinding.ivClose.setOnClickListener {
            handlerOperate(mList, TYPE_RETAIN, true)
            R.string.live_pic_repeat_retain_two_toast.toast()
        }
        mBinding.tvJump.setOnClickListener {
            if (mIsAll) {
                // With the check box on, every remaining item goes out in one call and the dialog
                // closes.
                handlerOperate(mList, TYPE_SKIP, true)
            } else {
                // Otherwise only the head item is removed and reported, and updateDialog moves on
                // to the next one.
                handlerOperate(mutableListOf(mList.removeFirst()), TYPE_SKIP)
                updateDialog()
            }
        }
        mBinding.tvReplace.setOnClickListener {
            if (mIsAll) {
                handlerOperate(mList, TYPE_REPLACE, true)
            } else {
                handlerOperate(mutableListOf(mList.removeFirst()), TYPE_REPLACE)
                updateDialog()
            }
        }
        mBinding.tvRetain.setOnClickListener {
            if (mIsAll) {
                handlerOperate(mList, TYPE_RETAIN, true)
            } else {
                handlerOperate(mutableListOf(mList.removeFirst()), TYPE_RETAIN)
                updateDialog()
            }
        }
        ClickUtils.expandClickArea(mBinding.ivCheck, 16)
        mBinding.ivCheck.setOnClickListener {
            mIsAll = !mIsAll
            if (mIsAll) {
                mBinding.ivCheck.setImageResource(R.drawable.ic_check_select)
            } else {
                mBinding.ivCheck.setImageResource(R.drawable.ic_check_none)
            }
        }
    }

    private fun updateDialog() {
        if (mList.isEmpty()) {
            dismissAllowingStateLoss()
        } else {
            // For example, with mCount 3 and one item removed, 3 - 2 + 1 gives position 2, shown
            // as "（2/3）".
            getMessage(mCount - mList.size + 1)
        }
    }

    private fun getMessage(position: Int) {
        // Reads the head item, so mList must not be empty here; the counter is appended with
        // full-width parentheses.
        val text = getString(R.string.live_pic_repeat_content, mList.first().fileName?.displayFileName()).let { it + "（$position/${mCount}）" }
        val sp = SpannableStringBuilder(text)
        sp.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(requireContext(), R.color.colorPrimary1)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {}
        }, text.length - 5, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.tvContent.text = sp
    }

    private fun handlerOperate(list: List<CameraObject>, type: Int, dismiss: Boolean = false) {
        // Stops the timeout from retaining everything after a manual choice; the timer is not
        // restarted for the next item.
        mCountDownTimer?.cancel()
        mCallback?.invoke(type, list)
        if (dismiss) dismissAllowingStateLoss()
    }


    /**
     * Every close through this method notifies the dismiss callback and stops the timer.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        mDismiss?.invoke()
        mCountDownTimer?.cancel()
    }

    override fun dialogStartEndMargin(): Int {
        return dp2Px(26f)
    }

    companion object {


        /**
         * Bundle keys read back in onViewCreated.
         */
        const val ARGS_KEY_LIST = "args_key_list"

        const val ARGS_KEY_DATA = "args_key_data"
        /**
         * Type codes passed to the callback to say which action was chosen.
         */
        const val TYPE_SKIP = 0
        const val TYPE_REPLACE = 1
        const val TYPE_RETAIN = 2

        /**
         * @param list 重复的图片
         * @param isLaiPai 是否是来拍
         */
        fun newInstance(list: ArrayList<CameraObject>, isLaiPai: Boolean = false): UploadRepeatPicDialog {
            // Packs the list and the flag into the arguments so onViewCreated can read them back.
            val dialog = UploadRepeatPicDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARGS_KEY_LIST, list)
            bundle.putBoolean(ARGS_KEY_DATA, isLaiPai)
            dialog.arguments = bundle
            return dialog
        }

    }
}
