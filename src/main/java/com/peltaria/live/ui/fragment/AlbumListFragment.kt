/*
 * Shows one album's photos in a three-column grid and drives the whole photo-management screen
 * around it: category and photographer filters, a purchased-photo view, multi-select with delete,
 * retouch, print, publish and re-categorise actions, upload entry and a back-to-top button. All
 * list queries go through the shared mParams object, which each filter control edits before
 * calling refreshImageList. After each load the page's content ids are passed to queryImageStatus,
 * which restarts a background poller. onViewCreated must run first: it reads mAlbum from the
 * hosting AlbumManagerActivity, wires the listeners and the view-model observers, and starts the
 * first list load once the photographer roles have been queried. EventBus events from other
 * screens trigger reloads or count updates while the fragment is alive.
 */
package com.peltaria.live.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.peltaria.airetoucher.data.AlbumCateRefreshEvent
import com.peltaria.airetoucher.data.AlbumListRefreshEvent
import com.peltaria.airetoucher.data.AlbumPhotoDeleteEvent
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.rn.RnRouter
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.alibaba.android.arouter.launcher.ARouter
import com.peltaria.lib_common.constants.PATH_ACTIVITY_ALBUM_SETTING
import com.peltaria.lib_common.utils.isOver30Days
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_network.model.PurchaseStatusType
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumPrinterReq
import com.peltaria.live.bean.CameraRoleBean
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.bean.ImageManagerParams
import com.peltaria.live.bean.PhotoFrameConfig
import com.peltaria.live.databinding.FragmentAlbumListBinding
import com.peltaria.live.ui.activity.AlbumIncomeActivity
import com.peltaria.live.ui.activity.AlbumManagerActivity
import com.peltaria.live.ui.activity.LiveUploadActivity
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.ui.dialog.AlbumGivePhotoDialog
import com.peltaria.live.ui.viewmodel.AlbumListState
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Every selection state lives on the ImageManagerListBean models held by the recycler, so the
 * selection helpers below always read mBinding.recycler.models rather than mList.
 */
class AlbumListFragment : BaseFragment(R.layout.fragment_album_list) {

    /**
     * Binding and the activity-scoped view model are shared with the other fragments and dialogs
     * of AlbumManagerActivity, so state such as cateList and the camera roles is the same object
     * they see.
     */
    internal val mBinding by FragmentViewBindingDelegate(FragmentAlbumListBinding::class.java, this)
    internal val mViewModel: AlbumManagerViewModel by activityViewModel()

    /**
     * Copied from the hosting activity in onViewCreated; later code uses it with !! in several
     * places, so it must be non-null by then.
     */
    var mAlbum: Album? = null
    /**
     * Unfiltered photo total, set only by loads that have no category or photo_source filter, and
     * lowered by AlbumPhotoDeleteEvent.
     */
    var mAllCount = 0L
    /**
     * Read by onBind, so an item only shows as selected while multi-select is on, even if its
     * isSelected flag is still true.
     */
    var mIsMultiple = false
    private lateinit var mLoadingDialog: MiniLoadingDialog

    /**
     * Records of the most recent load; used to decide whether the empty view or the grid is shown.
     */
    var mList = arrayListOf<ImageManagerListBean>()
    /**
     * Query sent by every refreshImageList call; the category, filter, purchased and photographer
     * controls each overwrite their own fields and leave the rest as they were.
     */
    var mParams = ImageManagerParams()
    var mPhotoFrameConfig: PhotoFrameConfig? = null // 全量的相框配置

    /**
     * Current status poller; replaced by queryImageStatus and stopped in onDestroy.
     */
    var mScheduler: ScheduledExecutorService? = null
    /**
     * Every content id seen since the fragment was created; it only grows, so a reload that brings
     * no new ids does not restart polling.
     */
    private val mStatusIds = mutableListOf<String>()

    /**
     * Order matters here: the EventBus is registered before anything can post, mLoadingDialog is
     * created before handleState and initListener can show it, and the first list load waits for
     * the photographer query so that mParams.pho_customer_ids is filled in first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
        mBinding.tvSelectNum.text = getString(R.string.live_select_pic_num, "0")
        // Requires the host to be AlbumManagerActivity with a non-null mAlbum; otherwise the cast
        // or the following !! throws.
        mAlbum = (requireActivity() as AlbumManagerActivity).mAlbum

        mViewModel.getPhotoFrameConfig(mAlbum!!.encAlbumId)
        mViewModel.getGiveHistory(mAlbum!!.encAlbumId)
        val userInfo = UserInfoKVConfig.getUserInfo()
        mParams.enc_album_id = mAlbum?.encAlbumId ?: ""
        // Until the photographer roles arrive, the query is limited to the current user's customer
        // id.
        mParams.pho_customer_ids = userInfo?.customerId.toString()

        // isLaiPai splits the screen into two layouts: LaiPai albums get the pay, give and bottom
        // upload entries, and the others get the top upload button and the category selector.
        mBinding.ivPay.visibility = if (mAlbum?.isLaiPai() == true) View.VISIBLE else View.GONE
        mBinding.ivUpload.visibility = if (mAlbum?.isLaiPai() == true) View.GONE else View.VISIBLE
        mBinding.tvAlbumModel.visibility =
            if (mAlbum?.isLaiPai() == true && !mAlbum?.album_remark.isNullOrEmpty()) View.VISIBLE else View.GONE
        mBinding.viewUpload.visibility = if (mAlbum?.isLaiPai() == true) View.VISIBLE else View.GONE
        mBinding.viewGive.visibility = if (mAlbum?.isLaiPai() == true) View.VISIBLE else View.GONE
        mBinding.viewCate.visibility = if (mAlbum?.isLaiPai() == true) View.GONE else View.VISIBLE
        mBinding.tvPay.visibility = if (mAlbum?.isLaiPai() == true) View.VISIBLE else View.GONE

        mBinding.tvAlbumName.text = mAlbum?.albumName ?: ""
        mBinding.tvAlbumModel.text = mAlbum?.album_remark
        // Purchase state picks the label: a package purchase shows the highlighted "all purchased"
        // text with no background, and other states show the purchased-photos tab, dimmed further
        // when nothing has been bought.
        if (mAlbum?.purchaseStatus == PurchaseStatusType.PACKAGE_PURCHASED.status) {
            mBinding.tvPay.text = "已购买全部照片"
            mBinding.tvPay.setTextColor(ColorUtils.getColor(R.color.color_fe9901))
            mBinding.tvPay.background = null
        } else {
            mBinding.tvPay.text = "已购照片"
            mBinding.tvPay.setTextColor(ColorUtils.getColor(R.color.color_222222))
            mBinding.tvPay.setBackgroundResource(R.drawable.bg_f4f5f6_corner8_rect)
            if (mAlbum?.purchaseStatus == PurchaseStatusType.UN_PURCHASE.status) {
                mBinding.tvPay.setTextColor(ColorUtils.getColor(R.color.color_222222_40))
            }
        }

        // For LaiPai albums the all-photos tab starts highlighted; for the others the purchased
        // tab is reset to the neutral style.
        if (mAlbum?.isLaiPai() == true) {
            mBinding.tvAllNumber.setBackgroundResource(R.drawable.bg_blue_corner8_rect)
            mBinding.tvAllNumber.setTextColor(ColorUtils.getColor(R.color.color_0abab5))
        } else {
            mBinding.tvPay.setTextColor(ColorUtils.getColor(R.color.color_222222))
            mBinding.tvPay.setBackgroundResource(R.drawable.bg_f4f5f6_corner8_rect)
        }

        // Shared by delete, publish and the view model's showLoading flag, so any of them can
        // dismiss a dialog that another one showed.
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(
            requireContext(),
            getString(R.string.common_loading)
        )

        // BRV sets up a three-column grid with one item type; models starts empty so that the
        // selection helpers see a non-null list before the first load returns.
        mBinding.recycler.grid(3).setup {
            addType<ImageManagerListBean>(R.layout.item_album_manager_list)
            onBind {
                AlbumItemBinder(this@AlbumListFragment).invoke(this)
                val model = getModel<ImageManagerListBean>()
                // The selected look needs both flags, so leaving multi-select hides every
                // selection without clearing the beans.
                findView<View>(R.id.item).isSelected = mIsMultiple && model.isSelected == true
            }
            // Selects in multi-select mode, otherwise opens the photo's detail screen.
            onClick(R.id.item, block = AlbumListItemClickListener(this@AlbumListFragment, this))
        }.models = arrayListOf()
        // Listeners and observers are attached after the adapter exists, because several of them
        // read or reassign recycler.models.
        initListener()
        handleState()

        //查询类目
        mViewModel.queryImageCate(mAlbum?.encAlbumId ?: "")
        // The album's preset sets, which the retouch entry (修图) checks.
        mViewModel.getPresetCate(mAlbum?.encAlbumId ?: "") {}

        //查询摄影师
        mViewModel.queryCameraRole(mAlbum?.encAlbumId ?: "") {
            if (it) {
                val builder = StringBuilder()
                // Joins the role customer ids with commas, e.g. roles 11 and 12 give "11,12"; an
                // empty role list yields an empty string.
                mViewModel.mCameraRole.forEach { role ->
                    if (builder.isNotEmpty()) {
                        builder.append(",").append(role.customer_id)
                    } else {
                        builder.append(role.customer_id)
                    }
                }
                mParams.pho_customer_ids = builder.toString()
            }
            // The first load runs whether or not the role query succeeded, with the loading flag
            // on; if it failed, the current user's id set above stays in use.
            refreshImageList(true)
        }
    }

    /**
     * Wires every control once. Filter controls follow one pattern: change mParams, restyle the
     * tabs, then call refreshImageList.
     */
    private fun initListener() {

        // Grows the tap target of the small select-all and filter icons by 4 on each side.
        ClickUtils.expandClickArea(mBinding.ivAllSelectS, 4)
        ClickUtils.expandClickArea(mBinding.ivPicFilter, 4)

        mBinding.ivBack.setOnClickListener {
            requireActivity().finish()
        }
        mBinding.ivPay.setOnClickListener {
            val obj = JSONObject()
            obj.put("edit", mAlbum?.liveInfo?.permission?.shootModeEditFlag)
            obj.put("encAlbumId", mAlbum?.encAlbumId)
            obj.put("mode_id", mAlbum?.modeId)
            obj.put("position_id", mAlbum?.position_id)
            obj.put("fromNative", true)
            RnRouter.routeToRnPage(RnRouter.RNRouterModel("PhotoPointSetting", extraBundle = obj.toString()))
        }

        //下拉刷新
        mBinding.refresh.isEnabled = true
        // Pull-to-refresh reloads with the current mParams; setMultiple turns it off while items
        // are being selected.
        mBinding.refresh.setOnRefreshListener {
            refreshImageList()
        }

        //照片类目
        mBinding.viewCate.setOnClickListener {
            // Arrow colour follows mSelectedCate: the white arrow marks a category that is
            // currently chosen.
            if (mSelectedCate) {
                mBinding.ivCateArrow.setImageResource(R.drawable.ddm_ic_arrow_up_white)
            } else {
                mBinding.ivCateArrow.setImageResource(R.drawable.ddm_ic_arrow_up)
            }
            withState(mViewModel) {
                if (it.cateList.isNullOrEmpty()) {
                    gotoUpload()
                } else {
                    // With no categories at all the button acts as an upload entry; otherwise
                    // entries whose prev_category_id is 0 are dropped from the popup.
                    val list = it.cateList.orEmpty().filter { cate -> cate.prev_category_id != 0L }
                    SelectImageCatePopupWindow(requireContext(), list) { k, v ->
                        mParams.category_id = k.id
                        mParams.photo_source = null
                        mBinding.tvCate.text = k.category_name ?: ""
                        // v == 1 marks a chosen category; then the photographer filter and
                        // multi-select are disabled, and both icons are made visible again in case
                        // the purchased view hid them.
                        mSelectedCate = v == 1

                        mBinding.ivPicFilter.isEnabled = !mSelectedCate
                        mBinding.ivAllSelect.isEnabled = !mSelectedCate
                        mBinding.ivPicFilter.visibility = View.VISIBLE
                        mBinding.ivAllSelect.visibility = View.VISIBLE
                        if (v == 1) {
                            mBinding.ivCateArrow.setImageResource(R.drawable.ddm_ic_arrow_up_white)
                        } else {
                            mBinding.ivCateArrow.setImageResource(R.drawable.ddm_ic_arrow_up)
                        }
                        // Picking a category takes the highlight away from both the all-photos and
                        // purchased tabs.
                        mBinding.tvAllNumber.setTextColor(ColorUtils.getColor(R.color.color_222222))
                        mBinding.tvAllNumber.setBackgroundResource(R.drawable.bg_f4f5f6_corner8_rect)
                        mBinding.tvPay.setTextColor(ColorUtils.getColor(R.color.color_222222))
                        mBinding.tvPay.setBackgroundResource(R.drawable.bg_f4f5f6_corner8_rect)

                        // photo_source was cleared above, so this load is filtered by category
                        // only.
                        refreshImageList()
                    }.showAsDropDown(
                        mBinding.viewCate,
                        0,
                        SizeUtils.dp2px(14f)
                    )
                }
            }
        }
        //照片筛选
        mBinding.ivPicFilter.setOnClickListener {
            val list = arrayListOf<CameraRoleBean>()
            // A leading "全部" (all) entry with id -1 is added before the album's photographers, so
            // the dialog offers an option for no photographer filter.
            list.add(CameraRoleBean(0L, -1L, "", "全部", 0L, true))
            list.addAll(mViewModel.mCameraRole)
            // The filter dialog: photographers, retouch and publish status, order and time range.
            withState(mViewModel, FilterParamObserver(this, list))
        }

        //关闭多选
        mBinding.ivClose.setOnClickListener {
            // Leaving multi-select also clears every isSelected flag, so the next multi-select
            // session starts with nothing selected.
            setMultiple(false)
            mBinding.recycler.models?.forEach { item ->
                (item as ImageManagerListBean).isSelected = false
            }
            mBinding.ivAllSelectS.setImageResource(R.drawable.ic_select_none)
            // Reassigning the same list makes BRV redraw after the beans were changed in place.
            mBinding.recycler.models = mBinding.recycler.models
        }
        //开启多选
        mBinding.ivAllSelect.setOnClickListener {
            // Multi-select is refused only for an empty list; a null models list gets past this
            // check.
            if ((mBinding.recycler.models?.isEmpty() == true)) {
                R.string.live_list_no_data.toast()
                return@setOnClickListener
            }
            setMultiple(true)
        }
        //多选 全选功能
        mBinding.ivAllSelectS.setOnClickListener {
            setAllSelect()
            updateBottomBtnStatus()
        }

        //上传照片
        mBinding.ivUpload.setOnClickListener {
            gotoUpload()
        }
        mBinding.viewUpload.setOnClickListener {
            gotoUpload()
        }

        mBinding.ivMore.setOnClickListener {
            // LaiPai albums get a popup with income and delete entries; other albums navigate to
            // the settings screen in the else branch.
            if (mAlbum?.isLaiPai() == true) {
                val popup = EasyPopup(requireContext())
                    .setContentView(R.layout.popup_travel_more)
                    .setFocusAndOutsideEnable(true)
                    .createPopup()
                popup.showAtAnchorView(
                    mBinding.ivMore,
                    2,
                    3,
                    0,
                    0
                )
                popup.getView(R.id.view_pay).setOnClickListener {
                    popup.dismiss()
                    // Income is blocked while the customer has bought nothing.
                    if (mAlbum?.purchaseStatus == PurchaseStatusType.UN_PURCHASE.status) {
                        "顾客暂未选购".toast()
                        return@setOnClickListener
                    }
                    AlbumIncomeActivity.start(mAlbum!!)
                }
                // The delete entry only shows when the album is LaiPai and its permission has
                // deleteFlag true.
                popup.getView(R.id.view_delete).run {
                    visibility = if (mAlbum?.isLaiPai() == true &&
                        mAlbum?.liveInfo?.permission?.deleteFlag == true
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                popup.getView(R.id.view_delete).setOnClickListener {
                    popup.dismiss()

                    BaseAlertDialog.newInstance()
                        .setTitle("是否删除相册？")
                        .setMessage("删除后可在【回收站】恢复，请仔细确认")
                        .setPositive(R.string.confirm) {
                            // After a successful delete the other screens are notified and this
                            // activity closes, since the album no longer exists.
                            mViewModel.deleteAlbum(mAlbum?.encAlbumId ?: "") {
                                EventBus.getDefault().post(AlbumDeleteEvent())
                                requireActivity().finish()
                            }
                        }
                        .setNegative(R.string.cancel) { }
                        .show(requireActivity().supportFragmentManager, "tips_dialog")

                }
            } else {
                val photoId = mAlbum?.encAlbumId
                // Non-LaiPai albums open the album settings hub (its "more settings" is the mini program).
                ARouter.getInstance().build(PATH_ACTIVITY_ALBUM_SETTING)
                    .withString("albumId", photoId).withString("albumName", mAlbum?.albumName).navigation()
            }
        }

        //照片
        mBinding.tvAllNumber.setOnClickListener {
            // Returns to the unfiltered list: the category and photo_source filters are cleared,
            // so the load below also updates mAllCount.
            mBinding.ivPicFilter.visibility = View.VISIBLE
            mBinding.ivAllSelect.visibility = View.VISIBLE
            if (mAlbum?.isLaiPai() == true) {
                mBinding.tvAllNumber.setBackgroundResource(R.drawable.bg_blue_corner8_rect)
                mBinding.tvAllNumber.setTextColor(ColorUtils.getColor(R.color.color_0abab5))
                if (mAlbum?.purchaseStatus == PurchaseStatusType.PURCHASED.status) {
                    mBinding.tvPay.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    mBinding.tvPay.setBackgroundResource(R.drawable.bg_f4f5f6_corner8_rect)
                }
            } else {
                mSelectedCate = false
                mBinding.viewCate.setBackgroundResource(R.drawable.bg_f4f5f6_corner8_rect)
                mBinding.tvCate.setTextColor(ColorUtils.getColor(R.color.text_color))
                mBinding.ivCateArrow.setImageResource(R.drawable.ddm_ic_arrow_down)

                mBinding.tvAllNumber.setTextColor(ColorUtils.getColor(R.color.white))
                mBinding.tvAllNumber.setBackgroundResource(R.drawable.bg_status_black_select)
            }
            // Photographer, publish and time filters stay in mParams, so they still apply to the
            // all-photos view.
            mParams.category_id = null
            mParams.photo_source = null
            refreshImageList()
        }

        //已购照片
        mBinding.tvPay.setOnClickListener {
            // The purchased view opens only for a partial purchase; UN_PURCHASE shows a toast and
            // a package purchase does nothing.
            if (mAlbum?.purchaseStatus == PurchaseStatusType.UN_PURCHASE.status) {
                "顾客暂未选购".toast()
                return@setOnClickListener
            }
            // The tab is inert for a package purchase, where its text already says every photo was
            // bought.
            if (mAlbum?.purchaseStatus == PurchaseStatusType.PACKAGE_PURCHASED.status) return@setOnClickListener
            mSelectedCate = false
            mBinding.ivPicFilter.visibility = View.GONE
            mBinding.ivAllSelect.visibility = View.GONE
            mBinding.tvAllNumber.setTextColor(ColorUtils.getColor(R.color.color_222222))
            mBinding.tvAllNumber.setBackgroundResource(R.drawable.bg_f4f5f6_corner8_rect)
            mBinding.tvPay.setTextColor(ColorUtils.getColor(R.color.color_0abab5))
            mBinding.tvPay.setBackgroundResource(R.drawable.bg_blue_corner8_rect)

            // The purchased view resets sort to 2, clears the time, replace, client-show and
            // category filters, and sets photo_source to 2; the tab restyling above hides the
            // filter and multi-select icons while this view is shown.
            mParams.sort = 2
            mParams.start_time = null
            mParams.end_time = null

            mParams.is_replace = null
            mParams.is_client_show = null
            mParams.category_id = null
            // photo_source 2 also makes the photoFrameConfig observer redraw the grid when a new
            // frame config arrives.
            mParams.photo_source = 2
            refreshImageList()
        }

        //删除
        mBinding.viewActionDelete.setOnClickListener {
            val selectList = getSelectList()
            // Every bottom action does nothing when no item is selected; updateBottomBtnStatus
            // greys them out in that state.
            if (selectList.isEmpty()) return@setOnClickListener
            BaseAlertDialog.newInstance()
                .setTitle(getString(R.string.live_action_delete_title, selectList.size.toString()))
                .setMessage(R.string.live_action_delete_msg)
                .setPositive(R.string.confirm) {
                    // Deletion uses enc_content_id, and the list is reloaded only when the view
                    // model calls back.
                    val ids = arrayListOf<String>()
                    selectList.forEach { item ->
                        ids.add(item.enc_content_id)
                    }
                    // The dialog shown here is dismissed in the callback before the reload, which
                    // may show its own loading state.
                    mLoadingDialog.show()
                    mViewModel.deleteImages(ids) {
                        mLoadingDialog.dismiss()
                        refreshImageList()
                    }
                }
                .setNegative(R.string.cancel) { }
                .show(requireActivity().supportFragmentManager, "tips_dialog")
        }
        //修图
        mBinding.viewActionFix.setOnClickListener {
            // Retouch needs a non-empty preset list: LIVE albums check mAllAlbumSetJ and other
            // albums check mAllAlbumSetQ, both loaded by getPresetCate.
            if (getSelectList().isEmpty()) return@setOnClickListener
            // Both branches invoke reBuildLaipai or reBuild, chosen by isLaiPai, with the current
            // state.
            if (mAlbum?.subLiveType == AlbumLiveType.LIVE) {
                withState(mViewModel) { state ->
                    val types = mViewModel.mAllAlbumSetJ
                    if (types.isNullOrEmpty()) {
                        "暂无修图".toast()
                    } else {
                        val ids = arrayListOf<String>()
                        getSelectList().forEach { item ->
                            ids.add(item.enc_content_id)
                        }
                        (if (mAlbum?.isLaiPai() == true) reBuildLaipai() else reBuild())(state)
                    }
                }
            } else {
                withState(mViewModel) { state ->
                    if (mViewModel.mAllAlbumSetQ.isNotEmpty()) {
                        val ids = arrayListOf<String>()
                        getSelectList().forEach { item ->
                            ids.add(item.enc_content_id)
                        }
                        (if (mAlbum?.isLaiPai() == true) reBuildLaipai() else reBuild())(state)
                    } else {
                        "暂无修图".toast()
                    }
                }
            }
        }
        //打印
        mBinding.viewActionPrint.setOnClickListener {
            // Printing uses the numeric uidpk ids, while the other actions use enc_content_id.
            val selectList = getSelectList()
            if (selectList.isEmpty()) return@setOnClickListener
            val ids = arrayListOf<Long>()
            selectList.forEach { item ->
                ids.add(item.uidpk)
            }
            // Only printed == false counts as a photo that cannot be printed clearly; a null
            // printed value passes.
            val cantPrint = getSelectList().filter { it.printed == false }
            // The cap is checked on the selection size, e.g. 31 selected photos give the toast and
            // no printer check; 30 go through.
            if (ids.size > 30) {
                "一次最多可选择30张照片发起打印".toast()
            } else {
                // The printer check runs first; with unclear photos present, the user confirms in
                // a dialog before the same handler is called.
                mViewModel.checkPrinter(ids) { sizeList ->
                    if (cantPrint.isEmpty()) {
                        PrinterStatusHandler(this, ids, selectList, selectList).invoke(sizeList)
                    } else {
                        val msgStr =
                            "已选定照片中有${cantPrint.size}张照片为非已选的清晰照图，确定后可能打印模糊照片。请先确认是否全部选定或确认模糊照片打印ok再决定是否继续"
                        BaseAlertDialog.newInstance()
                            .setTitle("该照片非已选清晰照")
                            .setMessage(msgStr)
                            .setPositive("确认") {
                                PrinterStatusHandler(this, ids, selectList, selectList).invoke(sizeList)
                            }
                            .setNegative("我再选选") { }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                }
            }
        }
        //更多
        mBinding.viewActionMore.setOnClickListener {
            // The more popup offers move-to-category, publish and unpublish for the selection.
            if (getSelectList().isEmpty()) return@setOnClickListener
            val popup = EasyPopup(requireContext())
                .setContentView(R.layout.popup_bottom_action_more)
                .setFocusAndOutsideEnable(true)
                .createPopup()
            popup.showAtAnchorView(
                mBinding.viewActionMore,
                1,
                3,
                0,
                0
            )

            popup.getView(R.id.view_cate).setOnClickListener {
                popup.dismiss()

                // Checked again because the popup stays open while the selection could change.
                if (getSelectList().isEmpty()) return@setOnClickListener
                withState(mViewModel) { state ->
                    val s = getSelectList().filter { it.category_info == null }
                    if (s.isEmpty()) {
                        // The same prev_category_id filter as the top selector; after a move,
                        // other screens are told to reload categories and this list reloads.
                        val scaleList = state.cateList.orEmpty().filter { cate ->
                            cate.prev_category_id != 0L
                        }
                        SelectImageCatePopupWindow(
                            requireContext(),
                            scaleList,
                            isForSetting = true,
                            selectCallback = { cate, _ ->
                                if (getSelectList().isEmpty()) return@SelectImageCatePopupWindow
                                mViewModel.moveCate(
                                    cate.id,
                                    getSelectList().map { it.enc_album_content_rel_id },
                                    mAlbum?.encAlbumId ?: ""
                                ) {
                                    EventBus.getDefault().post(AlbumCateRefreshEvent())
                                    refreshImageList()
                                }
                            },
                            grantViewCallback = { view ->
                                EventBus.getDefault().post(AlbumGrantCateEvent(view))
                            }
                        ).showAsDropDown(
                            mBinding.viewCate,
                            0,
                            SizeUtils.dp2px(14f)
                        )
                    } else {
                        // Reached when one or more selected photos have no category_info.
                        CateListObserver(this).invoke(state)
                    }
                }
            }
            //取消发布
            popup.getView(R.id.view_cancel_publish).setOnClickListener {
                popup.dismiss()
                batchPublic(false)
            }
            //发布
            popup.getView(R.id.view_publish).setOnClickListener {
                popup.dismiss()
                batchPublic(true)
            }
        }

        // Replaces the grid manager set by BRV's grid(3), keeping three columns; the scroll
        // listener below reads positions from this instance.
        val manager = GridLayoutManager(requireContext(), 3)
        mBinding.recycler.layoutManager = manager
        // 滚动到列表底部时显示回到顶部按钮，回到顶部时隐藏
        mBinding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The back-to-top button slides in when a downward scroll shows the last loaded
                // item, and slides out once the first item is visible again; isSecondPageReached
                // keeps each animation from restarting on every scroll event.
                if (!isSecondPageReached && dy > 0 &&
                    manager.findLastVisibleItemPosition() >= manager.itemCount - 1
                ) {
                    isSecondPageReached = true
                    showImage(mBinding.ivBackTop)
                } else if (isSecondPageReached && manager.findFirstVisibleItemPosition() == 0) {
                    isSecondPageReached = false
                    hideImage(mBinding.ivBackTop)
                }
            }
        })
        // Runs once, before the first draw: it removes itself, stores the button's laid-out x in
        // mSetTopX and moves the button off screen by a translation equal to the screen width,
        // which showImage later animates back to 0.
        mBinding.ivBackTop.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                mBinding.ivBackTop.viewTreeObserver.removeOnPreDrawListener(this)
                val width = resources.displayMetrics.widthPixels
                mSetTopX = mBinding.ivBackTop.x
                mBinding.ivBackTop.translationX = width.toFloat()
                return true
            }

        })
        mBinding.ivBackTop.setOnClickListener {
            mBinding.recycler.scrollToPosition(0)
        }
    }

    private fun startPrint() {
    }

    /**
     * Builds one print entry per photo, with the frame flag set to 1 only when that photo's
     * shoot-mode frame switch is on, and sends them with the album id and the chosen sizes.
     */
    fun requestPrint(list: List<ImageManagerListBean>, sizes: List<String>) {
        val printList = mutableListOf<AlbumPrinterReq.PrintBean>()
        list.forEach {
            printList.add(
                AlbumPrinterReq.PrintBean(
                    it.content_name,
                    it.uidpk,
                    1,
                    if (it.image_shoot_mode?.image_frame_config?.switch_status == true) 1 else 0
                )
            )
        }
        val req = AlbumPrinterReq(mAlbum?.encAlbumId ?: "", printList, sizes)
        // A failure without details shows nothing.
        mViewModel.requestPrint(req) { isSuccess, res ->
            if (isSuccess || res == null) {
                if (isSuccess) "已发起打印".toast()
            } else if (res.validate_errors?.find { it.error_code == 407009 } != null) {
                BaseAlertDialog.newInstance()
                    .setTitle("提示")
                    .setMessage("当前打印服务已暂停，请及时查看客户端状态")
                    .setPositive("我知道了") { }
                    .show(requireActivity().supportFragmentManager, "tips_dialog")
            } else if (res.validate_errors?.find { it.error_code == 407007 } != null) {
                BaseAlertDialog.newInstance()
                    .setTitle("提示")
                    .setMessage("历史照片无法打印，如需打印可重新上传")
                    .setPositive("我知道了") { }
                    .show(requireActivity().supportFragmentManager, "tips_dialog")
            } else {
                BaseAlertDialog.newInstance()
                    .setTitle("提示")
                    .setMessage("当前打印服务已暂停，请及时查看客户端状态")
                    .setPositive("我知道了") { }
                    .show(requireActivity().supportFragmentManager, "tips_dialog")
            }

        }
    }

    /**
     * 去上传
     */
    private var mCheckingCanUpload = false
    /**
     * LaiPai albums ask the server whether upload is allowed; other albums are checked locally
     * against the creation time.
     */
    private fun gotoUpload() {
        if (mAlbum?.isLaiPai() == true) {
            val encAlbumId = mAlbum?.encAlbumId
            // Blocks repeated taps while a check is pending; the flag is cleared in the callback
            // whatever the result.
            if (mCheckingCanUpload) return
            mCheckingCanUpload = true
            mViewModel.checkAlbumCanUpload(encAlbumId ?: "") { flag, msg ->
                mCheckingCanUpload = false
                if (flag) {
                    gotoUploadAfterCheck()
                } else {
                    (msg ?: "当前相册无法上传照片").toast(isLong = true)
                }
            }
        } else {
            // A missing createTime is passed as 0; when isOver30Days reports true, upload is
            // refused with a long toast.
            val oldSubmitTime = mAlbum?.createTime ?: 0L
            if (isOver30Days(oldSubmitTime)) {
                val msg = getString(R.string.live_create_album_time_tip)
                msg.toast(isLong = true)
                return
            }
            gotoUploadAfterCheck()
        }
    }

    /**
     * Last step before the upload screen; called only after the checks in gotoUpload pass.
     */
    private fun gotoUploadAfterCheck() {
        //是否开通套餐
        if (mAlbum?.isLaiPai() == true && mAlbum?.flgSubscribe == false) {
            // A LaiPai album with flgSubscribe false gets the expired-package notice and no
            // upload; null flgSubscribe is let through.
            BaseAlertDialog.newInstance()
                .setMessage("您的套餐已过期，将影响部分功能体验，请联系服务专员获取最新优惠")
                .setPositive(R.string.confirm) {
                }
                .show(requireActivity().supportFragmentManager, "travel_subscribe_expired")
            return
        }

        // Reads the album from the activity again rather than from mAlbum, and does nothing when
        // it is null.
        val album = (requireActivity() as AlbumManagerActivity).mAlbum
        if (album != null) {
            // The upload screen opens only through the config dialog's change callback, so closing
            // the dialog without a change never starts LiveUploadActivity.
            val dialog = AlbumConfigDialogFragment.newInstance(
                album,
                false,
                true,
                false
            )
            dialog.show(childFragmentManager, "ALBUM_CONFIG")
            // Setting the listener right after show works because show only commits the fragment
            // transaction.
            dialog.setOnConfigChangedListener(object : AlbumConfigDialogFragment.OnConfigChangedListener {
                override fun onConfigChanged(newConfig: AlbumConfig) = LiveUploadActivity.start(requireActivity(), album)
            })

        }
    }

    /**
     * True while a category chosen in the top selector is active; the all-photos and purchased
     * tabs reset it.
     */
    var mSelectedCate = false
    var mUploadTag = false

    //分享切换
    private fun batchPublic(publish: Boolean) {
        // Publishes or withdraws every selected photo, by enc_content_id, in one call.
        val ids = arrayListOf<String>()
        getSelectList().forEach { item ->
            ids.add(item.enc_content_id)
        }
        mLoadingDialog.show()
        mViewModel.batchPublic(mAlbum?.encAlbumId ?: "", ids, publish) {
            mLoadingDialog.dismiss()
            // The list reloads only on success, so a failed call leaves the selection as it was.
            if (it) {
                refreshImageList(true)
            }
        }

    }

    /**
     * Runs each time the screen comes back, for instance from the upload screen, so both the list
     * and the album remark are refreshed.
     */
    override fun onResume() {
        super.onResume()
        // On first display this load and the one in onViewCreated's role callback both run, with
        // the same mParams.
        refreshImageList()
        //相册备注
        mViewModel.getAlbumRemark(mAlbum!!.encAlbumId) {
            mBinding.tvAlbumModel.visibility =
                if (mAlbum?.isLaiPai() == true && it.isNotEmpty()) View.VISIBLE else View.GONE
            mBinding.tvAlbumModel.text = it
        }
    }

    /**
     * Subscribes to view-model state; uniqueOnly() keeps a value that was already delivered from
     * being delivered again, so each change runs its block once.
     */
    private fun handleState() {
        // Any state change that sets showLoading shows or hides the same dialog as the fragment's
        // own actions.
        mViewModel.onEach(AlbumListState::showLoading, uniqueOnly()) {
            if (it) {
                mLoadingDialog.show()
            } else {
                mLoadingDialog.dismiss()
            }
        }

        // Overrides the initial visibility set in onViewCreated: the selector shows only for
        // non-LaiPai albums that have at least one entry with a non-zero prev_category_id, and its
        // label is the first such entry.
        mViewModel.onEach(AlbumListState::cateList, uniqueOnly()) { list ->
            val data = list?.filter { it.prev_category_id != 0L }
            if (!data.isNullOrEmpty() && mAlbum?.isLaiPai() == false) {
                mBinding.viewCate.visibility = View.VISIBLE
                mBinding.tvCate.text = data.first().category_name
            } else {
                mBinding.viewCate.visibility = View.GONE
            }
        }
        mViewModel.onEach(AlbumListState::photoFrameConfig, uniqueOnly()) { data ->
            if (data?.switch_status == true) {
                // Only a config with switch_status true is stored; a switched-off config leaves
                // any earlier one in place.
                mPhotoFrameConfig = data
                // The grid is redrawn only while the purchased-photo view (photo_source 2) is
                // active.
                if (mParams.photo_source == 2) {
                    mBinding.recycler.adapter?.notifyDataSetChanged()
                }
            }
        }
        // Each new gift-history result rebinds the give button, so its click handler always uses
        // the latest result.
        mViewModel.onEach(AlbumListState::giveHistoryRes, uniqueOnly()) { res ->
            if (res?.can_gift == true) {
                mBinding.ivGive.setImageResource(R.drawable.ic_pic_give)
                mBinding.tvGive.setTextColor(ColorUtils.getColor(R.color.color_222))
                mBinding.tvGive.text = "赠送"
                mBinding.viewGive.setOnClickListener {
                    // The dialog gets the first gift record, or null when there is none; its
                    // select callback reloads the history, which runs this observer again.
                    val dialog = AlbumGivePhotoDialog.newInstance(
                        mAlbum!!.encAlbumId, res.photo_gift_records?.getOrNull(0)
                    )
                    dialog.setSelectCallBack {
                        mViewModel.getGiveHistory(mAlbum!!.encAlbumId)
                    }
                    dialog.show(requireActivity().supportFragmentManager, "AlbumGivePhotoDialog")
                }
            } else {
                mBinding.ivGive.setImageResource(R.drawable.ic_pic_give_disable)
                mBinding.tvGive.setTextColor(ColorUtils.getColor(R.color.color_222222_40))
                mBinding.tvGive.text = "已赠送"
                mBinding.viewGive.setOnClickListener {
                    "已赠送".toast()
                }
            }
        }
    }

    /**
     * isLoading is passed to getImageList; the result block resets select-all, swaps in the new
     * records, updates the total and the bottom bar, then hands the ids to the status poller.
     */
    fun refreshImageList(isLoading: Boolean = false) {
        mViewModel.getImageList(mParams, isLoading) { res ->
            mBinding.ivAllSelectS.setImageResource(R.drawable.ic_select_none)

            // The records are cast to ArrayList, so the result type must be ArrayList.
            mList = res.records as ArrayList<ImageManagerListBean>
            mBinding.viewEmpty.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
            mBinding.recycler.visibility = if (mList.isNotEmpty()) View.VISIBLE else View.GONE
            mBinding.recycler.models = res.records

            // Only unfiltered loads update the total, so the all-photos tab keeps the whole-album
            // count while a category or the purchased view is shown.
            if (mParams.category_id == null && mParams.photo_source == null) {
                mAllCount = res.total
                mBinding.tvAllNumber.text = getString(R.string.live_album_all, mAllCount.toString())
            }
            mBinding.refresh.isRefreshing = false
            updateBottomBtnStatus()
            // Ids are taken from this load only; queryImageStatus merges them with earlier ones.
            val ids = res.records.map { it.enc_content_id }
            queryImageStatus(ids)
        }
    }

    /**
     * Keeps one poller for all ids seen so far. Example: a first load of [a, b] polls [a, b]; a
     * later load of [b, c] adds c and restarts polling with [a, b, c]; a load of [a, b] again
     * returns early and the running poller continues.
     */
    private fun queryImageStatus(idList: List<String>) {
        // On the first call every id is taken; if that list is empty, a poller still starts with
        // an empty list.
        if (mStatusIds.isEmpty()) {
            mStatusIds.addAll(idList)
        } else {
            // Later calls continue only when at least one id is new.
            val listToQuery = idList.filter { !mStatusIds.contains(it) }
            if (listToQuery.isEmpty()) {
                return
            } else {
                mStatusIds.addAll(listToQuery)
            }
        }
        // The old poller is stopped before a new one starts, so at most one runs at a time.
        mScheduler?.shutdownNow()
        mScheduler = Executors.newSingleThreadScheduledExecutor()
        // The first status poll runs at once. Each later poll starts 5 seconds after the previous
        // one finishes, on the executor's own thread. It sends a copy of mStatusIds taken when
        // this poller starts.
        val ids = ArrayList(mStatusIds)
        // The block runs on the executor's thread and calls the view model from there.
        mScheduler?.scheduleWithFixedDelay({
            mViewModel.queryCorrectStatus(ids)
        }, 0, 5, TimeUnit.SECONDS)
    }

    /**
     * Toggles between browse mode and multi-select: pull-to-refresh is off while selecting, and
     * the top bar and bottom action bar swap.
     */
    private fun setMultiple(flag: Boolean) {
        mIsMultiple = flag
        // In multi-select the enter button is hidden and the selected-count header shows.
        if (flag) {
            mBinding.refresh.isEnabled = false
            mBinding.ivAllSelect.visibility = View.GONE
            mBinding.viewBottomAction.visibility = View.VISIBLE
            mBinding.viewSelectTop.visibility = View.GONE
            mBinding.viewSelectedTop.visibility = View.VISIBLE
        } else {
            mBinding.refresh.isEnabled = true
            mBinding.ivAllSelect.visibility = View.VISIBLE
            mBinding.viewBottomAction.visibility = View.GONE
            mBinding.viewSelectTop.visibility = View.VISIBLE
            mBinding.viewSelectedTop.visibility = View.GONE
        }
        // Rebinds every item so onBind re-reads mIsMultiple and shows or hides the selection
        // state.
        mBinding.recycler.adapter?.notifyDataSetChanged()

        // LaiPai albums hide the upload, give and purchased entries while selecting and show them
        // again afterwards.
        if (mAlbum?.isLaiPai() == true) {
            mBinding.viewUpload.visibility = View.VISIBLE
            mBinding.viewGive.visibility = View.VISIBLE
            mBinding.tvPay.visibility = if (flag) View.GONE else View.VISIBLE
            if (flag) {
                mBinding.viewUpload.visibility = View.GONE
                mBinding.viewGive.visibility = View.GONE
            }
        }
    }

    //设置是否全选
    private fun setAllSelect() {
        // flag is true when no item is unselected, so a tap when everything is already selected
        // clears all, and any other tap selects all.
        var flag = false
        val list = mBinding.recycler.models
        // An empty or null list also sets flag, which leaves the icon in its none state.
        list?.find { (it as ImageManagerListBean).isSelected != true } ?: run {
            flag = true
        }
        // The beans are changed in place and the list is reassigned below so BRV redraws.
        list?.forEach { (it as ImageManagerListBean).isSelected = !flag }
        if (flag) {
            mBinding.ivAllSelectS.setImageResource(R.drawable.ic_select_none)
        } else {
            mBinding.ivAllSelectS.setImageResource(R.drawable.ic_select_all)
        }
        mBinding.recycler.models = list
    }

    //更改全选的按钮样式
    fun updateSelectBtnStatus() {
        // Shows the select-all icon when no model is unselected; an empty or null list therefore
        // also shows it.
        val list = mBinding.recycler.models
        if (list?.find { (it as ImageManagerListBean).isSelected != true } == null) {
            mBinding.ivAllSelectS.setImageResource(R.drawable.ic_select_all)
        } else {
            mBinding.ivAllSelectS.setImageResource(R.drawable.ic_select_none)
        }
    }

    //更改底部操作按钮状态
    fun updateBottomBtnStatus() {
        // The four bottom actions are drawn enabled when at least one item is selected and greyed
        // out otherwise; the count text follows the selection size.
        if (isHasSelectDate()) {
            mBinding.tvActionPrint.setTextColor(ColorUtils.getColor(R.color.text_color))
            mBinding.tvActionMore.setTextColor(ColorUtils.getColor(R.color.text_color))
            mBinding.tvActionDelete.setTextColor(ColorUtils.getColor(R.color.text_color))
            mBinding.tvActionFix.setTextColor(ColorUtils.getColor(R.color.text_color))

            mBinding.ivActionFix.setImageResource(R.drawable.ic_action_xiutu)
            mBinding.ivActionPrint.setImageResource(R.drawable.ic_action_print)
            mBinding.ivActionDelete.setImageResource(R.drawable.ic_action_delete)
            mBinding.ivActionMore.setImageResource(R.drawable.ic_action_more)
        } else {
            mBinding.tvActionPrint.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvActionMore.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvActionDelete.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvActionFix.setTextColor(ColorUtils.getColor(R.color.text_color_light))

            mBinding.ivActionFix.setImageResource(R.drawable.ic_action_xiutu_d)
            mBinding.ivActionPrint.setImageResource(R.drawable.ic_action_print_d)
            mBinding.ivActionDelete.setImageResource(R.drawable.ic_action_delete_d)
            mBinding.ivActionMore.setImageResource(R.drawable.ic_action_more_d)
        }
        // getSelectList walks every model again to count the selection.
        val list = getSelectList()
        mBinding.tvSelectNum.text = getString(R.string.live_select_pic_num, list.size.toString())
    }

    //是否选过图片
    private fun isHasSelectDate(): Boolean {
        // True as soon as one model has isSelected == true; a null models list gives false.
        var hasSelected = false
        mBinding.recycler.models?.find { (it as ImageManagerListBean).isSelected == true }?.run {
            hasSelected = true
        }
        return hasSelected
    }

    //获取已选列表
    fun getSelectList(): ArrayList<ImageManagerListBean> {
        // Collects the models with isSelected == true in grid order; null is treated as
        // unselected, and a null models list gives an empty list.
        val list = arrayListOf<ImageManagerListBean>()
        val records = mBinding.recycler.models
        records?.forEach { item ->
            if ((item as ImageManagerListBean).isSelected == true) {
                list.add(item)
            }
        }
        return list
    }

    /**
     * EventBus calls these handlers on the main thread, so they can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumListRefreshEvent(event: AlbumListRefreshEvent) {
        refreshImageList()
    }

    /**
     * Reloads only the categories, which the cateList observer then shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumAlbumCateRefreshEvent(event: AlbumCateRefreshEvent) {
        mViewModel.queryImageCate(mAlbum?.encAlbumId ?: "")
    }

    /**
     * Lowers the shown total without reloading, e.g. 120 photos and an event with num 3 give 117.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumPhotoDeleteEvent(event: AlbumPhotoDeleteEvent) {
        // The count is not clamped, so num larger than the total gives a negative value.
        mAllCount -= event.num
        mBinding.tvAllNumber.text = getString(R.string.live_album_all, mAllCount.toString())
    }

    /**
     * True while the back-to-top button is shown; set and cleared by the scroll listener.
     */
    internal var isSecondPageReached = false
    /**
     * Laid-out x of the back-to-top button, stored by the pre-draw listener before the button is
     * moved off screen.
     */
    var mSetTopX = 0f
    /**
     * Slides the view back to its laid-out position over 1000 ms.
     */
    fun showImage(imageView: ImageView) {
        // 显示图片
        imageView.animate()
            .translationX(0f)
            .setDuration(1000)
            .start()
    }

    /**
     * Slides the view right by the screen width over 1000 ms, which moves it off screen.
     */
    fun hideImage(imageView: ImageView) {
        // 隐藏图片
        val endX = resources.displayMetrics.widthPixels.toFloat()
        imageView.animate()
            .translationX(endX)
            .setDuration(1000)
            .start()
    }

    /**
     * Stops the status poller with the fragment; shutdownNow also interrupts a poll that is
     * running at that moment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mScheduler?.shutdownNow()
    }
}
