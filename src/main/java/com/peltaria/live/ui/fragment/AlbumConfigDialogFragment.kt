/*
 * Builds an upload configuration for one album in a full-height bottom sheet, or in a plain
 * fragment when the normal-fragment flag is set. newInstance packs the flags and the album (as
 * JSON) into arguments. onCreate and onViewCreated read them back, load a saved AlbumConfig or
 * start a fresh one, build the connect-mode, upload-size and upload-mode lists, then fetch
 * categories asynchronously. For TRAVEL albums, every onResume also fetches shoot topics and the
 * point name. Each list click swaps mAlbumConfig for a modified copy and redraws that list.
 * Confirm ends in gotoUpload, which persists the config, calls both listener callbacks and
 * dismisses.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentFactory
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.api.Api
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumCategory
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_network.model.AlbumTopicBean
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_network.model.CollectionCategoryResp
import com.peltaria.lib_network.utils.requestAsync
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.drone.DroneModeEntry
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.databinding.FragmentAlbumConfigBinding
import com.peltaria.live.databinding.ItemAlbumConfigBinding
import com.peltaria.live.databinding.ItemShootModeBinding
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.net.utils.scopeLife
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class AlbumConfigDialogFragment :
    BaseBottomSheetDialogFragment(R.layout.fragment_album_config),
    View.OnClickListener {

    /**
     * Read from arguments in onCreate; onStart uses it to decide whether the sheet can be dragged
     * and hidden.
     */
    private var isHideable: Boolean = false
    /**
     * Applied in onStart to both touch-outside and back-key cancelling of the dialog.
     */
    private var cancelable: Boolean = false
    /**
     * When true, onStart skips all dialog setup, and the back button finishes the activity instead
     * of dismissing.
     */
    private var isNormalFragment: Boolean = false
    internal val mBinding by FragmentViewBindingDelegate(FragmentAlbumConfigBinding::class.java, this)
    /**
     * When true, the connect-mode list and its title stay hidden, so the current connect mode
     * cannot be changed here.
     */
    private var mIsChangeConfig: Boolean = false
    /**
     * Stays null until initShootModeData loads topics; renderShootModeList hides the section while
     * it is null or empty.
     */
    private var mShootModeList: List<AlbumTopicBean>? = null
    /**
     * Set by initCategories only for LIVE_ALBUM and SELECT_ALBUM albums; for any other album type
     * it stays null.
     */
    private var mCategories: List<AlbumCategory>? = null


    /**
     * requireArguments throws when no arguments are set, so instances must come from newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isHideable = requireArguments().getBoolean(KEY_IS_HIDEABLE)
        cancelable = requireArguments().getBoolean(KEY_CANCELABLE)
        isNormalFragment = requireArguments().getBoolean(KEY_IS_NORMAL_FRAGMENT)
    }


    override fun onStart() {
        super.onStart()
        // A plain fragment has no dialog window, so none of the sheet styling below applies.
        if (isNormalFragment) return
        dialog?.setCanceledOnTouchOutside(cancelable)
        dialog?.setCancelable(cancelable)
        (dialog as? BottomSheetDialog)?.apply {
            val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // 全屏展开，并通过behavior设置拖拽与隐藏
            bottomSheet?.apply {
                // MATCH_PARENT plus requestLayout makes the sheet fill the screen instead of using
                // its wrap height.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                requestLayout()
                val behavior = BottomSheetBehavior.from(this)
                behavior.isDraggable = isHideable
                // With skipCollapsed set, a hideable sheet goes straight from expanded to hidden
                // and never stops half open.
                behavior.skipCollapsed = true
                behavior.isHideable = isHideable
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog?.window?.apply {
            // Zero dim leaves the screen behind unshaded; the white window background sits behind
            // the sheet's content.
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }

    }

    /**
     * Decoded from arguments in onViewCreated, and replaced in initShootModeData when the base
     * info has to be fetched again.
     */
    internal lateinit var mAlbum: Album

    /**
     * Replaced by copy() on every selection instead of being mutated. It is internal, so code in
     * this module, such as the binders that are handed this fragment, can read it.
     */
    internal lateinit var mAlbumConfig: AlbumConfig

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the album argument is missing; newInstance always sets it.
        mAlbum = Json.decodeFromString(requireArguments().getString(KEY_ALBUM)!!)
        mIsChangeConfig = requireArguments().getBoolean(KEY_IS_CHANGE_CONFIG)
        // Saved configs are keyed by encAlbumId. When none exists, the new config holds only that
        // id.
        mAlbumConfig = AlbumKVConfig.getAlbumConfig(mAlbum.encAlbumId)
            ?: AlbumConfig(encAlbumId = mAlbum.encAlbumId)

        // Must run after mAlbumConfig is set, because getUploadModeList reads its connectMode to
        // build the upload-mode list.
        initView()
        initData()
    }

    private fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.contentContainer)
        mBinding.tvBtnConfirm.setOnClickListener(this)
        mBinding.ivBtnBack.setOnClickListener(this)
        // Widens the back icon's touch target by 10 on each side, which keeps a small icon easy to
        // tap.
        ClickUtils.expandClickArea(mBinding.ivBtnBack, 10)
        mBinding.rvConnectMode.isVisible = !mIsChangeConfig
        mBinding.tvConnectModeListTitle.isVisible = !mIsChangeConfig

        mBinding.rvConnectMode.grid(2).setup {
            // TRAVEL albums use their own item layouts in every list here.
            addType<ConnectMode>(if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) R.layout.item_album_config_travel else R.layout.item_album_config)
            onBind(ConnectModeBinder(this@AlbumConfigDialogFragment))
            onClick(R.id.item) {
                // The whole list is redrawn so the old selection clears and the new one shows.
                mAlbumConfig = mAlbumConfig.copy(connectMode = getModel<ConnectMode>())
                mBinding.rvConnectMode.bindingAdapter.notifyDataSetChanged()
                when (getModel<ConnectMode>()) {
                    // FTP and DJI offer only automatic and manual upload. The first entry is
                    // selected because the previous upload mode may not be in the shorter list.
                    ConnectMode.FTP, ConnectMode.DJI -> {
                        val datas = getUploadModeList()
                        mAlbumConfig = mAlbumConfig.copy(uploadMode = datas.get(0))
                        mBinding.rvUploadMode.bindingAdapter.models = datas
                        mBinding.rvUploadMode.bindingAdapter.notifyDataSetChanged()
                    }

                    // PTP restores the full upload-mode list and keeps the current uploadMode.
                    ConnectMode.PTP -> {
                        val datas = getUploadModeList()
                        mBinding.rvUploadMode.bindingAdapter.models = datas
                        mBinding.rvUploadMode.bindingAdapter.notifyDataSetChanged()
                    }
                }
            }
        }.models = DroneModeEntry.availableConnectModes(mAlbum)

        // TRAVEL lays sizes out in 4 columns; other albums use 2.
        mBinding.rvUploadSize.grid(if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) 4 else 2).setup {
            addType<UploadSize>(if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) R.layout.item_album_config_travel_size else R.layout.item_album_config)
            onBind(UploadSizeBinder(this@AlbumConfigDialogFragment))
            onClick(R.id.item) {
                mAlbumConfig = mAlbumConfig.copy(uploadSize = getModel<UploadSize>())
                mBinding.rvUploadSize.bindingAdapter.notifyDataSetChanged()
            }
        }.models = UploadSize.values().toList().dropLast(1)

        mBinding.rvUploadMode.linear().setup {
            addType<UploadMode>(if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) R.layout.item_album_config_travel else R.layout.item_upload_mode)
            onBind(ModeItemOnBind(this@AlbumConfigDialogFragment))
            onClick(R.id.item) {
                mAlbumConfig = mAlbumConfig.copy(uploadMode = getModel<UploadMode>())
                mBinding.rvUploadMode.bindingAdapter.notifyDataSetChanged()
            }
        }.models = getUploadModeList()

        viewStyle()
    }

    private fun viewStyle() {
        if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
            mBinding.rvConnectMode.setBackgroundResource(R.drawable.bg_f4f5f6_corner16_rect)
            mBinding.rvUploadSize.setBackgroundResource(R.drawable.bg_f4f5f6_corner16_rect)
            mBinding.rvUploadMode.setBackgroundResource(R.drawable.bg_f4f5f6_corner16_rect)
            mBinding.rvUploadCategory.setBackgroundResource(R.drawable.bg_f4f5f6_corner16_rect)
            mBinding.tvConnectModeListTitle.setTextColor(ColorUtils.getColor(R.color.color_7b))
            mBinding.tvCategoryListTitle.setTextColor(ColorUtils.getColor(R.color.color_7b))
            mBinding.tvShootModeListTitle.setTextColor(ColorUtils.getColor(R.color.color_7b))
            mBinding.tvUploadSize.setTextColor(ColorUtils.getColor(R.color.color_7b))
            mBinding.tvUploadModel.setTextColor(ColorUtils.getColor(R.color.color_7b))
        }
    }

    /**
     * Besides returning the list, this changes the layout manager for TRAVEL albums: a 2-column
     * grid for the two FTP/DJI modes, or a 3-column grid for all UploadMode values.
     */
    internal fun getUploadModeList(): List<UploadMode> {
        return when (mAlbumConfig.connectMode) {
            ConnectMode.FTP, ConnectMode.DJI -> {
                val datas = listOf(UploadMode.AUTOMATIC_MODE, UploadMode.MANUAL_MODE)
                if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
                    mBinding.rvUploadMode.grid(2)
                }
                return datas
            }

            else -> {
                val datas = UploadMode.values().toList()
                if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
                    mBinding.rvUploadMode.grid(3)
                }
                return datas
            }
        }
    }


    private fun renderCategories() {
        // The category section is hidden when there is nothing to show or when the album is
        // LaiPai.
        if (mCategories.isNullOrEmpty() || mAlbum.isLaiPai()) {
            mBinding.tvCategoryListTitle.isVisible = false
            mBinding.rvUploadCategory.isVisible = false
            return
        }
        mBinding.tvCategoryListTitle.isVisible = true
        mBinding.rvUploadCategory.isVisible = true
        mBinding.rvUploadCategory.linear().setup {
            addType<AlbumCategory>(if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) R.layout.item_album_config_travel else R.layout.item_upload_category)
            onBind(CategoryItemOnBind(this@AlbumConfigDialogFragment))
            onClick(R.id.item) {
                mAlbumConfig = mAlbumConfig.copy(albumCategory = getModel<AlbumCategory>())
                mBinding.rvUploadCategory.bindingAdapter.notifyDataSetChanged()
            }
        }.models = mCategories
        // The span equals the number of categories, so TRAVEL albums show every category in one
        // row. For example, 3 categories give 3 columns.
        if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
            mBinding.rvUploadCategory.grid(mCategories?.size ?: 1)
        }
    }


    private fun renderShootModeList() {
        if (mShootModeList.isNullOrEmpty()) {
            mBinding.tvShootModeListTitle.isVisible = false
            mBinding.rvShootMode.isVisible = false
            return
        }
        mBinding.tvShootModeListTitle.isVisible = true
        mBinding.rvShootMode.isVisible = true
        mBinding.rvShootMode.linear().setup {
            addType<AlbumTopicBean>(R.layout.item_shoot_mode)
            onBind(ShootModeOnBind(this@AlbumConfigDialogFragment))
            onClick(R.id.item) {
                mAlbumConfig = mAlbumConfig.copy(
                    topIc = getModel<AlbumTopicBean>().topic_code,
                    topName = getModel<AlbumTopicBean>().topic_name
                )
                mBinding.rvShootMode.bindingAdapter.notifyDataSetChanged()
            }
            // The modify button picks this topic and goes straight through showChangeTips, which
            // saves the config and closes the screen.
            onClick(R.id.tv_btnModify) {
                mAlbumConfig = mAlbumConfig.copy(
                    topIc = getModel<AlbumTopicBean>().topic_code,
                    topName = getModel<AlbumTopicBean>().topic_name
                )
                showChangeTips()
            }
        }.models = mShootModeList
    }

    private fun initData() {
        initCategories()
    }

    /**
     * Runs on every resume, not once. TRAVEL topics and the point name are fetched again, and
     * topIc is reset to the server's current topic each time.
     */
    override fun onResume() {
        super.onResume()
        if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
            initShootModeData()
            getPointName()
        }
    }

    private fun initCategories() {
        scopeLife {
            // Live albums drop categories whose categoryType is 1.
            if (mAlbum.albumType == AlbumType.LIVE_ALBUM) {
                val response = requestAsync<List<AlbumCategory>>(Api.getAlbumCategories(mAlbum.encAlbumId)).await()
                mCategories = response.filter { it.categoryType != 1 }
            }

            if (mAlbum.albumType == AlbumType.SELECT_ALBUM) {
                val response = requestAsync<CollectionCategoryResp>(Api.getCollectionCategories(mAlbum.encAlbumId)).await()
                // Selection albums keep only sets with set_type 0 and convert each set into an
                // AlbumCategory from its uid and name.
                mCategories = response.sets.filter { it.set_type == 0 }.map {
                    AlbumCategory(it.set_uid, it.set_name)
                }
            }

            // With no categories, renderCategories is skipped and the section's visibility is left
            // as the layout defines it.
            if (mCategories.isNullOrEmpty()) {
                return@scopeLife
            }
            // A saved category is kept only if its id is still in the fetched list. Otherwise it
            // is cleared to null, not replaced, which makes a TRAVEL confirm stop at the null
            // check in onClick.
            if (mAlbumConfig.albumCategory != null) {
                mCategories?.find { it.id == mAlbumConfig.albumCategory?.id } ?: let {
                    mAlbumConfig = mAlbumConfig.copy(albumCategory = null)
                }
            } else {
                // With no saved category, the first fetched one becomes the default.
                mAlbumConfig = mAlbumConfig.copy(albumCategory = mCategories!![0])
            }
            renderCategories()
        }
    }

    /**
     * Moves the first item whose topic_code matches to index 0 in place. For example, [A, B, C]
     * with C's code becomes [C, A, B]. With no match, the list is left unchanged.
     */
    fun moveSelectedFirst(list: MutableList<AlbumTopicBean>, topicCode: String) {
        val index = list.indexOfFirst { it.topic_code == topicCode }
        if (index != -1) {
            val item = list.removeAt(index)
            list.add(0, item)
        }
    }

    private fun initShootModeData() {
        scopeLife {
            // An empty broadcast id means the album lacks live info, so the base info is fetched
            // and merged in first.
            if (mAlbum.liveInfo.encBroadcastId.isNullOrEmpty()) {
                val albumBaseInfo = requestAsync<Album.AlbumLiveInfo>(AlbumApi.getAlbumBaseInfo(mAlbum.encAlbumId)).await()
                mAlbum =
                    mAlbum.copy(
                        albumName = albumBaseInfo.albumName,
                        liveInfo = albumBaseInfo,
                        createTime = albumBaseInfo.createTime
                    )
            }
            // Topics are loaded only for LaiPai albums; other albums skip the shoot-mode section
            // entirely.
            if (!mAlbum.isLaiPai()) {
                return@scopeLife
            }
            // 两个请求并行发起
            val topicsDeferred = requestAsync<ArrayList<AlbumTopicBean>>(AlbumApi.queryCollectionTopic(mAlbum.encAlbumId))
            val albumTopicDeferred = requestAsync<String>(AlbumApi.queryAlbumTopic(mAlbum.encAlbumId))
            var topics = topicsDeferred.await()
            val album_topic = albumTopicDeferred.await()
            // The title is looked up before filtering, so it is found even if the selected topic
            // is later filtered out.
            val title = topics.find { it.topic_code == album_topic }?.topic_name

            // When the album's topic is NO_CORRECT, only that entry is listed; otherwise every
            // entry except NO_CORRECT is listed.
            if (album_topic == "NO_CORRECT") {
                topics = topics
                    .filter { it.topic_code == "NO_CORRECT" } as ArrayList<AlbumTopicBean>
            } else {
                topics = topics
                    .filter { it.topic_code != "NO_CORRECT" } as ArrayList<AlbumTopicBean>
            }
            moveSelectedFirst(topics, album_topic)

            // 设置初始值
            mAlbumConfig = mAlbumConfig.copy(topIc = album_topic, topName = title)
            // The list is copied so the rendered models do not share the working list.
            mShootModeList = ArrayList(topics)
            renderShootModeList()
            // The point section is shown only after the topics have rendered.
            mBinding.viewPoint.isVisible = true

        }
    }

    private fun getPointName() {
        scopeLife {
            // The response string is used directly as the point name text.
            mBinding.tvPointName.text = requestAsync<String>(AlbumApi.queryAlbumPoint(mAlbum.encAlbumId)).await()
        }
    }

    /**
     * Does nothing when no topic is set, so a TRAVEL confirm without a topic leaves the screen
     * open.
     */
    private fun showChangeTips() {
        if (mAlbumConfig.topIc.isNullOrEmpty()) {
            return
        }
        scopeLife {
            // 请求不等待结果，直接进入上传
            requestAsync<Any?>(AlbumApi.updateTopicConfig(mAlbum.encAlbumId, mAlbumConfig.topIc!!))
            gotoUpload()
        } catch {
            it.printStackTrace()
        }
    }

    /**
     * Persists the config first, so reopening the screen for this album restores these choices.
     */
    private fun gotoUpload() {
        AlbumKVConfig.putAlbumConfig(mAlbum.encAlbumId, mAlbumConfig)
        mOnConfigChangedListener?.onConfigChanged(mAlbumConfig)
        // Both overloads are called, because a listener may implement either one.
        mOnConfigChangedListener?.onConfigChanged(mAlbumConfig, mAlbum)
        dismiss()
    }

    override fun onClick(v: View?) {
        if (v == mBinding.tvBtnConfirm) {
            if (mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
                // For TRAVEL albums, confirm is blocked until a category exists; the missing
                // category is only logged.
                if (mAlbumConfig.albumCategory == null) {
                    LogUtils.e("来拍分类还没加载出来")
                    return
                }
                showChangeTips()
            } else {
                gotoUpload()
            }
        } else if (v == mBinding.ivBtnBack) {
            // As a plain fragment there is no dialog to dismiss, so the hosting activity is closed
            // instead.
            if (isNormalFragment) {
                requireActivity().finish()
            } else {
                dismiss()
            }
        }
    }


    private var mOnConfigChangedListener: OnConfigChangedListener? = null

    fun setOnConfigChangedListener(listener: OnConfigChangedListener) {
        this.mOnConfigChangedListener = listener
    }

    /**
     * Both methods have empty default bodies, so a listener overrides only the one it needs.
     */
    interface OnConfigChangedListener {
        fun onConfigChanged(newConfig: AlbumConfig) {}
        fun onConfigChanged(newConfig: AlbumConfig, album: Album) {}
    }

    companion object : FragmentFactory() {
        private const val KEY_IS_HIDEABLE = "KEY_IS_HIDEABLE"
        private const val KEY_CANCELABLE = "KEY_CANCELABLE"
        private const val KEY_ALBUM = "KEY_ALBUM"
        private const val KEY_IS_CHANGE_CONFIG = "KEY_IS_CHANGE_CONFIG"
        private const val KEY_IS_NORMAL_FRAGMENT = "KEY_IS_NORMAL_FRAGMENT"
        /**
         * Hideable and cancelable default to true, so a dialog made with defaults can be dragged
         * away or cancelled.
         */
        fun newInstance(
            album: Album,
            isHideable: Boolean = true,
            cancelable: Boolean = true,
            isChangeConfig: Boolean = false,
            isNormalFragment: Boolean = false,
        ): AlbumConfigDialogFragment {
            val fragment = AlbumConfigDialogFragment()
            fragment.arguments =
                bundleOf(
                    KEY_IS_HIDEABLE to isHideable,
                    KEY_CANCELABLE to cancelable,
                    KEY_IS_CHANGE_CONFIG to isChangeConfig,
                    KEY_IS_NORMAL_FRAGMENT to isNormalFragment,
                    KEY_ALBUM to Json.encodeToString(album)
                )
            return fragment
        }
    }
}
