/*
 * Lets the user name a new album and choose whether it uses a trial slot or a paid slot, then asks
 * CreateAlbumViewModel to create it. When the view is created, it wires the click listeners,
 * requests the remaining counts and subscribes to state fields. Counts drive the labels, the
 * enabled flags and a one-time default selection. Errors are toasted and then cleared, showLoading
 * drives a dialog, and a successful creation calls the optional back callback.
 */
package com.peltaria.picturelive.ui.fragment

import android.os.Bundle
import android.view.View
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.picturelive.R
import com.peltaria.picturelive.databinding.FragmentQuickCreateAlbumBinding

/**
 * back runs only when createdSuccess turns true; if it is null, nothing happens after a successful
 * creation.
 */
class QuickCreateAlbumFragment(private val back: (() -> Unit)? = null) :
    BaseFragment(R.layout.fragment_quick_create_album), View.OnClickListener {
    private val mBinding: FragmentQuickCreateAlbumBinding by FragmentViewBindingDelegate(
        FragmentQuickCreateAlbumBinding::class.java,
        this
    )
    /**
     * Assigned in initView, which runs before handleState subscribes to showLoading, so the dialog
     * exists before that callback uses it.
     */
    private lateinit var loadingDialog: MiniLoadingDialog
    private val mAlbumViewModel: CreateAlbumViewModel by fragmentViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        handleState()
    }

    private fun initView() {
        loadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), "正在创建...")
        // Prefills the name with the current time string, so creating works without typing.
        mBinding.mletAlbumName.setText(TimeUtils.getNowString())
        mBinding.llPaidWrapper.setOnClickListener(this)
        mBinding.llTrialWrapper.setOnClickListener(this)
        mBinding.tvBtnCreate.setOnClickListener(this)
        mBinding.ivClear.setOnClickListener {
            mBinding.mletAlbumName.setText("")
        }
    }

    private fun handleState() {
        // Starts the fetch; the subscriptions below receive its results as the state updates.
        mAlbumViewModel.queryRemainEventsInfo()
        mAlbumViewModel.onEach(
            CreateAlbumState::createdSuccess,
            uniqueOnly()
        ) { createdSuccess: Boolean ->
            if (createdSuccess) {
                back?.invoke()
            }
        }
        // uniqueOnly("selected") skips values equal to the last ones delivered under that id, so
        // the default choice is not reapplied on every emission. Example: not subscribed with 2
        // trials selects trial; subscribed with 3 paid selects paid; with 0 of both, nothing is
        // selected.
        mAlbumViewModel.onEach(
            CreateAlbumState::isSubscribed,
            CreateAlbumState::remainingTrailCounts,
            CreateAlbumState::remainingPaidCounts,
            uniqueOnly("selected")
        ) { isSubscribed, remainingTrailCounts, remainingPaidCounts ->
            if (!isSubscribed && remainingTrailCounts > 0) {
                //未订阅且免费体验次数大于0，就选中免费体验
                mBinding.llTrialWrapper.isSelected = true
            } else if (remainingPaidCounts > 0)
                mBinding.llPaidWrapper.isSelected = true
        }


        // Has no delivery mode, so the labels and enabled flags are refreshed on every emission. A
        // subscribed user with 0 paid counts sees the unlimited label, but the paid option is
        // disabled.
        mAlbumViewModel.onEach(
            CreateAlbumState::isSubscribed,
            CreateAlbumState::remainingTrailCounts,
            CreateAlbumState::remainingPaidCounts,
        ) { isSubscribed, remainingTrailCounts, remainingPaidCounts ->
            val paidTimes = if (isSubscribed) "无限场" else remainingPaidCounts.toString()
            mBinding.tvPaidCounts.text = StringUtils.getString(
                R.string.remaining_times,
                paidTimes
            )
            mBinding.tvTrailCounts.text =
                StringUtils.getString(R.string.remaining_times, remainingTrailCounts)
            mBinding.llPaidWrapper.isEnabled = remainingPaidCounts > 0
            mBinding.llTrialWrapper.isEnabled = remainingTrailCounts > 0
        }

        // Resetting to an empty message after the toast lets the same text count as a change, and
        // so show again, if it recurs.
        mAlbumViewModel.onEach(CreateAlbumState::errMsg, uniqueOnly()) { msg ->
            if (msg.isNotEmpty()) {
                ToastUtils.showShort(msg)
                mAlbumViewModel.resetErrMsg()
            }
        }
        mAlbumViewModel.onEach(
            CreateAlbumState::showLoading,
            uniqueOnly()
        ) { show ->
            if (show) loadingDialog.show() else loadingDialog.dismiss()
        }
    }

    /**
     * 体验次数不为0优先选中体验
     * 体验次数已经为0 或者 已经订阅不可以选中体验
     */
    private fun selectAlbumType(isTrail: Boolean = false) {
        // Reads the current state once. Paid is refused while unsubscribed trials remain, and
        // trial is refused once subscribed. Example: trial chosen with 0 trials left deselects
        // both options.
        withState(mAlbumViewModel) { state ->
            if (!isTrail && !state.isSubscribed && state.remainingTrailCounts > 0) {
                ToastUtils.showShort("请优先使用体验版")
                return@withState
            }
            if (isTrail && state.isSubscribed) {
                ToastUtils.showShort("请优先使用付费版")
                return@withState
            }
            mBinding.llTrialWrapper.isSelected = isTrail && state.remainingTrailCounts > 0
            mBinding.llPaidWrapper.isSelected = !isTrail
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_paidWrapper -> {
                //false为付费
                selectAlbumType()
            }
            R.id.ll_trialWrapper -> {
                //true为免费体验
                selectAlbumType(true)
            }
            R.id.tv_btnCreate -> {
                val albumName = mBinding.mletAlbumName.text.toString()
                // Only an empty string is rejected; a name of spaces alone still passes.
                if (albumName.isEmpty()) {
                    getString(R.string.common_album_name_empty).toast()
                    return
                }
                // The outcome returns through the createdSuccess, errMsg and showLoading
                // subscriptions.
                mAlbumViewModel.createAlbum(albumName)
            }
        }
    }
}
