/*
 * A bottom-sheet dialog lets the user pick one album's connection mode, upload size, upload mode
 * and upload category, then saves the choice for that album and reports it to a listener. The
 * album and the display flags arrive as Bundle arguments, with the album stored as JSON.
 * onViewCreated decodes them, loads the stored config or a default one, builds the three fixed
 * lists, and then starts the category request. Each tap replaces mAlbumConfig with a modified copy
 * and refreshes the list that was tapped. Nothing is stored until the confirm button is pressed.
 */
package com.peltaria.picturelive.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentFactory
import com.blankj.utilcode.util.AdaptScreenUtils
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_network.api.Api
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumCategory
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.picturelive.R
import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.data.bean.ConnectMode
import com.peltaria.picturelive.data.bean.UploadMode
import com.peltaria.picturelive.data.bean.UploadSize
import com.peltaria.picturelive.databinding.FragmentAlbumConfigBinding
import com.peltaria.picturelive.databinding.ItemAlbumConfigBinding
import com.peltaria.picturelive.databinding.ItemUploadCategoryBinding
import com.peltaria.picturelive.databinding.ItemUploadModeBinding
import com.peltaria.picturelive.utils.config.AlbumKVConfig
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.drake.net.utils.scopeLife
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 相册配置弹窗 Fragment
 * 用于显示相册的连接和上传配置选项
 */
class AlbumConfigDialogFragment : BottomSheetDialogFragment(R.layout.fragment_album_config),
    View.OnClickListener {

    /**
     * Called from onClick with the final config, after it has been saved and before the dialog is
     * dismissed.
     */
    interface OnConfigChangedListener {
        fun onConfigChanged(newConfig: AlbumConfig)
    }

    /**
     * If no listener is set, confirm still saves the config and closes the dialog.
     */
    private var mOnConfigChangedListener: OnConfigChangedListener? = null

    private val mBinding: FragmentAlbumConfigBinding by FragmentViewBindingDelegate(
        FragmentAlbumConfigBinding::class.java, this
    )

    /**
     * Decoded from the KEY_ALBUM argument in onViewCreated. Its encAlbumId is the key used to load
     * the config, save it and request the categories.
     */
    private lateinit var mAlbum: Album
    /**
     * Stays null until the category request returns. After that it holds the result with every
     * isAll entry removed.
     */
    private var mCategories: List<AlbumCategory>? = null
    /**
     * When true, the connection-mode title and list are hidden, so the connection mode cannot be
     * changed.
     */
    private var mIsChangeConfig: Boolean = false
    /**
     * The working selection. Every change replaces it with a copy() rather than changing it in
     * place, so any reference taken earlier keeps the old values. Reading it before onViewCreated
     * throws.
     */
    lateinit var mAlbumConfig: AlbumConfig

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if KEY_ALBUM is missing. newInstance always sets that argument.
        mAlbum = Json.decodeFromString(requireArguments().getString(KEY_ALBUM)!!)
        val isHideable = requireArguments().getBoolean(KEY_IS_HIDEABLE)
        val cancelable = requireArguments().getBoolean(KEY_CANCELABLE)
        mIsChangeConfig = requireArguments().getBoolean(KEY_IS_CHANGE_CONFIG)

        // 设置 Bottom Sheet 属性
        val optBottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Expanding the sheet, the peek height, hideability and both cancel flags are applied only
        // when the design_bottom_sheet view is found.
        if (null != optBottomSheet) {
            val bottomSheet = optBottomSheet
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            // 1348 pt is converted to pixels through AdaptScreenUtils.
            behavior.peekHeight = AdaptScreenUtils.pt2Px(1348f)
            behavior.isHideable = isHideable
            dialog!!.setCanceledOnTouchOutside(cancelable)
            dialog!!.setCancelable(cancelable)
        }

        // 加载配置
        mAlbumConfig = AlbumKVConfig.getAlbumConfig(mAlbum.encAlbumId)
            ?: AlbumConfig(
                encAlbumId = mAlbum.encAlbumId
            )

        // mAlbumConfig must be assigned before initView, because every onBind reads it to mark the
        // selected item.
        initView()
        initData()
    }

    private fun initView() {
        mBinding.tvBtnConfirm.setOnClickListener(this@AlbumConfigDialogFragment)

        // 初始化连接模式列表
        mBinding.rvConnectMode.isVisible = !mIsChangeConfig
        mBinding.tvConnectModeListTitle.isVisible = !mIsChangeConfig
        mBinding.rvConnectMode.grid(2).setup {
            addType<ConnectMode> {
                R.layout.item_album_config
            }
            onBind {
                val binding = getBinding<ItemAlbumConfigBinding>()
                val item = getModel<ConnectMode>()
                binding.tvName.text = item.displayName
                binding.root.isSelected = mAlbumConfig.connectMode == item
            }
            // A new connection mode can shrink the allowed upload modes. For example, if PTP is
            // paired with a mode that FTP does not offer, tapping FTP resets the upload mode to
            // AUTOMATIC_MODE, the first of the two FTP modes.
            R.id.item.onClick {
                val item = getModel<ConnectMode>()
                mAlbumConfig = mAlbumConfig.copy(
                    connectMode = item
                )
                val uploadModes = getUploadModeList()
                if (mAlbumConfig.uploadMode !in uploadModes) {
                    mAlbumConfig = mAlbumConfig.copy(
                        uploadMode = uploadModes.first()
                    )
                }
                (mBinding.rvUploadMode.adapter as BindingAdapter).setModels(uploadModes)
                notifyDataSetChanged()
            }
        }.setModels(listOf(ConnectMode.FTP, ConnectMode.PTP))

        // 初始化上传尺寸列表
        mBinding.rvUploadSize.grid(2).setup {
            // The models are every UploadSize entry except the last one, so that last size can
            // never be chosen from this list.
            addType<UploadSize> { R.layout.item_album_config }
            onBind {
                val binding = getBinding<ItemAlbumConfigBinding>()
                val item = getModel<UploadSize>()
                binding.tvName.text = item.displayName
                // Only the STANDARD size shows the tag view.
                binding.tvTag.isVisible = item == UploadSize.STANDARD
                binding.root.isSelected = mAlbumConfig.uploadSize == item
            }
            R.id.item.onClick {
                mAlbumConfig = mAlbumConfig.copy(
                    uploadSize = getModel<UploadSize>()
                )
                notifyDataSetChanged()
            }
        }.setModels(UploadSize.entries.toList().dropLast(1))

        // 初始化上传模式列表
        mBinding.rvUploadMode.linear().setup {
            addType<UploadMode> { R.layout.item_upload_mode }
            onBind {
                val binding = getBinding<ItemUploadModeBinding>()
                val item = getModel<UploadMode>()
                binding.ivModeIcon.setImageDrawable(item.iconRes)
                binding.tvModeName.text = item.displayName
                binding.tvModeDesc.text = item.description
                binding.root.isSelected = mAlbumConfig.uploadMode == item
            }
            R.id.item.onClick {
                mAlbumConfig = mAlbumConfig.copy(
                    uploadMode = getModel<UploadMode>()
                )
                notifyDataSetChanged()
            }
        }.setModels(getUploadModeList())
    }

    /**
     * 根据连接模式获取上传模式列表
     */
    private fun getUploadModeList(): List<UploadMode> {
        // FTP offers only the automatic and manual modes. Any other connection mode gets every
        // UploadMode entry, in declaration order.
        return when (mAlbumConfig.connectMode) {
            ConnectMode.FTP -> listOf(
                UploadMode.AUTOMATIC_MODE,
                UploadMode.MANUAL_MODE
            )

            else -> UploadMode.entries.toList()
        }
    }

    private fun renderCategories() {
        // A null or empty category list hides both the title and the list, and returns before any
        // adapter is set up.
        if (mCategories.isNullOrEmpty()) {
            mBinding.tvCategoryListTitle.visibility = View.GONE
            mBinding.rvUploadCategory.visibility = View.GONE
            return
        } else {
            mBinding.tvCategoryListTitle.visibility = View.VISIBLE
            mBinding.rvUploadCategory.visibility = View.VISIBLE
        }

        mBinding.rvUploadCategory.linear().setup {
            addType<AlbumCategory> { R.layout.item_upload_category }
            onBind {
                val binding = getBinding<ItemUploadCategoryBinding>()
                val item = getModel<AlbumCategory>()
                binding.amtvCategoryName.text = item.categoryName
                // The match is by id rather than by the whole object, so a stored category still
                // shows as checked when it comes back from the server with other fields changed.
                binding.cbSelectedStatus.isChecked = mAlbumConfig.albumCategory?.id == item.id
            }
            R.id.item.onClick {
                val item = getModel<AlbumCategory>()
                mAlbumConfig = mAlbumConfig.copy(
                    albumCategory = item
                )
                notifyDataSetChanged()
            }
        }.setModels(mCategories)
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun initData() {
        // The request runs in scopeLife on a separate IO coroutine. It only assigns mCategories
        // and calls renderCategories after await returns.
        scopeLife {
            val requestWrapper = Api.getAlbumCategories(mAlbum.encAlbumId)
            // 在 IO 线程执行请求并将响应转换为分类列表
            mCategories = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = requestWrapper.request
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<List<AlbumCategory>>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                // Cancellation and NetException are rethrown unchanged. Any other converter
                // failure is wrapped in a ConvertException that keeps the response.
                try {
                    response.request.converter()
                        .onConvert<List<AlbumCategory>>(
                            typeOf<List<AlbumCategory>>().javaType,
                            response
                        ) as List<AlbumCategory>
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }).await()
            mCategories = mCategories?.filterNot { it.isAll }

            // A stored category that no longer appears in the fresh list is cleared.
            if (mAlbumConfig.albumCategory != null) {
                val categoryByExisted =
                    mCategories?.find { mAlbumConfig.albumCategory?.id == it.id }
                if (categoryByExisted == null) {
                    mAlbumConfig = mAlbumConfig.copy(
                        albumCategory = null
                    )
                }
            }
            // When nothing is selected, the first remaining category becomes the selection. For
            // example, if the stored category id is gone and the filtered list is [A, B], A is
            // selected; if the list is empty, the selection stays null.
            if (mAlbumConfig.albumCategory == null) {
                mAlbumConfig = mAlbumConfig.copy(
                    albumCategory = mCategories?.getOrNull(0)
                )
            }

            // This runs after the selection has been corrected, so the checkbox reflects the
            // adjusted config.
            renderCategories()
        }
    }

    companion object : FragmentFactory() {
        private const val KEY_ALBUM = "KEY_ALBUM"
        private const val KEY_IS_HIDEABLE = "KEY_IS_HIDEABLE"
        private const val KEY_CANCELABLE = "KEY_CANCELABLE"
        private const val KEY_IS_CHANGE_CONFIG = "KEY_IS_CHANGE_CONFIG"

        /**
         * Every option is packed into the arguments Bundle, which onViewCreated reads back. The
         * album is stored as a JSON string.
         */
        fun newInstance(
            album: Album,
            isHideable: Boolean = true,
            cancelable: Boolean = true,
            isChangeConfig: Boolean = false
        ): AlbumConfigDialogFragment {
            val args = Bundle()
            args.putBoolean(KEY_IS_HIDEABLE, isHideable)
            args.putBoolean(KEY_CANCELABLE, cancelable)
            args.putBoolean(KEY_IS_CHANGE_CONFIG, isChangeConfig)
            args.putString(KEY_ALBUM, Json.encodeToString(album))

            val fragment = AlbumConfigDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The steps run in a fixed order: save, then notify, then dismiss. The listener therefore
     * receives the same config that was just written for this album.
     */
    override fun onClick(v: View?) {
        when (v) {
            mBinding.tvBtnConfirm -> {
                // 保存配置
                AlbumKVConfig.putAlbumConfig(mAlbum.encAlbumId, mAlbumConfig)
                mOnConfigChangedListener?.onConfigChanged(mAlbumConfig)
                dismiss()
            }
        }
    }

    /**
     * Replaces any previously set listener. Only one listener is held at a time.
     */
    fun setOnConfigChangedListener(listener: OnConfigChangedListener) {
        this.mOnConfigChangedListener = listener
    }
}
