/*
 * Shows a bottom-anchored dialog listing one image's shooting and retouch settings as key/value
 * rows. The image bean and an origin flag arrive through the arguments bundle written by
 * newInstance. onViewCreated wires the close button and the list adapter, then calls getBaseInfo.
 * getBaseInfo asks the activity-scoped AlbumManagerViewModel for the detail, turns its
 * image_shoot_mode fields into rows, and hands them to the list. Rows are built only when the
 * callback delivers a non-null item.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ClipboardUtils
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.bean.ImagePicDetailInfoItem
import com.peltaria.live.databinding.DialogPicInfoModelBinding
import com.peltaria.live.databinding.ItemPicDetailInfoBinding
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup

class PicInfoModelDialog : BaseDialogFragment(R.layout.dialog_pic_info_model) {

    private var mSelectData: ((String) -> Unit)? = null
    fun setSelectCallBack(callable: (String) -> Unit) {
        mSelectData = callable
    }

    private lateinit var mLoadingDialog: MiniLoadingDialog
    private val mBinding by FragmentViewBindingDelegate(DialogPicInfoModelBinding::class.java, this)
    private val mViewModel: AlbumManagerViewModel by activityViewModel()
    /**
     * Falls back to a default-constructed bean when the arguments or the parcel are missing, so
     * the ids passed to the view model then come from that default.
     */
    private val mImageManagerListBean by lazy { arguments?.getParcelable<ImageManagerListBean>("args_data")?: ImageManagerListBean() }
    /**
     * Defaults to false when no arguments are set; the value is passed through unchanged as the
     * third argument of getImagePicDetail.
     */
    private val mOrigin by lazy { arguments?.getBoolean("args_origin")?:false }

    companion object {
        /**
         * The bundle keys written here must match the keys read by the lazy properties above, or
         * those properties silently take their fallbacks.
         */
        fun newInstance(item: ImageManagerListBean, isOrigin: Boolean): PicInfoModelDialog {
            return PicInfoModelDialog().apply {
                val bundle = Bundle()
                bundle.putParcelable("args_data", item)
                bundle.putBoolean("args_origin", isOrigin)
                arguments = bundle
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Built here because requireContext needs the fragment to be attached.
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(
            requireContext(),
            getString(R.string.common_loading)
        )
        mBinding.apply {
            bottomSheetClose.setOnClickListener {
                dismissAllowingStateLoss()
            }

            // The adapter must be set up before getBaseInfo runs, since setModels in the callback
            // needs this registered type and bind logic.
            recyclerBase.linear().setup {
                addType<ImagePicDetailInfoItem>(R.layout.item_pic_detail_info)
                onBind {
                    val binding = getBinding<ItemPicDetailInfoBinding>()
                    val item = getModel<ImagePicDetailInfoItem>()
                    binding.apply {
                        tvName.text = item.basic_info_key
                        tvValue.text = item.basic_info_value?:""
                        // The copy action shows only when can_copy is exactly true, so both null
                        // and false hide it.
                        tvCopy.visibility = if (item.can_copy == true) View.VISIBLE else View.GONE
                        // Copies the row's raw basic_info_value rather than the displayed text,
                        // which replaces null with an empty string.
                        tvCopy.setOnClickListener {
                            toast(R.string.copy_success)
                            ClipboardUtils.copyText(item.basic_info_value)
                        }
                    }
                }
            }
        }
        // Runs after the list is set up so that the callback can fill it.
        getBaseInfo()
    }

    private fun getBaseInfo() {
        // Null results skip the whole block, leaving the list empty and the template name
        // unchanged.
        mViewModel.getImagePicDetail(
            mImageManagerListBean.enc_album_id,
            mImageManagerListBean.enc_content_id,
            mOrigin
        ) { item ->
            if (item != null) {
                val list = arrayListOf<ImagePicDetailInfoItem>()
                // let is called without a safe call, so a null image_shoot_mode or retouch_mode
                // reaches when as null and takes the else branch, which gives the same label as 1.
                list.add(ImagePicDetailInfoItem(basic_info_key = "AI修图", basic_info_value = item.image_shoot_mode?.retouch_mode.let {
                    when(it) {
                        1 -> {
                            "畅修预览模式 "
                        }
                        2 -> {
                            "自选修图模式"
                        }
                        else -> { "畅修预览模式 " }
                    }
                }))
                // This row is added only when retouch_mode is exactly 2, so for 1, null or any
                // other value the list goes straight to the download row.
                if (item.image_shoot_mode?.retouch_mode == 2) {
                    list.add(ImagePicDetailInfoItem(
                        basic_info_key = "修图类型",
                        basic_info_value = item.image_shoot_mode?.correct_method.let {
                            when(it) {
                                1 -> { "不修图" }
                                2 -> { "压缩精修（小尺寸）" }
                                3 -> { "AI精修（原尺寸）" }
                                else -> { "不修图" }
                            }
                        }
                    ))
                }
                // Null and any value other than 1, 2 or 3 fall back to the same label as 1.
                list.add(
                    ImagePicDetailInfoItem(
                        basic_info_key = "下载图片类型",
                        basic_info_value = item.image_shoot_mode?.download_image_type.let {
                            when(it) {
                                1 -> { "原图" }
                                2 -> { "压缩精修图" }
                                3 -> { "原尺寸精修图" }
                                else -> { "原图" }
                            }
                        }
                    )
                )
                // A null preset or a null image_shoot_mode shows a fixed fallback label.
                list.add(
                    ImagePicDetailInfoItem(
                        basic_info_key = "修图预设",
                        basic_info_value = item.image_shoot_mode?.correct_preset?:"不修图"
                    )
                )
                // Only a true switch shows the first label, and both false and null show the
                // second. The frame row below follows the same rule.
                list.add(
                    ImagePicDetailInfoItem(
                        basic_info_key = "水印设置",
                        basic_info_value = if (item.image_shoot_mode?.watermark_switch_status == true) "开" else "关"
                    )
                )
                list.add(
                    ImagePicDetailInfoItem(
                        basic_info_key = "电子相框",
                        basic_info_value = if (item.image_shoot_mode?.frame_switch_status == true) "开" else "关"
                    )
                )
                // Null counts as 0, so no landscape row is added. For any positive value other
                // than 1 or 2, such as 7, the row shows 16:9.
                val centerHorizonRatio = item.image_shoot_mode?.image_frame_config?.horizon_ratio?:0
                if (centerHorizonRatio > 0) {
                    list.add(ImagePicDetailInfoItem(basic_info_key = "横版",
                        basic_info_value = if (item.image_shoot_mode?.image_frame_config?.horizon_ratio == 1) {
                            "3:2"
                        } else {
                            if (item.image_shoot_mode?.image_frame_config?.horizon_ratio == 2) {
                                "4:3"
                            } else {
                                "16:9"
                            }
                        }
                    ))
                }
                // The same pattern as the landscape row, but it checks 4 and 5. So a positive
                // value such as 1 is shown as 9:16.
                val centerVerticalRatio = item.image_shoot_mode?.image_frame_config?.vertical_ratio?:0
                if (centerVerticalRatio > 0) {
                    list.add(ImagePicDetailInfoItem(
                        basic_info_key = "竖版",
                        basic_info_value = if (item.image_shoot_mode?.image_frame_config?.vertical_ratio == 4) {
                            "2:3"
                        } else {
                            if (item.image_shoot_mode?.image_frame_config?.vertical_ratio == 5) {
                                "3:4"
                            } else {
                                "9:16"
                            }
                        }
                    ))
                }
                // Rows appear in the order they were added, and each callback replaces the whole
                // list.
                mBinding.recyclerBase.setModels(list)
                mBinding.tvModeName.text = item.template_name
            }
        }
    }

    override fun dialogGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * A zero start and end margin together with bottom gravity lets the sheet span the full width.
     */
    override fun dialogStartEndMargin(): Int {
        return 0
    }

    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }
}
