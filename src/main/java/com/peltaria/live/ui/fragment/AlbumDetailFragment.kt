/*
 * Shows an album's photos full screen in a ViewPager2, one ImageDetailFragment per list entry,
 * with a header for the current photo's name and size and a menu of actions on it. onViewCreated
 * reads the album and the start index from the hosting AlbumImageDetailActivity and builds the
 * pager. Each page selection sets mItem and mCurrentFragment, and the header and the menu read
 * those two fields. ImageDetailAdapter records each page fragment it creates in mFragmentMap,
 * keyed by position. EventBus events remove a photo, which rebuilds the pager, or update the shown
 * size. Menu actions post further events or call the view model.
 */
package com.peltaria.live.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ConvertUtils
import com.peltaria.airetoucher.data.AdjustingImageCategoryEvent
import com.peltaria.airetoucher.data.AlbumListRefreshEvent
import com.peltaria.airetoucher.data.AlbumPhotoChangeTabEvent
import com.peltaria.airetoucher.data.AlbumPhotoDeleteEvent
import com.peltaria.airetoucher.data.AlbumPhotoDeleteRefreshEvent
import com.peltaria.airetoucher.data.AlbumPublishEvent
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.databinding.FragmentAlbumDetailBinding
import com.peltaria.live.ui.activity.AlbumImageDetailActivity
import com.peltaria.live.ui.activity.AlbumManagerActivity
import com.peltaria.live.ui.dialog.PicInfoDetailDialog
import com.peltaria.live.ui.dialog.PicInfoModelDialog
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  AlbumDetailFragment：照片管理-相册详情
 */
class AlbumDetailFragment : BaseFragment(R.layout.fragment_album_detail) {
    private val mBinding: FragmentAlbumDetailBinding by FragmentViewBindingDelegate(
        FragmentAlbumDetailBinding::class.java,
        this
    )
    /**
     * Obtained through activityViewModel(), so the view model is scoped to the hosting activity
     * rather than to this fragment.
     */
    private val mViewModel: AlbumManagerViewModel by activityViewModel()
    private lateinit var mLoadingDialog: MiniLoadingDialog

    /**
     * Placeholder until onViewCreated replaces it with the activity's album. The two view model
     * requests use its encAlbumId only after that replacement.
     */
    var mAlbum = Album()

    /**
     * Bean of the page last reported by onPageSelected. Header text, menu actions and photo
     * removal all act on this item.
     */
    private var mItem = ImageManagerListBean()
    private var mCurrentFragment: ImageDetailFragment? = null

    /**
     * The cast throws if the fragment is hosted by any other activity, so this fragment only works
     * inside AlbumImageDetailActivity.
     */
    private val mActivity: AlbumImageDetailActivity by lazy { requireActivity() as AlbumImageDetailActivity }

    //图片列表
    var mList: ArrayList<ImageManagerListBean> = arrayListOf()

    /**
     * Read from the activity once, on first use. Later page swipes do not change it.
     */
    val mPosition: Int by lazy {
        mActivity.mPosition
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
        mList = AlbumManagerActivity.mAlbumList
        mLoadingDialog =
            WidgetUtils.getMiniLoadingDialog(
                requireContext(),
                getString(R.string.common_loading)
            )

        mAlbum =
                        (requireActivity() as AlbumImageDetailActivity).mAlbum
        mViewModel.getPhotoFrameConfig(mAlbum.encAlbumId)

        // The adapter receives the same map object that onPageSelected and the menu read from.
        // Fragments it creates are therefore visible here by position.
        mBinding.viewPager.adapter = ImageDetailAdapter(requireActivity(), mList, mFragmentMap)
        // Keeps up to three pages on each side of the current one alive. Nearby pages then usually
        // already have an entry in mFragmentMap when they are selected.
        mBinding.viewPager.offscreenPageLimit = 3
        mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // This may be null if the page's fragment has not been created yet. In that case
                // updateItem falls back to the list item's own size.
                mCurrentFragment = mFragmentMap[position]
                mItem = mList[position]
                updateItem()
            }
        })
        // false jumps straight to the start page without a scroll animation.
        mBinding.viewPager.setCurrentItem(mPosition, false)
        mBinding.ivMore.setOnClickListener{
            showPopupWindow()
        }
        mBinding.ivBack.setOnClickListener {
            mActivity.finish()
        }

        mViewModel.queryImageCate(mAlbum.encAlbumId)
    }

    private fun updateItem() {
        mBinding.tvName.text = mItem.content_name
        // The size starts from the list bean. The page fragment's own bean overrides it when one
        // exists: content_size while the compressed image is shown, original_content_size once the
        // original is loaded.
        var l = mItem.content_size
        mCurrentFragment?.run {
            l = if (!isLoadOrigin) {
                mImageManagerListBean!!.content_size
            } else {
                (mImageManagerListBean!!.original_content_size)
            }
        }
        // The byte count is formatted to two decimals in a fitting unit. For example, 2621440
        // bytes is 2.5 MB.
        mBinding.tvSize.text = ConvertUtils.byte2FitMemorySize(
            l,
            2
        )
    }

    /**
     * 监听 I AlbumPhotoDeleteRefreshEvent
     * @param event AlbumPhotoDeleteRefreshEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumPhotoDeleteRefreshEvent(event: AlbumPhotoDeleteRefreshEvent) {
        val num = event.num
        // The deletion count is forwarded as AlbumPhotoDeleteEvent before the pager is changed.
        EventBus.getDefault().post(AlbumPhotoDeleteEvent(num))
        // When the displayed position is the last one, the screen closes. Otherwise the current item
        // is removed and the adapter rebuilt, and the same index then shows the photo that
        // followed it.
        val currentPosition = mBinding.viewPager.currentItem
        // With a single photo, index 0 equals size - 1, so the screen closes. With 5 photos and
        // index 2 showing, the item is removed and the rebuilt pager's index 2 shows the photo
        // that was at index 3.
        if (currentPosition == mList.size - 1) {
            requireActivity().finish()
        } else {
            // Removes the first element equal to mItem, which is expected to be the bean of the
            // displayed page.
            mList.remove(mItem)
            // Cleared because every position shifts after a removal. The new adapter then refills
            // the map as it recreates pages.
            mFragmentMap.clear()
            mBinding.viewPager.adapter = ImageDetailAdapter(requireActivity(), mList, mFragmentMap)
            mBinding.viewPager.setCurrentItem(currentPosition, false)
        }

        EventBus.getDefault().post(AlbumListRefreshEvent())
    }

    /**
     * 监听 I AlbumPhotoChangeTabEvent
     * @param event AlbumPhotoChangeTabEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumPhotoChangeTabEvent(event: AlbumPhotoChangeTabEvent) {
        // Returns -1 when no item matches. The current index is never negative, so unmatched
        // events are ignored.
        val indexOfFirst = mList.indexOfFirst { it.enc_content_id == event.id }
        // Only the displayed photo's size label is updated. Events for other pages are dropped.
        if (mBinding.viewPager.currentItem != indexOfFirst) {
            return
        }
        mBinding.tvSize.text = ConvertUtils.byte2FitMemorySize(
            event.size,
            2
        )
    }

    /**
     * Holds position to fragment for every page the adapter has created. Creating a page again at
     * the same position overwrites its entry.
     */
    var mFragmentMap = hashMapOf<Int, ImageDetailFragment>()

    /**
     * Pages are built from list by position. getItemCount reads list.size, so any change to the
     * list has to be followed by a new adapter, as the delete handler does.
     */
    class ImageDetailAdapter(
        fragmentActivity: FragmentActivity,
        var list: List<ImageManagerListBean>,
        var map: HashMap<Int, ImageDetailFragment>
    ) :
        FragmentStateAdapter(fragmentActivity) {

        override fun createFragment(position: Int): Fragment {
            val newInstance = ImageDetailFragment.newInstance(list[position])
            // Each fragment is recorded before being returned, so the owner can reach it through
            // the map.
            map[position] = newInstance
            return newInstance
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }


    /**
     * 展示弹窗
     */
    private fun showPopupWindow() {
        val mPopPop =
            EasyPopup(context).setContentView(R.layout.popup_pic_more).setFocusAndOutsideEnable(true)
                .createPopup()
        // vertical gravity 2, horizontal gravity 4
        mPopPop?.showAtAnchorView(mBinding.ivMore, 2, 4, dp2Px(16f), dp2Px(16f))
        val mModelView = mPopPop?.getView<View>(R.id.view_model)
        val mDetailView = mPopPop?.getView<View>(R.id.view_detail)
        val mTopView = mPopPop?.getView<View>(R.id.view_top)
        val mAction = mPopPop?.getView<View>(R.id.view_action_public)
        val mActionCate = mPopPop?.getView<View>(R.id.view_action_cate)
        val mIvPublish = mPopPop?.getView<ImageView>(R.id.iv_publish)
        val mTvPublish = mPopPop?.getView<TextView>(R.id.tv_publish)
        // The pin-to-top entry is offered only for albums whose subLiveType is LIVE.
        mTopView?.visibility = if (mAlbum.subLiveType == AlbumLiveType.LIVE) View.VISIBLE else View.GONE

        // With no current fragment this is false, so the menu then offers publishing rather than
        // cancelling it.
        val contentClientShow = mCurrentFragment?.mImageManagerListBean?.client_show == true
        if (contentClientShow) {
            mIvPublish?.setImageResource(R.drawable.ic_cancle_public_white)
            mTvPublish?.text = getString(R.string.live_pic_action_publish_cancel)
        } else {
            mIvPublish?.setImageResource(R.drawable.ic_publish_white)
            mTvPublish?.text = getString(R.string.live_pic_action_publish)
        }

        // Shows the detail dialog for mItem. isLoadOrigin defaults to true when no page fragment
        // can be found.
        mDetailView?.setOnClickListener {
            // fall back to the fragment of the current page if none was selected yet
            val current = mCurrentFragment ?: mFragmentMap[mBinding.viewPager.currentItem]
            val mDialogDetailPic = PicInfoDetailDialog
                .newInstance(mItem, current?.isLoadOrigin ?: true)
            mDialogDetailPic.show(childFragmentManager, "PicInfoDetailDialog")
            mPopPop.dismiss()
        }
        mTopView?.setOnClickListener {
            mPopPop.dismiss()
            // The list refresh event and the success toast happen only inside the callback passed
            // to setPicTop.
            mViewModel.setPicTop(mItem.enc_album_content_rel_id) {
                EventBus.getDefault().post(AlbumListRefreshEvent())
                toast(R.string.live_pic_top_success)
            }
        }
        mModelView?.setOnClickListener {
            mPopPop.dismiss()
            val current = mCurrentFragment ?: mFragmentMap[mBinding.viewPager.currentItem]
            PicInfoModelDialog
                .newInstance(mItem, current?.isLoadOrigin ?: true)
                .show(childFragmentManager, "PicInfoDetailDialog")
            mPopPop.dismiss()
        }
        mActionCate?.setOnClickListener {
            mPopPop.dismiss()
            // Category adjustment is handled by whichever subscriber receives this event. Only the
            // content id is sent.
            EventBus.getDefault().post(AdjustingImageCategoryEvent(mItem.enc_content_id))
        }
        mAction?.setOnClickListener {
            mPopPop.dismiss()
            // Publishing is also delegated by event. The label set above reflects client_show as
            // it was when the menu opened.
            EventBus.getDefault().post(AlbumPublishEvent(mItem.enc_content_id))
        }

    }
}
