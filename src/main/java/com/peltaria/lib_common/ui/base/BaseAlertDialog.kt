/*
 * Builds a two-button alert dialog whose chained setters only store values in private fields;
 * onViewCreated later reads all of them at once to fill and show or hide each part of the layout
 * (close button, title, message, custom view, dividers, negative and positive buttons). Setters
 * must therefore run before the view is created, since only setPositiveButtonEnabled also updates
 * a view that already exists. Button clicks dismiss the dialog and then run the stored click
 * callbacks. onDismiss runs the dismiss callback for every path that closes the dialog.
 */
package com.peltaria.lib_common.ui.base

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.peltaria.lib_common.R
import com.peltaria.lib_common.databinding.FragmentBaseAlertDialogBinding
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px

/**
 * 通用AlertDialog
 *
 */
class BaseAlertDialog : BaseDialogFragment() {

    /**
     * Read only in onViewCreated and in setPositiveButtonEnabled after a view != null check, so
     * the binding is never requested before a view exists.
     */
    private val mBinding: FragmentBaseAlertDialogBinding by FragmentViewBindingDelegate(
        FragmentBaseAlertDialogBinding::class.java, this
    )
    /**
     * Zero means no resource was set; a non-blank mTitle wins over this id, so setTitle("Hi") plus
     * setTitle(R.string.x) shows "Hi".
     */
    private var mTitleResId: Int = 0
    private var mTitle: String = ""
    private var mMsgResId: Int = 0
    private var mMsg: String = ""
    /**
     * Used only when mMsg is blank and mMsgResId is not positive, and it is the only message
     * source that gets LinkMovementMethod so its clickable spans respond.
     */
    private var mMsgBuilder: SpannableStringBuilder? = null
    /**
     * Color fields hold color resource ids, not ARGB values; they are resolved with
     * ContextCompat.getColor when the view is built.
     */
    private var mMsgColor: Int = R.color.text_color_light
    /**
     * A positive resource id here wins over mNegativeButtonString; the button stays hidden only
     * when this is 0 and the string is null.
     */
    private var mNegativeButton: Int = 0
    private var mNegativeButtonString: String? = null
    private var mNegativeButtonColor: Int = R.color.text_color_light
    private var mPositiveButton: Int = 0
    private var mPositiveButtonString: String? = null
    private var mPositiveButtonColor: Int = R.color.colorPrimary1
    /**
     * Controls the positive button's enabled state, its click handling and whether
     * mPositiveButtonColor is applied.
     */
    private var mPositiveButtonEnabled: Boolean = true
    private var mPositiveClicked: (() -> Unit)? = null
    private var mNegativeClicked: (() -> Unit)? = null
    private var mDismissCallback: (() -> Unit)? = null
    /**
     * One flag drives outside-touch cancelling, general cancelability and the back-key listener,
     * so they cannot be set separately.
     */
    private var mCancelOutsideEnable = true
    /**
     * When true, a positive click runs its callback without dismissing, leaving the caller to
     * close the dialog.
     */
    private var mCancelManually = false
    /**
     * A supplied view wins over mContentViewLayoutId; the layout id is inflated only when this is
     * null.
     */
    private var mContentView: View? = null
    private var mContentViewLayoutId = 0
    private var mCloseVisible = false

    companion object {
        fun newInstance(): BaseAlertDialog = BaseAlertDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_base_alert_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun dialogStartEndMargin(): Int {
        return dp2Px(47F)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(mCancelOutsideEnable)
        dialog?.setCancelable(mCancelOutsideEnable)
        // Returning true consumes the back key, so back closes the dialog only when
        // mCancelOutsideEnable is true.
        dialog!!.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !mCancelOutsideEnable
        }
        mBinding.apply {
            //关闭按钮是否显示
            jdxAlertDialogClose.visibility = if (mCloseVisible) View.VISIBLE else View.GONE
            jdxAlertDialogClose.setOnClickListener {
                dismiss()
            }
            jdxAlertDialogTitle.apply {
                if (mTitle.isNotBlank()) {
                    text = mTitle
                } else if (mTitleResId > 0) {
                    setText(mTitleResId)
                }
                // Visibility follows whether either title source is set, independently of which
                // one supplied the text.
                visibility = if (mTitle.isNotBlank() || mTitleResId != 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            jdxAlertDialogContent.apply {
                if (mMsg.isNotBlank()) {
                    text = mMsg
                } else if (mMsgResId > 0) {
                    setText(mMsgResId)
                } else if (mMsgBuilder != null) {
                    text = mMsgBuilder
                    movementMethod = LinkMovementMethod.getInstance()
                }
                setTextColor(ContextCompat.getColor(requireContext(), mMsgColor))
                // Posting defers the check until after layout, when lineCount has been measured;
                // read directly here it would not reflect the real text layout.
                post {
                    //一行时居中,多行时左对齐
                    gravity = if (lineCount == 1) Gravity.CENTER else Gravity.START
                }

                visibility = if (mMsg.isBlank() && mMsgResId == 0 && mMsgBuilder == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            jdxAlertDialogCustomView.apply {
                // Clears views added by an earlier onViewCreated, for example after the view is
                // recreated, so the custom content does not appear twice.
                removeAllViews()
                if (mContentView != null) {
                    (mContentView?.parent as? ViewGroup)?.removeView(mContentView)
                    addView(mContentView)
                } else if (mContentViewLayoutId > 0) {
                    addView(LayoutInflater.from(requireContext()).inflate(mContentViewLayoutId, this, false))
                }

                visibility = if (mContentView != null || mContentViewLayoutId != 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Shown when at least one button has a text source, and hidden when the dialog has no
            // buttons at all.
            jdxAlertDialogContentDivider.visibility = if (
                mNegativeButton == 0 && mPositiveButton == 0 && mNegativeButtonString == null && mPositiveButtonString == null
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
            jdxAlertDialogNegative.apply {
                if (mNegativeButton > 0 || mNegativeButtonString != null) {
                    if (mNegativeButton > 0) {
                        setText(mNegativeButton)
                    } else {
                        text = mNegativeButtonString
                    }
                }
                setTextColor(ContextCompat.getColor(requireContext(), mNegativeButtonColor))

                visibility = if (mNegativeButton == 0 && mNegativeButtonString == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // Dismisses first and then runs the callback, so the callback runs after dismiss()
                // has been requested.
                setOnClickListener {
                    dismiss()
                    mNegativeClicked?.invoke()
                }
            }
            // Shown only when both buttons are configured; with only a positive button, for
            // example, the first group is true and the divider is GONE.
            jdxAlertDialogOperationDivider.visibility = if (
                (mNegativeButton == 0 && mNegativeButtonString == null) || (mPositiveButton == 0 && mPositiveButtonString == null)
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
            jdxAlertDialogPositive.apply {
                if (mPositiveButton > 0 || mPositiveButtonString != null) {
                    if (mPositiveButton > 0) {
                        setText(mPositiveButton)
                    } else {
                        text = mPositiveButtonString
                    }

                    // When disabled, no color is set here, so the button keeps the text color from
                    // its layout.
                    if (this@BaseAlertDialog.mPositiveButtonEnabled) {
                        setTextColor(ContextCompat.getColor(requireContext(), mPositiveButtonColor))
                    }
                }
                visibility = if (mPositiveButton != 0 || mPositiveButtonString != null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                isEnabled = mPositiveButtonEnabled
                setOnClickListener {
                    // Checked again at click time because setPositiveButtonEnabled can change the
                    // flag after the view is built.
                    if (mPositiveButtonEnabled) {
                        if (!mCancelManually) {
                            dismiss()
                        }
                        mPositiveClicked?.invoke()
                    }
                }
            }
        }
    }

    /**
     * 这个回调除了dismiss的回调之外,在外部点击或者返回键关闭的时候调用
     */
    override fun onDismiss(dialog: DialogInterface) {
        // Exceptions from the superclass or from the dismiss callback are printed and not
        // rethrown, so a failing callback does not propagate out of the dismissal.
        try {
            super.onDismiss(dialog)
            mDismissCallback?.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置显示的title
     *
     * @param title resources id of string
     */
    fun setTitle(@StringRes title: Int): BaseAlertDialog {
        this.mTitleResId = title
        return this
    }

    fun setTitle(title: String): BaseAlertDialog {
        this.mTitle = title
        return this
    }

    /**
     * 设置显示的message
     *
     * @param message resources id of string
     */
    fun setMessage(@StringRes message: Int): BaseAlertDialog {
        this.mMsgResId = message
        return this
    }

    /**
     * @param message string
     */
    fun setMessage(message: String): BaseAlertDialog {
        this.mMsg = message
        return this
    }

    /**
     * @param message string
     */
    fun setMessage(message: SpannableStringBuilder): BaseAlertDialog {
        this.mMsgBuilder = message
        return this
    }

    /**
     * Also decides whether the back key and general cancelling close the dialog, as applied in
     * onViewCreated.
     */
    fun setCanceledOnTouchOutside(enabled: Boolean): BaseAlertDialog {
        this.mCancelOutsideEnable = enabled
        return this
    }

    /**
     * 确定按钮被点击之后是否不自动关闭弹窗
     */
    fun setCancelManually(enabled: Boolean): BaseAlertDialog {
        this.mCancelManually = enabled
        return this
    }

    //message字体颜色
    fun setMessageColor(@ColorRes mMsgColor: Int): BaseAlertDialog {
        this.mMsgColor = mMsgColor
        return this
    }

    /**
     * @param negativeButton text resources id
     */
    fun setNegative(negativeButton: Int, onClicked: (() -> Unit)? = null): BaseAlertDialog {
        this.mNegativeButton = negativeButton
        this.mNegativeClicked = onClicked
        return this
    }

    fun setNegativeButtonColor(@ColorRes mNegativeButtonColor: Int): BaseAlertDialog {
        this.mNegativeButtonColor = mNegativeButtonColor
        return this
    }

    /**
     * @param positiveButton text resources id
     */
    fun setPositive(positiveButton: Int, onClicked: (() -> Unit)? = null): BaseAlertDialog {
        this.mPositiveButton = positiveButton
        this.mPositiveClicked = onClicked
        return this
    }

    /**
     * @param negativeButton string
     */
    fun setNegative(negativeButton: String, onClicked: (() -> Unit)? = null): BaseAlertDialog {
        this.mNegativeButtonString = negativeButton
        this.mNegativeClicked = onClicked
        return this
    }

    /**
     * @param positiveButton string
     */
    fun setPositive(positiveButton: String, onClicked: (() -> Unit)? = null): BaseAlertDialog {
        this.mPositiveButtonString = positiveButton
        this.mPositiveClicked = onClicked
        return this
    }

    fun setPositiveButtonColor(@ColorRes mPositiveButtonColor: Int): BaseAlertDialog {
        this.mPositiveButtonColor = mPositiveButtonColor
        return this
    }

    fun setPositiveButtonEnabled(enabled: Boolean): BaseAlertDialog {
        this.mPositiveButtonEnabled = enabled
        // Updates the live button only once the view exists; before that, onViewCreated picks up
        // the stored flag.
        if (view != null) mBinding.jdxAlertDialogPositive.isEnabled = enabled
        return this
    }

    /**
     * The view is detached from any current parent when the dialog builds its content, so it can
     * be reused across showings.
     */
    fun setContentView(view: View?): BaseAlertDialog {
        this.mContentView = view
        return this
    }

    fun setContentViewLayoutId(@LayoutRes layoutId: Int): BaseAlertDialog {
        this.mContentViewLayoutId = layoutId
        return this
    }

    //是否显示关闭按钮
    fun setCloseVisible(visible: Boolean): BaseAlertDialog {
        this.mCloseVisible = visible
        return this
    }

    fun setDismissListener(callback: (() -> Unit)? = null): BaseAlertDialog {
        this.mDismissCallback = callback
        return this
    }

    /**
     * Dismissal goes ahead only when the fragment is added and visible; otherwise, for example on
     * a second call after the dialog has closed, it does nothing.
     */
    override fun dismiss() {
        if (isAdded && isVisible) super.dismiss()
    }
}
