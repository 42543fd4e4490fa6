/*
 * Shows the activity-shared preview list from SnapshotLiveLiveViewModel in a horizontal pager,
 * with one detail fragment per item, and opens it at the index passed in its arguments. Back
 * presses and deleting the last page both post LivePreviewEvent(false, 0) on EventBus rather than
 * closing anything here. Deleting any other page arrives as a LivePreviewDeleteEvent on the main
 * thread. That removes the item from the shared list, installs a fresh adapter and returns to the
 * deleted index.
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

class SnapshotLivePreviewListFragment : BaseFragment(R.layout.fragment_live_images_vp) {
    private val mBinding by FragmentViewBindingDelegate(FragmentLiveImagesVpBinding::class.java, this)
    private val mLiveViewModel: SnapshotLiveLiveViewModel by activityViewModel()
    /**
     * Falls back to 0 when there are no arguments; newInstance writes the index under this same
     * key.
     */
    private val mPosition by lazy { arguments?.getInt("args_data") ?: 0 }
    private lateinit var mLoadingDialog: MiniLoadingDialog
    private lateinit var mBackPressedCallback: OnBackPressedCallback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.viewPager)
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), "")
        // Because it is registered with viewLifecycleOwner, it intercepts back only while this
        // fragment's view exists.
        mBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                EventBus.getDefault().post(LivePreviewEvent(false, 0))
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            mBackPressedCallback
        )
        // The adapter holds the view model's list itself, so removals from that list change the
        // page count.
        mBinding.viewPager.adapter =
            LiveImageDetailAdapter(requireActivity(), mLiveViewModel.mPreViewList)
        mBinding.viewPager.offscreenPageLimit = 3
        mBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
        mBinding.viewPager.setCurrentItem(mPosition, false)
    }

    class LiveImageDetailAdapter(
        fragmentActivity: FragmentActivity,
        var list: MutableList<CameraObject>
    ) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return list.size
        }

        override fun createFragment(position: Int): Fragment {
            // Each page receives only its index, not the CameraObject.
            return SnapshotLivePreviewDetailFragment.newInstance(position)
        }
    }

    /**
     * Example: with 4 items, deleting position 3 posts the close event, while deleting position 1
     * leaves 3 items and reopens at index 1, now showing the former item 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadCameraEvent(event: LivePreviewDeleteEvent) {
        // Deleting the last page closes the preview instead of rebuilding the pager
        if (event.position == mLiveViewModel.mPreViewList.size - 1) {
            EventBus.getDefault().post(LivePreviewEvent(false, 0))
        } else {
            mLiveViewModel.mPreViewList.remove(event.cameraObject)
            // A new adapter rebuilds every page, so each detail fragment is recreated with its
            // shifted index.
            mBinding.viewPager.adapter =
                LiveImageDetailAdapter(requireActivity(), mLiveViewModel.mPreViewList)
            mBinding.viewPager.setCurrentItem(event.position, false)
        }
    }

    companion object {
        /**
         * The index goes into "args_data" and is read lazily by mPosition.
         */
        fun newInstance(position: Int): SnapshotLivePreviewListFragment {
            var preViewFragment = SnapshotLivePreviewListFragment()
            val bundle = Bundle()
            bundle.putInt("args_data", position)
            preViewFragment.arguments = bundle
            return preViewFragment
        }
    }

}
