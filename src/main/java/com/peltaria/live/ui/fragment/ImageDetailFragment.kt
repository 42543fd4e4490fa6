/*
 * Shows one album photo full screen and lets the user switch between its original, corrected and
 * framed versions, delete it, print it, save it or start a retouch. The photo comes from the
 * parcelable argument. refresh() fetches its latest detail through the activity-scoped view model,
 * copies it into mImageManagerListBean, then calls displayCorrectStatus(), which picks a tab by
 * calling performClick on the tab views. Each tab click runs changTab(), which sets mTab and
 * isLoadOrigin, stores the choice in the view model and posts a size event; loadImage() then
 * displays the chosen image. EventBus handlers registered in onViewCreated feed status, publish
 * and category changes back into the same path.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.peltaria.airetoucher.data.AdjustingImageCategoryEvent
import com.peltaria.airetoucher.data.AlbumCorrectStatusEvent
import com.peltaria.airetoucher.data.AlbumListRefreshEvent
import com.peltaria.airetoucher.data.AlbumPhotoChangeTabEvent
import com.peltaria.airetoucher.data.AlbumPublishEvent
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.display
import com.peltaria.lib_common.utils.getImageUrl
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.live.R
import com.peltaria.live.ui.dialog.PicModifyFixedDialog
import com.peltaria.live.bean.AlbumPrinterReq
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.bean.PhotoFrameConfig
import com.peltaria.live.bean.PhotoPrinterStatus
import com.peltaria.live.databinding.FragmentImageDetailBinding
import com.peltaria.live.ui.activity.AlbumImageDetailActivity
import com.peltaria.live.ui.dialog.PicModifyCateDialog
import com.peltaria.live.ui.dialog.SaveImageDialog
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch

/**
 * Must be hosted by AlbumImageDetailActivity, because onViewCreated casts the activity to read its
 * album.
 */
class ImageDetailFragment : BaseFragment(R.layout.fragment_image_detail) {
    internal val mBinding: FragmentImageDetailBinding by FragmentViewBindingDelegate(FragmentImageDetailBinding::class.java, this)
    /**
     * Scoped to the activity, so the stored view type of each photo outlives this fragment.
     */
    internal val mViewModel: AlbumManagerViewModel by activityViewModel()
    /**
     * Falls back to an empty bean when no argument was passed. refresh() and the event handlers
     * change its fields in place, so this one instance always holds the current state.
     */
    val mImageManagerListBean: ImageManagerListBean by lazy {
        arguments?.getParcelable("args_data") ?: ImageManagerListBean()
    }
    var mAlbum: Album = Album()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerEventBus()

        // Created before anything else can show it. Because onResume runs after onViewCreated, the
        // lateinit field is already set when refresh() runs.
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), "")
        // Throws ClassCastException if the host is any other activity.
        mAlbum = (requireActivity() as AlbumImageDetailActivity).mAlbum

        Glide.with(requireContext()).load(R.drawable.ic_fixing).into(mBinding.tvCorrectProgress)
        // isInit = true makes displayCorrectStatus restore the tab last stored in the view model
        // for this photo.
        displayCorrectStatus(isInit = true)

        // Saves whatever drawable is on screen (original, corrected or framed) at the resolution
        // it was loaded at.
        mBinding.ivAlbum.setOnLongClickListener {
            SaveImageDialog.newInstance().apply {
                setSelectCallBack {
                    val drawable = this@ImageDetailFragment.mBinding.ivAlbum.drawable
                    if (drawable != null) {
                        // Nothing is saved while the view still has no drawable.
                        ImageUtils.save2Album(ImageUtils.drawable2Bitmap(drawable), Bitmap.CompressFormat.JPEG)
                    }
                }
            }.show(requireActivity().supportFragmentManager, "SaveImageDialog")
            // Returning true consumes the long press so no click follows it.
            true
        }

        mBinding.viewRefresh.setOnClickListener {
            refresh()
        }

        mBinding.viewActionDelete.setOnClickListener {
            val list = arrayListOf(mImageManagerListBean)
            if (list.isNotEmpty()) {
                BaseAlertDialog.newInstance()
                    .setTitle(getString(R.string.live_action_delete_title, list.size.toString()))
                    .setMessage(R.string.live_action_delete_msg)
                    .setPositive(R.string.confirm) {
                        // Deletion is by enc_album_content_rel_id, and the callback closes the
                        // host activity.
                        mViewModel.deleteImages(list.map { it.enc_album_content_rel_id }) {
                            requireActivity().finish()
                        }
                    }
                    .setNegative(R.string.cancel) {}
                    .show(requireActivity().supportFragmentManager, "tips_dialog")
            }
        }
        mBinding.viewActionFix.setOnClickListener {
            // Clicks are ignored while correct_status is 1.
            if (mImageManagerListBean.correct_status == 1) return@setOnClickListener
            // The fix dialog retouches this one photo and refreshes it when done.
            PicModifyFixedDialog.newInstance(arrayListOf(mImageManagerListBean), mAlbum.encAlbumId).apply {
                // isManual = true reaches displayCorrectStatus as isInit = false, so a status of 2
                // switches the view to the corrected tab.
                setSelectCallBack { refresh(isManual = true) }
            }.show(childFragmentManager, "PicModifyFixedDialog")
        }

        mBinding.viewActionPrinter.setOnClickListener {
            printCheck()
        }

        mBinding.tvViewFramed.setOnClickListener {
            // Does nothing until refresh() has found frame info for this photo.
            mFrame ?: return@setOnClickListener
            // A second tap on the framed button toggles back to the corrected tab.
            if (mTab == VIEW_TYPE_FRAMED) {
                mBinding.viewTabFix.performClick()
            } else {
                changTab(VIEW_TYPE_FRAMED)
                // The cached file is keyed by album id. When it exists it is loaded as a full path
                // (isWholeUrl = true) and skips getImageUrl.
                val framePath = mImageManagerListBean.getCachedFramedImgPath(mAlbum.encAlbumId)
                if (FileUtils.isFileExists(framePath)) {
                    loadImage(framePath, false, true)
                } else {
                    // Build the framed image, cache it at framePath, then show it
                    lifecycleScope.launch {
                        // Runs in lifecycleScope, so the merge is cancelled if the fragment is
                        // destroyed.
                        MergeBitmapAction(this@ImageDetailFragment, framePath)()
                    }
                }
            }
        }

        mBinding.viewTabOrigin.setOnClickListener {
            changTab(VIEW_TYPE_ORIGIN)
            mLoadUrl = mImageManagerListBean.enc_content_id
            // The per-URL flag records that this image was once loaded at full size, so later
            // visits ask for the full version straight away.
            loadImage(mLoadUrl, SPUtils.getInstance().getBoolean("SP_PIC_ORIGIN_${mLoadUrl}", false))
        }

        mBinding.viewTabFix.setOnClickListener {
            changTab(VIEW_TYPE_CORRECTED)
            mLoadUrl = mImageManagerListBean.show_enc_content_id
            loadImage(mLoadUrl, SPUtils.getInstance().getBoolean("SP_PIC_ORIGIN_${mLoadUrl}", false))
        }

        // Reloads the current tab's image in its full version.
        mBinding.tvOrigin.setOnClickListener {
            loadImage(mLoadUrl, true)
        }

        handleState()
    }

    /**
     * Asks for printer status for this photo's uidpk. If no entry has printing enabled, including
     * an empty result, it shows a notice. Otherwise it requests the print sizes, with
     * PrintSizesAction handling the reply.
     */
    private fun printCheck() {
        val list = arrayListOf(mImageManagerListBean.uidpk)
        mViewModel.checkPrinter(list) { data: List<PhotoPrinterStatus> ->
            if (data.filter { it.flg_enable_printer }.isEmpty()) {
                BaseAlertDialog.newInstance()
                    .setTitle("提示")
                    .setMessage("当前打印服务已暂停，请及时查看客户端状态")
                    .setPositive("我知道了") {}
                    .show(requireActivity().supportFragmentManager, "tips_dialog")
            } else {
                mViewModel.getPrinterSize(list, PrintSizesAction(this))
            }
        }
    }

    /**
     * On failure with a response, the validation error codes are tested in a fixed order and the
     * first match picks the dialog. The 407011 dialog's confirm button calls requestPrint again
     * with the same bean. A failure with a null response shows nothing.
     */
    internal fun requestPrint(bean: AlbumPrinterReq) {
        mViewModel.requestPrint(bean) { success, res ->
            if (success.not() && res != null) {
                if (res.validate_errors?.find { it.error_code == 407009 } != null) {
                    BaseAlertDialog.newInstance()
                        .setTitle("提示")
                        .setMessage("当前打印服务已暂停，请及时查看客户端状态")
                        .setPositive("我知道了") {}
                        .show(requireActivity().supportFragmentManager, "tips_dialog")
                } else if (res.validate_errors?.find { it.error_code == 407011 } != null) {
                    BaseAlertDialog.newInstance()
                        .setMessage("该张照片已发起过打印，是否需要继续打印？")
                        .setPositive("确认打印") { requestPrint(bean) }
                        .setNegative("取消") {}
                        .show(requireActivity().supportFragmentManager, "tips_dialog")
                } else if (res.validate_errors?.find { it.error_code == 407007 } != null) {
                    BaseAlertDialog.newInstance()
                        .setTitle("提示")
                        .setMessage("历史照片无法打印，如需打印可重新上传")
                        .setPositive("我知道了") {}
                        .show(requireActivity().supportFragmentManager, "tips_dialog")
                } else {
                    BaseAlertDialog.newInstance()
                        .setTitle("提示")
                        .setMessage("当前打印服务已暂停，请及时查看客户端状态")
                        .setPositive("我知道了") {}
                        .show(requireActivity().supportFragmentManager, "tips_dialog")
                }
            } else if (success) {
                toast("已发起打印")
            }
        }
    }

    /**
     * Holds the content id of the current tab, which tvOrigin reuses to request the full version.
     */
    var mLoadUrl = ""
    internal lateinit var mLoadingDialog: MiniLoadingDialog

    override fun onResume() {
        super.onResume()
        // Silent, so coming back from another screen picks up server changes without a spinner.
        refresh(silence = true)
    }

    /**
     * silence only skips showing the dialog; it is still dismissed in the callback. A null result
     * changes nothing else.
     */
    internal fun refresh(silence: Boolean = false, isManual: Boolean = false) {
        if (silence.not()) mLoadingDialog.show()
        mViewModel.getImagePicDetail(
            mImageManagerListBean.enc_album_id,
            mImageManagerListBean.enc_content_id,
            isLoadOrigin
        ) {
            mLoadingDialog.dismiss()
            it?.let { img ->
                mImageManagerListBean.show_enc_content_id = img.show_enc_content_id
                mImageManagerListBean.correct_status = img.correct_status
                mImageManagerListBean.orientation = img.orientation
                mImageManagerListBean.original_orientation = img.original_orientation
                mImageManagerListBean.original_correct_flag = img.original_correct_flag
                mImageManagerListBean.category_info = img.category_info
                // If any link in this chain is null, mFrame becomes null and the framed button is
                // hidden.
                mFrameConfig = img.image_shoot_mode?.image_frame_config?.coverPhotoFrameConfig()
                mFrame = mFrameConfig?.getImageFrameInfo(mImageManagerListBean)
                mBinding.tvViewFramed.visibility = if (mFrame != null) View.VISIBLE else View.GONE
                // If the framed tab is showing but the frame has disappeared, the view falls back
                // to the corrected tab.
                if (mTab == VIEW_TYPE_FRAMED && mFrame == null) {
                    mBinding.viewTabFix.performClick()
                }
                // A manual refresh passes isInit = false, so a finished correction jumps to the
                // corrected tab instead of restoring the stored one.
                displayCorrectStatus(isInit = isManual.not())
            }
        }
    }

    /**
     * Set by changTab. loadImage uses it to choose which orientation field to read, and refresh
     * passes it to the view model.
     */
    var isLoadOrigin = true

    /**
     * Resets the status views to their defaults, then applies correct_status. For example, status
     * 2 with isInit = false shows the tab row and clicks the corrected tab. With isInit = true the
     * tab stored in the view model is restored instead.
     */
    private fun displayCorrectStatus(isInit: Boolean = false) {
        mBinding.viewTab.visibility = View.GONE
        mBinding.viewCorrectFail.visibility = View.GONE
        mBinding.tvCorrectProgress.visibility = View.GONE
        mBinding.tvOrigin.visibility = View.VISIBLE

        mBinding.ivAiFix.setImageResource(R.drawable.ic_ai_fix_white)
        mBinding.tvAiFix.setTextColor(ColorUtils.getColor(R.color.white))
        mLoadUrl = mImageManagerListBean.show_enc_content_id
        isLoadOrigin = true
        // Read before any tab click below, because changTab overwrites this same stored value.
        val type = mViewModel.getImageViewType(mImageManagerListBean.enc_content_id)

        if (mImageManagerListBean.correct_status == -1) {
            mBinding.viewCorrectFail.visibility = View.VISIBLE
        }
        //1 修复中
        //-1 失败
        //2 修复完成
        if (mImageManagerListBean.correct_status == 1) {
            mBinding.tvCorrectProgress.visibility = View.VISIBLE
            mBinding.tvOrigin.visibility = View.GONE
            mBinding.ivAiFix.setImageResource(R.drawable.ic_ai_fix_white_e)
            mBinding.tvAiFix.setTextColor(ColorUtils.getColor(R.color.color_fff_40))
        }

        // The framed image comes from the cache file or the merge, so it is not reloaded here.
        if (mTab != VIEW_TYPE_FRAMED) {
            loadImage(mLoadUrl, SPUtils.getInstance().getBoolean("SP_PIC_ORIGIN_${mLoadUrl}", false))
        }

        if (mImageManagerListBean.correct_status == 2) {
            mBinding.viewTab.visibility = View.VISIBLE
            // During init the stored tab is restored further down instead.
            if (isInit.not()) {
                mBinding.viewTabFix.performClick()
            }
        }

        if (isInit) {
            // With no stored choice, the corrected tab is the default. This click also runs when
            // the tab row is hidden.
            if (type == null) {
                mBinding.viewTabFix.performClick()
            } else {
                // mTab is reset first so that a stored FRAMED choice reaches changTab; otherwise
                // the framed button's toggle would switch to the corrected tab.
                mTab = VIEW_TYPE_ORIGIN
                when (type) {
                    VIEW_TYPE_ORIGIN -> {
                        mBinding.viewTabOrigin.performClick()
                    }

                    VIEW_TYPE_CORRECTED -> {
                        mBinding.viewTabFix.performClick()
                    }

                    VIEW_TYPE_FRAMED -> {
                        mBinding.tvViewFramed.performClick()
                    }
                }
            }
        }
    }

    var mTab = VIEW_TYPE_ORIGIN
    private fun changTab(tab: Int) {
        mTab = tab
        // Persisted per content id so that displayCorrectStatus(isInit = true) can restore it
        // later.
        mViewModel.updateImageViewType(mImageManagerListBean.enc_content_id, tab)

        mBinding.viewTabOrigin.setBackgroundResource(R.drawable.bg_correct_tab_left)
        mBinding.viewTabFix.setBackgroundResource(R.drawable.bg_correct_tab_right)
        mBinding.tvViewFramed.isSelected = false

        if (tab == VIEW_TYPE_ORIGIN) {
            mBinding.viewTabOrigin.setBackgroundResource(R.drawable.bg_correct_tab_left_s)
            isLoadOrigin = true
            mBinding.tvOrigin.visibility = View.VISIBLE
        }
        if (tab == VIEW_TYPE_CORRECTED) {
            isLoadOrigin = false
            mBinding.viewTabFix.setBackgroundResource(R.drawable.bg_correct_tab_right_s)
            // A null flag counts as false, which hides the origin button.
            mBinding.tvOrigin.visibility =
                if (mImageManagerListBean.original_correct_flag == true) View.VISIBLE else View.GONE
        }

        if (tab == VIEW_TYPE_FRAMED) {
            mBinding.tvOrigin.visibility = View.GONE
            mBinding.tvViewFramed.isSelected = true
        }

        // Only the origin tab reports original_content_size. The corrected and framed tabs both
        // report content_size.
        val imageSize = if (tab == VIEW_TYPE_ORIGIN) {
            mImageManagerListBean.original_content_size
        } else {
            mImageManagerListBean.content_size
        }
        EventBus.getDefault().post(
            AlbumPhotoChangeTabEvent(
                imageSize, mImageManagerListBean.enc_content_id
            )
        )
    }

    /**
     * The matrix listener can fire after the view is gone. Checking view first keeps
     * viewLifecycleOwner from being read when there is no view.
     */
    private fun canUpdateUI(): Boolean = isAdded && view != null &&
        viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    private var mFrameConfig: PhotoFrameConfig? = null
    internal var mFrame: PhotoFrameConfig.ImageInfo? = null
    internal fun loadImage(url: String, isOrigin: Boolean = false, isWholeUrl: Boolean = false) {
        val rotate = if (isLoadOrigin) {
            mImageManagerListBean.original_orientation
        } else {
            mImageManagerListBean.orientation
        }
        // The default request uses size argument 8. isOrigin switches to 1 and shows loading text
        // until the display callback runs. isWholeUrl passes url through unchanged.
        var utl = getImageUrl(url, 8, true)
        mBinding.tvOrigin.text = getString(R.string.live_image_origin)
        if (isOrigin) {
            utl = getImageUrl(url, 1, true)
            mBinding.tvOrigin.text = getString(R.string.live_image_loading)
        }

        mBinding.ivAlbum.display(
            requireContext(),
            if (isWholeUrl) url else utl
        ) {
            // Stops the callback from touching views once the fragment is detached.
            if (isDetached) return@display
            try {
                if (isOrigin) {
                    mBinding.tvOrigin.text = getString(R.string.live_image_loaded)
                    // Keyed by the raw id, in the same format the tab clicks look up, so this
                    // image later opens at full size.
                    SPUtils.getInstance().put("SP_PIC_ORIGIN_${url}", true)
                }
                if ((mImageManagerListBean.purchase_status == true
                            || mImageManagerListBean.printed == true)
                    && mAlbum.isLaiPai()
                ) {
                    // Badges follow the image's on-screen rect, so they are repositioned on every
                    // zoom or pan. The listener is only attached for paid or printed photos in
                    // albums where mAlbum.isLaiPai() is true.
                    mBinding.ivAlbum.setOnMatrixChangeListener { rect ->
                        if (canUpdateUI().not()) return@setOnMatrixChangeListener

                        // Example: with rect.left = 100px, the pay badge sits at 100 + dp2Px(10).
                        // The print badge moves to +45dp when the pay badge is shown, so the two
                        // sit side by side; otherwise it takes the 10dp slot.
                        mBinding.ivPay.x = rect.left + dp2Px(10f)
                        mBinding.ivPay.y = rect.top + dp2Px(30f)

                        val printXOff =
                            if (mImageManagerListBean.purchase_status == true)
                                dp2Px(45f)
                            else
                                dp2Px(10f)
                        mBinding.ivPrint.x = rect.left + printXOff
                        mBinding.ivPrint.y = rect.top + dp2Px(30f)
                        mBinding.ivPay.visibility =
                            if (mImageManagerListBean.purchase_status == true) View.VISIBLE else View.GONE
                        mBinding.ivPrint.visibility =
                            if (mImageManagerListBean.printed == true) View.VISIBLE else View.GONE
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("ImageDetailFragment", e)
            }
        }
    }

    /*** ----------------------------------------------------------------- event bus ----------------------------------------------------------------- */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumCorrectStatusEvent(event: AlbumCorrectStatusEvent) {
        // Only entries for this photo's enc_content_id are handled.
        event.list.find { it.encContentId == mImageManagerListBean.enc_content_id }?.let {
            // Status 1 is applied locally without a network call. Any other status that differs
            // from the current one triggers a refresh, and an unchanged status is ignored.
            if (it.correctStatus == 1) {
                mImageManagerListBean.correct_status = it.correctStatus
                displayCorrectStatus()
            } else if (it.correctStatus != mImageManagerListBean.correct_status) {
                refresh(isManual = true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumPublishEvent(event: AlbumPublishEvent) {
        // Toggles client_show on the server. The local flag is flipped and a list refresh is
        // posted only when the call reports success. The dialog is dismissed either way.
        if (mImageManagerListBean.enc_content_id != event.encImageId) return
        val clientShow = mImageManagerListBean.client_show
        mLoadingDialog.show()
        mViewModel.public_(mAlbum.encAlbumId, mImageManagerListBean.enc_content_id, !clientShow) {
            if (it) {
                mImageManagerListBean.client_show = !clientShow
                EventBus.getDefault().post(AlbumListRefreshEvent())
            }
            mLoadingDialog.dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdjustingCategory(event: AdjustingImageCategoryEvent) {
        if (mImageManagerListBean.enc_content_id != event.encImageId) return
        // Reads the current category list from view-model state; a null list becomes an empty one.
        withState(mViewModel) {
            PicModifyCateDialog.newInstance(
                it.cateList ?: arrayListOf(), 1, mAlbum
            ).apply {
                // The silent refresh picks up the new category_info once the dialog reports a
                // selection.
                setSelectCallBack { this@ImageDetailFragment.refresh(silence = true) }
            }.show(childFragmentManager, "PicModifyCateDialog")
        }
    }

    private fun handleState() {}

    companion object {
        /**
         * Tab ids that changTab stores in the view model and that displayCorrectStatus matches on
         * when restoring a tab.
         */
        val VIEW_TYPE_ORIGIN = 0
        val VIEW_TYPE_CORRECTED = 1
        val VIEW_TYPE_FRAMED = 2

        /**
         * Stores the bean under "args_data", the key the lazy property reads back.
         */
        fun newInstance(item: ImageManagerListBean) = ImageDetailFragment().apply {
            arguments = Bundle().apply {
                putParcelable("args_data", item)
            }
        }
    }
}
