/*
 * Tells the user that the app token has expired, and a tap outside the dialog does not close it.
 * When the confirm button is tapped, it sends an onTokenInvalid event to JavaScript with
 * disableTokenInvalidModal set to true. It then walks the activity list, finishing each activity
 * except a MainActivity, and it dismisses itself when it reaches one.
 */
package com.peltaria.picturelive.ui.dialog

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.peltaria.lib_common.databinding.DialogTokenInvalidBinding
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.getReactContext
import com.peltaria.lib_common.utils.sendEventToJS
import com.peltaria.picturelive.MainActivity
import com.peltaria.picturelive.R
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/**
 * App Token失效提示弹窗
 */
class AppTokenInvalidDialog : BaseDialogFragment(R.layout.dialog_token_invalid) {

    private val mBinding: DialogTokenInvalidBinding by FragmentViewBindingDelegate(
        DialogTokenInvalidBinding::class.java,
        this
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside touches are ignored, so the confirm button is the way out.
        dialog?.setCanceledOnTouchOutside(false)
        mBinding.tvSure.setOnClickListener {
            //通知JS关闭Token失效弹窗
            val eventParm: WritableMap = Arguments.createMap()
            eventParm.putBoolean("disableTokenInvalidModal", true)
            // The JS event goes out only when getReactContext returns a context, but the
            // activities are closed either way.
            getReactContext()?.let {
                sendEventToJS(it, "onTokenInvalid", eventParm)
            }
            //关闭除MainActivity外的所有页面
            val iterator = ActivityUtils.getActivityList().listIterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                // The dialog dismisses itself only from this branch, so the MainActivity stays
                // open while every other activity in the list is finished.
                if (activity is MainActivity) {
                    dismissAllowingStateLoss()
                } else {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Start and end margin of 40 dp, converted to pixels.
     */
    override fun dialogStartEndMargin() = dp2Px(40F)
}
