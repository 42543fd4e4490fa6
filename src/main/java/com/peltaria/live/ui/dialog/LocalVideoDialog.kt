/*
 * Shows a bottom-sheet picker of the device's videos, read from MediaStore on an IO coroutine into
 * mPhoneVideos and a per-folder list mPhoneDirs, then drawn as a three-column grid with a
 * full-width date header before each day's videos. The folder popup calls displayUI again with a
 * bucket id to filter the grid. Selection is stored on the shared PhonePhotoItem objects, so it
 * survives folder switches. Clicking allows one selected video at a time and refuses any over 2
 * GB. On confirm the chosen video is copied under the album path passed to newInstance, and the
 * resulting LocalMediaMeta list goes to the callback from setSelectCallBack before the dialog
 * closes.
 */
package com.peltaria.live.ui.dialog

import android.content.ContentUris
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_common.data.bean.LocalMediaMeta
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.convertChineseFile
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.PhoneDirItem
import com.peltaria.live.bean.PhonePhotoItem
import com.peltaria.live.databinding.DialogLocalVideoBinding
import com.peltaria.live.databinding.ItemGalleryChildListBinding
import com.peltaria.live.databinding.ItemPhoneDirBinding
import com.peltaria.live.databinding.ItemPhoneGalleryItemBinding
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val VIDEO_VIEW_TYPE_HEADER = 0
private const val VIDEO_VIEW_TYPE_ITEM = 1

class LocalVideoDialog : BaseDialogFragment(R.layout.dialog_local_video) {

    private val mBinding by FragmentViewBindingDelegate(DialogLocalVideoBinding::class.java, this)

    /**
     * Album id written by newInstance; it is read lazily, so the first use must come after
     * arguments are attached, and it falls back to "Unknown" when absent.
     */
    private val mEncAlbumId by lazy {
        arguments?.getString(ARGS_KEY_DATA) ?: "Unknown"
    }

    /**
     * Created in onViewCreated, so the confirm handler, which shows it, only works once the view
     * exists.
     */
    lateinit var mLoadingDialog: MiniLoadingDialog
    private var mDismiss: (() -> Unit)? = null
    /**
     * Every queried video from all folders; displayUI filters this list rather than re-querying,
     * and the selected flags on its items are the single source of selection state.
     */
    private var mPhoneVideos: MutableList<PhonePhotoItem> = mutableListOf()
    /**
     * Folder choices for the popup; index 0 is always the "all" entry with a null folderId,
     * followed by one entry per distinct bucket id.
     */
    private val mPhoneDirs: MutableList<PhoneDirItem> = mutableListOf()
    private lateinit var adapter: GalleryAdapter
    /**
     * Current flat header/video list backing GalleryAdapter; it is replaced on each displayUI
     * call, so positions are only valid for the current filter.
     */
    private lateinit var galleryList: List<VideoGalleryModel>
    var mSelectData: ((List<LocalMediaMeta>) -> Unit)? = null

    /**
     * Must be set before confirm is pressed, otherwise the copied results are produced but
     * dropped.
     */
    fun setSelectCallBack(callable: ((List<LocalMediaMeta>) -> Unit)) {
        mSelectData = callable
    }

    override fun dialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }

    override fun dialogStartEndMargin(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), getString(R.string.common_progress))
        // Added before the query so the unfiltered entry sits first in the popup; its null id
        // makes displayUI skip filtering.
        mPhoneDirs.add(PhoneDirItem(getString(R.string.live_last_product), null))
        // The MediaStore scan runs on IO and displayUI only after it finishes, so the grid is
        // built from a complete list.
        lifecycleScope.launch(Dispatchers.IO) {
            getAllVideosGroupedByFolder(requireContext())
            withContext(Dispatchers.Main) {
                displayUI()
            }
        }
    }

    /**
     * Appends one PhonePhotoItem per row in newest-added-first order and records each new bucket
     * id in mPhoneDirs; it is called once per view creation and does not clear earlier entries.
     */
    private fun getAllVideosGroupedByFolder(context: Context){
        val projection = arrayOf(
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT
        )
        // Newest additions come first, which also sets the order of the date groups built later in
        // flattenData.
        val sortOrder = "${MediaStore.Video.VideoColumns.DATE_ADDED} DESC"
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection, null, null, sortOrder
        )?.use { cursor ->
            val colId = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)
            val colFolder = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)
            val colFolderId = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID)
            val colMimeType = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)
            val colDateTaken = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN)
            val colDateAdded = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED)
            val colDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)
            val colSize = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)
            val colWidth = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH)
            val colHeight = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(colId)
                // A null bucket name becomes "Unknown" before convertChineseFile is applied, so
                // every item has a non-null folder label.
                val folderName = (cursor.getString(colFolder) ?: "Unknown").convertChineseFile()
                val dateTakenMs = cursor.getLong(colDateTaken)
                // MediaStore stores DATE_ADDED in seconds and DATE_TAKEN in milliseconds, so a
                // DATE_ADDED of 1700000000 becomes 1700000000000 ms to match.
                val dateAddedMs = cursor.getLong(colDateAdded) * 1000
                // Prefers the capture time, then the add time, and uses the current time only when
                // both are zero or negative.
                val time = when {
                    dateTakenMs > 0L -> dateTakenMs
                    dateAddedMs > 0L -> dateAddedMs
                    else -> TimeUtils.getNowMills()
                }
                val size = cursor.getLong(colSize)
                val fileName = cursor.getString(colDisplayName) ?: "video_$id.mp4"
                val width = cursor.getInt(colWidth)
                val height = cursor.getInt(colHeight)
                val folderId = cursor.getLong(colFolderId)
                val type = cursor.getString(colMimeType)?: "video/*"
                val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                // Formats to a day-only label, so all videos from the same calendar day share one
                // string and later fall under one header.
                val dateTaken = TimeUtils.millis2String(time, "yyyy年MM月dd日")
                mPhoneVideos.add(PhonePhotoItem(uri, folderName, folderId, type, time, dateTaken, fileName, size, width, height))
                // Deduplicates folders by bucket id rather than by name, so two buckets with the
                // same display name still get separate entries.
                if (mPhoneDirs.firstOrNull { it.folderId == folderId } == null){
                    mPhoneDirs.add(PhoneDirItem(folderName, folderId))
                }
            }
        }
    }

    /**
     * groupBy keeps keys in first-seen order, so for items dated A, A, B the result is Header A,
     * Video, Video, Header B, Video.
     */
    private fun flattenData(videoList: List<PhonePhotoItem>): List<VideoGalleryModel> {
        val groupedData = videoList.groupBy { it.date }
        val flattenedData = mutableListOf<VideoGalleryModel>()
        groupedData.forEach { (date, localVideo) ->
            flattenedData.add(VideoGalleryModel.Header(date))
            flattenedData.addAll(localVideo.map { VideoGalleryModel.Video(it) })
        }
        return flattenedData
    }

    /**
     * Rebuilds the list, the adapter and both click listeners on every call; a null dirId shows
     * all videos, otherwise only those whose folderId matches.
     */
    fun displayUI(dirId: Long? = null){
        val videos = mPhoneVideos.filter { dirId == null || it.folderId == dirId }
        galleryList = flattenData(videos)
        adapter = GalleryAdapter { video, position ->
            val newState = !video.selected
            // The size check applies only when selecting; deselecting an oversized item is never
            // blocked.
            if (newState && !isVideoSizeAllowed(video)) {
                VIDEO_SIZE_LIMIT_TIP.toast()
                return@GalleryAdapter
            }

            // 记录需要刷新UI的位置
            val refreshList = mutableSetOf<Int>()
            refreshList.add(position)

            // 单选：取消其他
            for (item in mPhoneVideos) {
                if (item.uri != video.uri && item.selected) {
                    item.selected = false
                    // 找到这个 item 在 galleryList 的位置
                    val idx = galleryList.indexOfFirst {
                        it is VideoGalleryModel.Video && it.data.uri == item.uri
                    }
                    if (idx != -1) refreshList.add(idx)
                }
            }
            // 更新当前
            video.selected = newState
            // 精准刷新
            refreshList.forEach { adapter.notifyItemChanged(it) }
        }
        mBinding.recycler.apply {
            // Three columns for thumbnails; a header view type takes all three spans so each date
            // label sits on its own row.
            layoutManager = GridLayoutManager(requireContext(), 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Type 0 is the Header type returned by GalleryAdapter.getItemViewType.
                        return if (this@LocalVideoDialog.adapter.getItemViewType(position) == 0) 3 else 1
                    }
                }
            }
            adapter = this@LocalVideoDialog.adapter
        }
        mBinding.tvDir.setOnClickListener {
            // The popup is created on each tap and lists mPhoneDirs; choosing an entry reloads the
            // grid and updates the label before closing.
            val popup = EasyPopup(context).setContentView(R.layout.popup_phone_dir)
                .setFocusAndOutsideEnable(true).createPopup()
            popup.showAtAnchorView(mBinding.tvDir, 2, 3, 0, 0)
            popup.getView<RecyclerView>(R.id.recycler).apply {
                linear().setup {
                    addType<PhoneDirItem>(R.layout.item_phone_dir)
                    onBind {
                        val binding = getBinding<ItemPhoneDirBinding>()
                        val model = getModel<PhoneDirItem>()
                        binding.tvName.text = model.folderName
                    }
                    onClick(R.id.view_content) {
                        val model = getModel<PhoneDirItem>()
                        displayUI(model.folderId)
                        mBinding.tvDir.text = model.folderName
                        popup.dismiss()
                    }
                }.models = mPhoneDirs
            }
        }
        mBinding.tvConfirm.setOnClickListener {
            // Selected videos are collected from every folder.
            val selectedList = mPhoneVideos.filter { it.selected }
            if (selectedList.isEmpty()){
                ToastUtils.showShort("未选择")
                return@setOnClickListener
            }

            // Checked again here because the selection only blocks oversized items on click.
            val containsOversizeVideo = selectedList.any { !isVideoSizeAllowed(it) }
            if (containsOversizeVideo) {
                VIDEO_SIZE_LIMIT_TIP.toast()
                return@setOnClickListener
            }
            mLoadingDialog.show()
            lifecycleScope.launch(Dispatchers.IO) {
                val resultList = ArrayList<LocalMediaMeta>()
                // Each copy is named with the current millisecond time plus the display name, so
                // repeated picks of the same video get different destination files.
                for (video in selectedList) {
                    // If openInputStream fails or returns null, that video is skipped, so resultList can be
                    // shorter than selectedList.
                    val input = runCatching { Utils.getApp().contentResolver.openInputStream(video.uri) }.getOrNull()
                    // 生成目标文件路径
                    val destPath = getOriginalFilePath(mEncAlbumId,
                        System.currentTimeMillis().toString() + "_" + video.fileName)

                    input?.use { stream ->
                        if (!FileIOUtils.writeFileFromIS(destPath, stream)) return@use
                        resultList.add(
                            LocalMediaMeta(
                                video.uri,
                                video.fileName,
                                video.width,
                                video.height,
                                video.mineType,
                                File(destPath).length(),
                                video.time,
                                destPath
                            )
                        )
                    }
                }
                // The loading dialog is closed and the callback invoked on the main thread, then
                // the dialog dismisses itself, even when resultList is empty.
                withContext(Dispatchers.Main) {
                    mLoadingDialog.dismiss()
                    mSelectData?.invoke(resultList)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    inner class GalleryAdapter(val onVideoClick: (PhonePhotoItem, Int) -> Unit)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Reads galleryList from the dialog, so the adapter always reflects the list built by the
         * latest displayUI call.
         */
        override fun getItemViewType(position: Int): Int = when (galleryList[position]) {
            is VideoGalleryModel.Header -> 0
            is VideoGalleryModel.Video  -> 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            if (viewType==0) HeaderVH(ItemGalleryChildListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else PhotoVH(ItemPhoneGalleryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = galleryList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The casts depend on onCreateViewHolder creating HeaderVH for type 0 and PhotoVH
            // otherwise, matching getItemViewType.
            when (val item = galleryList[position]) {
                is VideoGalleryModel.Header -> (holder as HeaderVH).bind(item)
                is VideoGalleryModel.Video  -> (holder as PhotoVH).bind(item.data, position)
            }
        }
        inner class HeaderVH(val bind:ItemGalleryChildListBinding) : RecyclerView.ViewHolder(bind.root) {
            fun bind(data:VideoGalleryModel.Header) {
                bind.tvDate.text = data.date
                // Both select-all controls in the shared header layout are hidden.
                bind.tvAllSelect.visibility = View.GONE
                bind.ivAllSelect.visibility = View.GONE
            }
        }
        inner class PhotoVH(val bind:ItemPhoneGalleryItemBinding) : RecyclerView.ViewHolder(bind.root) {
            /**
             * The bound position is captured in the click listener and handed to onVideoClick for
             * notifyItemChanged; the listener is reset on each rebind.
             */
            fun bind(data:PhonePhotoItem, pos:Int) {
                // Glide loads the content URI and shows a 10% scaled thumbnail while the full
                // frame loads.
                Glide.with(bind.ivThumb).load(data.uri).centerCrop().thumbnail(0.1f).into(bind.ivThumb)
                bind.ivCheck.visibility = View.VISIBLE
                bind.ivCheck.setImageResource(if (data.selected) R.drawable.ic_pic_selected else R.drawable.ic_pic_select_un)
                bind.item.setOnClickListener { onVideoClick(data, pos) }
            }
        }
    }

    /**
     * Inclusive limit: a video of exactly 2147483648 bytes passes, one byte more fails.
     */
    private fun isVideoSizeAllowed(video: PhonePhotoItem): Boolean {
        return video.size <= MAX_VIDEO_SIZE_BYTES
    }

    /**
     * Runs the optional mDismiss hook after the normal dismissal.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        mDismiss?.invoke()
    }

    companion object {
        const val ARGS_KEY_DATA = "args_key_data"
        /**
         * Built from a Long literal so 2 × 1024³ = 2147483648 does not overflow Int.
         */
        private const val MAX_VIDEO_SIZE_BYTES = 2L * 1024 * 1024 * 1024
        private const val VIDEO_SIZE_LIMIT_TIP = "文件大小不能超过 2GB，请重新选择"
        /**
         * Stores the album id under ARGS_KEY_DATA, where the lazy mEncAlbumId reads it to build
         * the copy destination.
         */
        fun newInstance(encAlbumId: String): LocalVideoDialog {
            val fragment = LocalVideoDialog()
            val args = Bundle()
            args.putString(ARGS_KEY_DATA, encAlbumId)
            fragment.arguments = args
            return fragment
        }
    }
}
