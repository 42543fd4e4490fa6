/*
 * Shows camera preview items from the activity-scoped view model's mPreViewList in a swipeable
 * pager, opening at the position passed to newInstance. Each page is a LivePreviewDetailFragment
 * created from its index alone. Back presses, and deletion of the last item, post
 * LivePreviewEvent(false, 0) on the default EventBus instead of closing this fragment directly.
 * Other deletions shrink the shared list and rebuild the adapter.
 */
package com.peltaria.live.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.BarUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.LivePreviewDeleteEvent
import com.peltaria.live.bean.LivePreviewEvent
import com.peltaria.live.databinding.FragmentLiveImagesVpBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LivePreviewListFragment : BaseFragment(R.layout.fragment_live_images_vp) {
    private val mBinding: FragmentLiveImagesVpBinding by FragmentViewBindingDelegate(FragmentLiveImagesVpBinding::class.java, this)

    private val mLiveViewModel: CommonLiveViewModel by activityViewModel()

    private lateinit var mLoadingDialog: MiniLoadingDialog

    private lateinit var mBackPressedCallback: OnBackPressedCallback

    /**
     * Falls back to page 0 when there are no arguments or the key is absent.
     */
    private val mPosition by lazy { arguments?.getInt("args_data") ?: 0 }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.viewPager)

        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), "")

        // Enabled from the start and registered with viewLifecycleOwner below, so it intercepts
        // back presses only while this fragment's view exists.
        mBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                EventBus.getDefault().post(LivePreviewEvent(false, 0))
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, mBackPressedCallback)

        mBinding.viewPager.adapter = LiveImageDetailAdapter(requireActivity(), mLiveViewModel.mPreViewList)
        // Keeps up to three pages on each side of the current one alive.
        mBinding.viewPager.offscreenPageLimit = 3

        //监听滑动事件
        mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

            }
        })

        //设置当前图片
        mBinding.viewPager.setCurrentItem(mPosition, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadCameraEvent(event: LivePreviewDeleteEvent) {
        // With 5 items, a delete event for position 4 only posts the close event and leaves the
        // list unchanged; any other position removes the item first.
        if (event.position == mLiveViewModel.mPreViewList.size - 1) {
            EventBus.getDefault().post(LivePreviewEvent(false, 0))
        } else {
            mLiveViewModel.mPreViewList.remove(event.cameraObject)
            // A fresh adapter is assigned rather than notifying the old one. Resetting to
            // event.position then shows the item that shifted into that slot: deleting index 1 of
            // 5 leaves 4 items and shows the former index 2.
            mBinding.viewPager.adapter = LiveImageDetailAdapter(requireActivity(), mLiveViewModel.mPreViewList)
            mBinding.viewPager.setCurrentItem(event.position, false)
        }
    }

    /**
     * The list only supplies the page count; createFragment passes just the index.
     */
    class LiveImageDetailAdapter(fragmentActivity: FragmentActivity, var list: List<CameraObject>) : FragmentStateAdapter(fragmentActivity) {
        override fun createFragment(position: Int): Fragment {
            return LivePreviewDetailFragment.newInstance(position)
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }

    companion object {
        /**
         * Stores the starting page under "args_data", which mPosition reads lazily.
         */
        fun newInstance(position: Int): LivePreviewListFragment {
            val fragment = LivePreviewListFragment()
            val bundle = Bundle()
            bundle.putInt("args_data", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
