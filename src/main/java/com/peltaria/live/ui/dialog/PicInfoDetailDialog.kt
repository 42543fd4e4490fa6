/*
 * Shows a picture's details in a bottom sheet: basic rows come from AlbumManagerViewModel, and
 * EXIF rows are read on demand from a downloaded copy of the image. newInstance puts the bean and
 * origin flag into arguments, which the lazy fields read back. onViewCreated creates the loading
 * dialog, sets up both lists and starts getBaseInfo. The first expand of the extra section starts
 * an IO coroutine: getImageInputStream, then a write to a cache file, then getExifInfo, which
 * posts the rows to the main thread. mLoadingDialog must exist before that chain runs, because
 * each branch of it dismisses the dialog.
 */
package com.peltaria.live.ui.dialog

import androidx.exifinterface.media.ExifInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.getImageUrl
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.bean.ImagePicDetailInfoItem
import com.peltaria.live.databinding.DialogPicInfoDetailBinding
import com.peltaria.live.databinding.ItemPicDetailInfoBinding
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//图片详情
class PicInfoDetailDialog :
    BaseDialogFragment(R.layout.dialog_pic_info_detail) {
    private val mBinding: DialogPicInfoDetailBinding by FragmentViewBindingDelegate(
        DialogPicInfoDetailBinding::class.java,
        this
    )
    private val mViewModel: AlbumManagerViewModel by activityViewModel()
    private var mSelectData: ((String) -> Unit)? = null
    /**
     * Becomes true only after the EXIF rows have been bound, so later expands reuse them instead
     * of downloading again.
     */
    private var mDisplayExif = false
    /**
     * Holds the current download so a second tap while it is active does not launch another.
     */
    private var mExifJob: Job? = null

    /**
     * Falls back to a default bean when arguments lack "args_data", so the ids passed on may then
     * be empty or default values.
     */
    val mImageManagerListBean by lazy {
        val data = arguments?.getParcelable<ImageManagerListBean>(
            "args_data"
        )
        data ?: ImageManagerListBean()
    }

    private val mOrigin by lazy {
        // Sent as the third argument of getImagePicDetail; it is false when no arguments were set.
        arguments?.getBoolean("args_origin") ?: false
    }

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLoadingDialog: MiniLoadingDialog


    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }

    /**
     * Anchors the sheet to the bottom with no side margin, which the override below sets.
     */
    override fun dialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun dialogStartEndMargin(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(),getString(R.string.common_loading))
        //关闭按钮
        mBinding.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Basic rows show a copy action only when can_copy is true, and an empty or null value
        // shows the placeholder string instead.
        mBinding.recyclerBase.linear().setup {
            addType<ImagePicDetailInfoItem>(R.layout.item_pic_detail_info)
            onBind {
                val viewBinding = getBinding<ItemPicDetailInfoBinding>()
                val model = getModel<ImagePicDetailInfoItem>()
                viewBinding.tvName.text = model.basic_info_key
                if (!model.basic_info_value.isNullOrEmpty()) {
                    viewBinding.tvValue.text = model.basic_info_value
                } else {
                    viewBinding.tvValue.text = getString(R.string.live_pic_null)
                }
                viewBinding.tvCopy.visibility =
                    if (model.can_copy == true) View.VISIBLE else View.GONE
                viewBinding.tvCopy.setOnClickListener {
                    // The toast appears before the copy runs, so it shows whatever the clipboard
                    // call then does.
                    R.string.copy_success.toast()
                    ClipboardUtils.copyText(model.basic_info_value)
                }

            }
        }

        // Extra rows use the same item layout, but this binder never touches tvCopy.
        mBinding.recyclerExt.linear().setup {
            addType<ImagePicDetailInfoItem>(R.layout.item_pic_detail_info)
            onBind {
                val viewBinding = getBinding<ItemPicDetailInfoBinding>()
                val model = getModel<ImagePicDetailInfoItem>()
                viewBinding.tvName.text = model.basic_info_key
                if (!model.basic_info_value.isNullOrEmpty()) {
                    viewBinding.tvValue.text = model.basic_info_value
                } else {
                    viewBinding.tvValue.text = getString(R.string.live_pic_null)
                }
            }
        }

        // Toggles the extra section: when it is visible, it is hidden and the label set to
        // common_zhankai; otherwise it is shown right away, before any rows arrive, and the label
        // set to common_shouqi.
        mBinding.tvExt.setOnClickListener {
            if (mBinding.recyclerExt.visibility == View.VISIBLE) {
                mBinding.recyclerExt.visibility = View.GONE
                mBinding.tvExt.text = getString(R.string.common_zhankai)
            } else {
                // EXIF rows are fetched once per dialog. The flag only turns true after the rows
                // are bound, so a download that is still running is not started again.
                if (!mDisplayExif && mExifJob?.isActive != true) {
                    // Fixed file name, so each download overwrites the previous temporary copy.
                    val cacheDir = requireActivity().cacheDir
                    //临时图片保存文件
                    val tempImageFile = File(cacheDir, "temp_image.jpg")
                    //下载图片到临时缓存地址
                    mLoadingDialog.show()
                    // Runs on the IO dispatcher because both the network read and the file write
                    // block.
                    mExifJob = CoroutineScope(Dispatchers.IO).launch {
                        val image = getImageInputStream(
                            getImageUrl(
                                mImageManagerListBean.enc_content_id,
                                1
                            ))
                        // A failed request only hides the loader; mDisplayExif stays false, so the
                        // next expand tries the download again.
                        if (image == null) {
                            CoroutineScope(Dispatchers.Main).launch {
                                mLoadingDialog.dismiss()
                            }
                        }
                        image?.let {
                            // If the dialog was dismissed during the download, the stream is
                            // closed and the coroutine returns before writing the file or parsing
                            // it.
                            if (dialog == null || !dialog!!.isShowing()) {
                                it.close()
                                // 弹窗已关闭时只关闭加载框
                                CoroutineScope(Dispatchers.Main).launch {
                                    mLoadingDialog.dismiss()
                                }
                                return@launch
                            }
                            // Copies the whole stream to the cache file, then reads EXIF on this
                            // same IO thread.
                            FileIOUtils.writeFileFromIS(tempImageFile, it)
                            //通过相册图片拿Exif信息
                            getExifInfo(tempImageFile)
                        }
                    }
                }
                mBinding.recyclerExt.visibility = View.VISIBLE
                mBinding.tvExt.text = getString(R.string.common_shouqi)
            }

        }
        getBaseInfo()
    }

    /**
     * Requests the detail by album id, content id and origin flag; only a non-null result binds
     * its basic_info, so a null leaves the list empty.
     */
    private fun getBaseInfo() {
        mViewModel.getImagePicDetail(
            mImageManagerListBean.enc_album_id,
            mImageManagerListBean.enc_content_id,
            mOrigin
        ) {
            it?.run {
                mBinding.recyclerBase.setModels(this.basic_info)
            }
        }
    }

    /**
     * Stores the callback in mSelectData and replaces any earlier one.
     */
    fun setSelectCallBack(callable: (String) -> Unit) {
        mSelectData = callable
    }

    companion object {
        /**
         * The keys written here must match the ones the lazy fields read, "args_data" and
         * "args_origin".
         */
        fun newInstance(
            item: ImageManagerListBean,
            isOrigin: Boolean
        ): PicInfoDetailDialog {
            val dialog = PicInfoDetailDialog()
            val args = Bundle()
            args.putParcelable("args_data", item)
            args.putBoolean("args_origin", isOrigin)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * 获取图片设备信息
     */
    fun getExifInfo(imageFile: File) {
        // ExifInterface returns each attribute as a string, or null when the tag is absent; the
        // row binder shows null as the placeholder text.
        val exif = ExifInterface(imageFile);
        val deviceModel = exif.getAttribute(ExifInterface.TAG_MODEL) // 机身型号
        val tagFNumber =exif.getAttribute(ExifInterface.TAG_F_NUMBER) // 光圈
        val tagExposureBiasValue = exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE) // 曝光补偿
        val tagIsoExposureBiasValue =exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) // ISO 感光度
        val tagShutterExposureBiasValue =exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) //快门速度
        val tagMeteringBiasValue = exif.getAttribute(ExifInterface.TAG_BRIGHTNESS_VALUE) //亮度
        val tagFlashISOEXPOSUREBIASADD = exif.getAttribute(ExifInterface.TAG_BRIGHTNESS_VALUE)
        val tagMaxAperture = exif.getAttribute(ExifInterface.TAG_MAX_APERTURE_VALUE) //最大光圈
        val tagDeviceMaxAperture = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) //焦距
        val tagColorSpace = exif.getAttribute(ExifInterface.TAG_COLOR_SPACE) // 色彩空间
        val tagWhiteBalance = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE) //白平衡
        // Maps the raw value to a label: "0" gives the automatic text, "1" the manual text, and
        // anything else, null included, gives the placeholder.
        val tagWhiteBalanceText = if (tagWhiteBalance == "0"){
            "自动白平衡"
        }else if (tagWhiteBalance == "1"){
            "手动白平衡"
        } else{
            getString(R.string.live_pic_null)
        }

        //镜头 镜头编号、镜头的焦距范围、光圈值范围 型号
        val tagLensInfo = exif.getAttribute(ExifInterface.TAG_LENS_SPECIFICATION) // 镜头参数
        val tagLensMaker = exif.getAttribute(ExifInterface.TAG_LENS_MODEL) //镜头型号

        // Thirteen rows in a fixed order, each with can_copy false; the extra list's binder
        // ignores that field anyway.
        val list = ArrayList<ImagePicDetailInfoItem>().apply {
            add(ImagePicDetailInfoItem(getString(R.string.TAG_MODEL),deviceModel,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_F_NUMBER),tagFNumber,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_EXPOSURE_BIAS_VALUE),tagExposureBiasValue,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_ISO_SPEED_RATINGS),tagIsoExposureBiasValue,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_EXPOSURE_TIME),tagShutterExposureBiasValue,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_BRIGHTNESS_VALUE),tagMeteringBiasValue,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_EXPOSURE_BIAS_ADD),tagFlashISOEXPOSUREBIASADD,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_MAX_APERTURE_VALUE),tagMaxAperture,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_FOCAL_LENGTH),tagDeviceMaxAperture,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_COLOR_SPACE),tagColorSpace,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_WHITE_BALANCE),tagWhiteBalanceText,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_LENS_SPECIFICATION),tagLensInfo,false))
            add(ImagePicDetailInfoItem(getString(R.string.TAG_LENS_MODEL),tagLensMaker,false))
        }
        // The binding is posted to the main thread because this method runs on IO; the flag is set
        // in the same block, after setModels, so it is true only once rows exist.
        CoroutineScope(Dispatchers.Main).launch {
            mBinding.recyclerExt.setModels(list)
            mDisplayExif = true
            mLoadingDialog.dismiss()
        }

    }

    /**
     * Opens a GET connection and returns its input stream only for HTTP 200, leaving the caller to
     * close it. For example, a 404 is logged with its code and returns null. Any exception, such
     * as a malformed URL or a network failure, is printed and also returns null.
     */
    fun getImageInputStream(imageUrl: String): InputStream? {
        try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.doInput = true

            // 发起连接
            connection.connect()

            // 检查响应码
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 获取输入流
                return connection.inputStream
            } else {
                // 记录错误日志
                LogUtils.e("getImageInputStream","HTTP 请求失败，状态码：$responseCode")
                return null
            }
        } catch (e: Exception) {
            // 打印异常
            e.printStackTrace()
            return null
        }
    }
}
