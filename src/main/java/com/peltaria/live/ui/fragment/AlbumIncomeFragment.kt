/*
 * Shows the income summary and per-order income list for one album, read from the "KEY_ALBUM_INFO"
 * argument. The view model is scoped to the host activity. initData loads data for the album's
 * encrypted id and pushes state into the views: the income list, the loading flag and the revenue
 * summary. Each income row holds a nested four-column photo grid. Whether a row shows all its
 * photos or only a slice depends on the view model's expandedIds, and tapping a photo opens a
 * preview fragment on top of this one.
 */
package com.peltaria.live.ui.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.disPlayByOrientationCorners
import com.peltaria.lib_common.utils.getImageUrl
import com.peltaria.lib_common.utils.slice
import com.peltaria.lib_network.model.Album
import com.peltaria.live.R
import com.peltaria.live.bean.OrderImageItem
import com.peltaria.live.bean.PhotographerIncome
import com.peltaria.live.databinding.FragmentAlbumIncomeBinding
import com.peltaria.live.databinding.ItemPhotographerIncomeBinding
import com.peltaria.live.databinding.ItemPhotographerOrderImgBinding
import com.peltaria.live.ui.viewmodel.AlbumIncomeVM
import com.peltaria.live.ui.viewmodel.State
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.dividerSpace
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

class AlbumIncomeFragment : BaseFragment(R.layout.fragment_album_income) {

    private val mBinding by FragmentViewBindingDelegate(FragmentAlbumIncomeBinding::class.java, this)
    /**
     * Because the view model is scoped to the activity, the expandedIds and loaded lists outlive
     * this fragment's view and are shared with other fragments of the same activity.
     */
    private val viewModel: AlbumIncomeVM by activityViewModel()
    /**
     * This is assigned only in initData. The refresh listener reads it lazily, so it is safe for
     * initView to run first.
     */
    private lateinit var mAlbum: Album

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        // The back arrow's touch target is widened by 20 pixels on each side before it gets its
        // click listener.
        mBinding.ivBack.run {
            ClickUtils.expandClickArea(this, 20)
            setOnClickListener { onBackPressed() }
        }

        mBinding.srlRefresh.setOnRefreshListener { viewModel.loadData(mAlbum.encAlbumId) }

        // The outer list has one row per PhotographerIncome, with 20pt spacing converted to
        // pixels.
        mBinding.rvAlbumOrderList.linear().dividerSpace(AdaptScreenUtils.pt2Px(20f)).setup {
            addType<PhotographerIncome>(R.layout.item_photographer_income)
            onCreate {
                getBinding<ItemPhotographerIncomeBinding>().apply {
                    ClickUtils.expandClickArea(btnExpand, 10)
                    // Nested scrolling is turned off so that the outer list alone handles scroll
                    // gestures.
                    rvOrderedPhotoList.isNestedScrollingEnabled = false
                    // The inner grid is configured once per view holder in onCreate. Later binds
                    // only swap its models.
                    rvOrderedPhotoList.grid(4).dividerSpace(AdaptScreenUtils.pt2Px(10f), DividerOrientation.GRID).setup {
                        addType<OrderImageItem>(R.layout.item_photographer_order_img)
                        onBind {
                            val originalImage = getModel<OrderImageItem>().originalImage
                            getBinding<ItemPhotographerOrderImgBinding>().run {
                                rivThumb.disPlayByOrientationCorners(
                                    requireContext(),
                                    originalImage?.encImageId.orEmpty().getImageUrl(),
                                    originalImage?.imageInfo?.orientation ?: 1
                                )
                            }
                        }
                        onClick(R.id.riv_thumb) {
                            val imageId = getModel<OrderImageItem>().id
                            // Find the income entry whose image list contains the clicked image
                            val income = mBinding.rvAlbumOrderList.models?.find {
                                it as PhotographerIncome
                                it.orderImageList?.any { it.id == imageId } == true
                            }
                            // The preview is added over fcv_root in the activity's fragment
                            // manager with isHide false and isAddStack true, so Back returns to
                            // this list.
                            FragmentUtils.add(
                                requireActivity().supportFragmentManager,
                                PreviewIncomeImgFragment.newInstance((income as PhotographerIncome).id, getModel<OrderImageItem>().id),
                                R.id.fcv_root,
                                false,
                                true
                            )
                        }
                    }
                }
            }
            onBind {
                val model = getModel<PhotographerIncome>()
                getBinding<ItemPhotographerIncomeBinding>().apply {
                    tvPhone.text = "摄影师：" + model.photographerPhone
                    tvCustomPhone.text = "顾客：" + model.customerPhone
                    formatPhotographerText(tvPaymentStatus, R.string.format_actual_status, model.moneyStatus)
                    formatPhotographerText(tvActualIncome, R.string.format_actual_income, model.orderAmount)
                    formatPhotographerText(tvSoldPhotosCount, R.string.format_sold_photos_count, model.orderCount)
                    formatPhotographerText(tvPurchaseTime, R.string.format_purchase_time, model.orderTime)
                    // withState reads the current state synchronously, so a rebind triggered by
                    // notifyItemChanged picks up the latest expandedIds.
                    withState(viewModel) {
                        val expand = it.expandedIds.contains(model.id)
                        val list = model.orderImageList ?: emptyList()
                        // The expand button appears only for rows with more than four photos, and
                        // it is rotated 180 degrees while the row is expanded.
                        btnExpand.isVisible = list.size > 4
                        btnExpand.rotation = if (expand) 180f else 0f
                        rvOrderedPhotoList.models = if (expand) list else list.slice(0, 3)
                    }
                }
            }
            // The expanded state is kept in the view model rather than in the row, then this row
            // alone is rebound so onBind reapplies the grid contents and the button rotation.
            onClick(R.id.btn_expand) {
                val model = getModel<PhotographerIncome>()
                viewModel.expand(model.id)
                mBinding.rvAlbumOrderList.adapter?.notifyItemChanged(modelPosition)
            }
        }
    }

    /**
     * The string is formatted from the template, and its first five characters are drawn in
     * color_7b. The formatted string must be at least five characters long, or setSpan throws
     * IndexOutOfBoundsException.
     */
    private fun formatPhotographerText(textView: TextView, @StringRes textTemplateRes: Int, text: String) {
        val string = StringUtils.getString(textTemplateRes, text)
        val toString = SpannableString(string)
        toString.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.color_7b)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = toString
    }

    private fun initData() {
        mAlbum = requireArguments().getSerializable("KEY_ALBUM_INFO") as Album
        mBinding.tvAlbumName.text = mAlbum.albumName
        viewModel.loadData(mAlbum.encAlbumId)
        // With uniqueOnly, the list is delivered again only when its value changes, not on every
        // lifecycle restart.
        viewModel.onEach(State::incomeList, uniqueOnly()) {
            mBinding.rvAlbumOrderList.models = it
        }
        // The loading flag has no uniqueOnly, so the refresh spinner is resynced whenever the view
        // restarts.
        viewModel.onEach(State::loading) {
            mBinding.srlRefresh.isRefreshing = it
        }
        viewModel.onEach(State::revenueSummary, uniqueOnly()) {
            mBinding.tvTotalRevenue.text = StringUtils.getString(R.string.format_total_revenue, it.orderAmount)
            mBinding.tvPhotosSold.text = StringUtils.getString(R.string.format_total_photo_count, it.orderBuyCount)
            mBinding.tvPurchasesCounts.text = StringUtils.getString(R.string.format_total_purchase_count, it.orderPurchaseCount)
            mBinding.tvPeopleCounts.text = StringUtils.getString(R.string.format_total_people, it.totalOrderPersonCount)
            // A paidMode of 1 or 2 maps to its own label. Any other value, including unknown
            // codes, shows the free-download label.
            mBinding.tvPackage.text = when (it.paidMode) {
                1 -> "先拍后买"
                2 -> "旅拍套餐"
                else -> "免费下载"
            }
        }
    }
}
