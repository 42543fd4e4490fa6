/*
 * Bottom-sheet picker that lists device images from MediaStore and lets the user tick photos one
 * by one or a whole day at a time, optionally filtered by folder. The chosen files are copied and
 * handed to a callback. onViewCreated loads every image on an IO coroutine into mPhonePhotos and
 * mPhoneDirs. displayUI then runs on the main thread and flattens the optionally filtered list
 * into day headers and photos in galleryList, which the inner GalleryAdapter draws in a
 * three-column grid. Selection lives on the shared PhonePhotoItem objects, while each header's
 * flag is kept in step by the click handlers and updateHeaderSelectStatus. Confirm copies or
 * converts each selected image to JPEG on IO, then calls mSelectData and dismisses.
 */
package com.peltaria.live.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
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
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_common.data.bean.LocalMediaMeta
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.convertChineseFile
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.PhoneDirItem
import com.peltaria.live.bean.PhonePhotoItem
import com.peltaria.live.databinding.DialogLocalGalleryBinding
import com.peltaria.live.databinding.ItemGalleryChildListBinding
import com.peltaria.live.databinding.ItemPhoneDirBinding
import com.peltaria.live.databinding.ItemPhoneGalleryItemBinding
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 图库列表的条目类型
 */
private const val VIEW_TYPE_HEADER = 0
/**
 * Header rows use 0 and photo rows 1. getItemViewType, onCreateViewHolder and the span lookup
 * compare against these same literal values.
 */
private const val VIEW_TYPE_PHOTO = 1

class LocalGalleryDialog : BaseDialogFragment(R.layout.dialog_local_gallery) {

    private val mBinding: DialogLocalGalleryBinding by FragmentViewBindingDelegate(
        DialogLocalGalleryBinding::class.java,
        this
    )
    private lateinit var mLoadingDialog: MiniLoadingDialog
    private lateinit var adapter: GalleryAdapter
    /**
     * Rebuilt on every displayUI call. The adapter and both click handlers index into it by
     * adapter position, so it must match what the adapter was last told.
     */
    private lateinit var galleryList: MutableList<GalleryModel> // 扁平化为可显示数据
    /**
     * Filled once from MediaStore, newest first. Its PhonePhotoItem objects carry the selected
     * flag, so every folder view shares the same selections.
     */
    private val mPhonePhotos: MutableList<PhonePhotoItem> = mutableListOf()
    /**
     * The first entry, added in onViewCreated with a null folder id, stands for all photos. The
     * rest are one entry per distinct bucket id, in the order first seen.
     */
    private val mPhoneDirs: MutableList<PhoneDirItem> = mutableListOf()
    private var mDismiss: (() -> Unit)? = null
    /**
     * Read from the bundle set by newInstance, falling back to "Unknown" if the argument is
     * missing. Used only to build the destination path for copied files.
     */
    private val mEncAlbumId by lazy {
        arguments?.getString(ARGS_KEY_DATA) ?: "Unknown"
    }
    private var mSelectData: ((data: List<LocalMediaMeta>) -> Unit)? = null

    fun setSelectCallBack(callable: (data: List<LocalMediaMeta>) -> Unit) {
        mSelectData = callable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoadingDialog =
            WidgetUtils.getMiniLoadingDialog(requireContext(), getString(R.string.common_progress))
        // Added before loading so it is always first in the folder popup. Choosing it calls
        // displayUI(null), which shows every photo.
        mPhoneDirs.add(PhoneDirItem(getString(R.string.live_last_product), null))
        // The MediaStore query runs off the main thread. The UI is built only after both lists are
        // complete, so displayUI never sees a partly filled list.
        lifecycleScope.launch(Dispatchers.IO) {
            getAllPhotosGroupedByFolder(requireContext())
            withContext(Dispatchers.Main) {
                displayUI()
            }
        }
    }

    /**
     * Scans all external images sorted by DATE_TAKEN descending. Each row becomes one
     * PhonePhotoItem in mPhonePhotos, and each new bucket is registered in mPhoneDirs. A null
     * cursor leaves both lists as they were, giving an empty grid.
     */
    @SuppressLint("Range")
    private fun getAllPhotosGroupedByFolder(context: Context) {
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
        )

        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            MediaStore.Images.Media.DATE_TAKEN + " DESC"
        )

        cursor?.use {
            val idIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val folderIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val folderIdIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
            val mineTypeIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
            val dateIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            val displayNameIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val sizeIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val widthIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
            val heightIdx = it.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)

            while (it.moveToNext()) {
                val id = it.getLong(idIdx)
                // A missing bucket name becomes "Unknown" before conversion, so folderName is
                // never null here.
                val folder = it.getString(folderIdx) ?: "Unknown"
                val folderFormat = folder.convertChineseFile()
                val time = it.getLong(dateIdx)
                val size = it.getLong(sizeIdx)
                val displayName = it.getString(displayNameIdx)
                val width = it.getInt(widthIdx)
                val height = it.getInt(heightIdx)
                val folderId = it.getLong(folderIdIdx)
                val mineType = it.getString(mineTypeIdx)
                // The content URI is built from the row id. The date field is the day-level string
                // that flattenData groups by, so photos taken at different hours of one day share
                // one header.
                val photo = PhonePhotoItem(
                    uri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id.toString()
                    ),
                    folderName = folderFormat,
                    folderId = folderId,
                    mineType = mineType,
                    time = time,
                    date = TimeUtils.millis2String(time, "yyyy年MM月dd日"),
                    fileName = displayName,
                    size = size,
                    width = width,
                    height = height,
                )
                mPhonePhotos += photo
                // Linear search per row. A bucket id is added only the first time it appears, and
                // because rows are newest first, the popup lists folders in order of their newest
                // photo.
                val isHasDir =
                    mPhoneDirs.firstOrNull { it.folderId == folderId } != null
                if (!isHasDir) mPhoneDirs.add(PhoneDirItem(folderFormat, folderId))
            }
        }
    }

    // 数据分组扁平化
    private fun flattenData(photoList: List<PhonePhotoItem>): MutableList<GalleryModel> {
        // Groups photos by their date string, keeping the order in which each date first appears,
        // then emits a Header followed by that day's photos. For example, two photos from one day
        // and one from the day before give Header, Photo, Photo, Header, Photo. An empty list
        // gives an empty result.
        val groupedMap = LinkedHashMap<String, MutableList<PhonePhotoItem>>()

        // 分组（LinkedHashMap 保证插入顺序）
        for (photo in photoList) {
            val items = groupedMap.getOrPut(photo.date) { mutableListOf() }
            items.add(photo)
        }

        // 扁平化为可显示数据
        val flatList = mutableListOf<GalleryModel>()
        groupedMap.forEach { (date, photos) ->
            flatList.add(GalleryModel.Header(date))
            photos.forEach { photo ->
                flatList.add(GalleryModel.Photo(photo))
            }
        }
        return flatList
    }

    /**
     * show UI
     */
    @SuppressLint("SetTextI18n")
    fun displayUI(dirId: Long? = null) {
        // A null dirId shows everything; otherwise only photos whose folderId matches are shown.
        // The filtered list holds the same PhonePhotoItem objects, so toggling one here also
        // updates mPhonePhotos.
        val showData =
            (if (dirId != null) mPhonePhotos.filter { it.folderId == dirId } else mPhonePhotos).toMutableList()
        galleryList = flattenData(showData)
        // A photo tap flips its flag, redraws that cell and rechecks whether its day is now fully
        // selected. A header tap sets every photo of that day in galleryList to the opposite of
        // the header's flag, so a partly selected day becomes fully selected. With a folder
        // filter, that day's photos in other folders are untouched.
        adapter = GalleryAdapter(onPhotoClick = { item, pos ->
            item.selected = !item.selected
            adapter.notifyItemChanged(pos)
            updateHeaderSelectStatus(item.date)
        }, onHeaderClick = { pos ->
            val header = galleryList[pos] as GalleryModel.Header
            val items = galleryList.withIndex()
                .filter { it.value is GalleryModel.Photo && (it.value as GalleryModel.Photo).data.date == header.date }
            val newState = !header.selectedAll
            items.forEach {
                (it.value as GalleryModel.Photo).data.selected = newState
                adapter.notifyItemChanged(it.index)
            }
            header.selectedAll = newState
            adapter.notifyItemChanged(pos)
        })
        val layoutManager = GridLayoutManager(requireContext(), 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Headers fill all three columns, so each day starts a new row; photos take one
                // column each.
                return if (adapter.getItemViewType(position) == 0) 3 else 1
            }
        }
        mBinding.recycler.layoutManager = layoutManager
        mBinding.recycler.adapter = adapter
        mBinding.tvDir.setOnClickListener {
            // A fresh popup is built on each tap of the folder label.
            val popup = EasyPopup(context)
                .setContentView(R.layout.popup_phone_dir)
                .setFocusAndOutsideEnable(true)
                .createPopup()
            popup.showAtAnchorView(mBinding.tvDir, 2, 3, 0, 0)
            val recycler = popup.getView<RecyclerView>(R.id.recycler)
            recycler.linear().setup {
                addType<PhoneDirItem>(R.layout.item_phone_dir)
                onBind {
                    val binding = getBinding<ItemPhoneDirBinding>()
                    val item = this.getModel<PhoneDirItem>()
                    binding.tvName.text = item.folderName
                }
                onClick(R.id.view_content) {
                    val item = this.getModel<PhoneDirItem>()
                    // Rebuilds galleryList and the adapter for the chosen folder, then shows its
                    // name on the label.
                    displayUI(item.folderId)
                    mBinding.tvDir.text = item.folderName
                    popup.dismiss()
                }
            }.setModels(mPhoneDirs)
        }
        mBinding.tvConfirm.setOnClickListener {
            // Selected photos are collected from every folder.
            val selectData = mPhonePhotos.filter { it.selected }
            // When no photo is selected, nothing is copied and the dialog stays open.
            if (selectData.isEmpty()) {
                ToastUtils.showShort("未选择")
                return@setOnClickListener
            }
            // Stays visible until the copy loop finishes and the main-thread block dismisses it.
            mLoadingDialog.show()
            lifecycleScope.launch(Dispatchers.IO) {
                val lists = mutableListOf<LocalMediaMeta>()
                selectData.forEach { data ->
                    val stream = runCatching { Utils.getApp().contentResolver.openInputStream(data.uri) }.getOrNull()
                    // Each copy is named with the current milliseconds and an underscore before
                    // the display name, for example 123_IMG_1.png at a time of 123. The folder
                    // part comes from getOriginalFilePath and mEncAlbumId.
                    val originalPath = getOriginalFilePath(
                        mEncAlbumId,
                        System.currentTimeMillis().toString() + "_" + data.fileName
                    )
                    // HEIC and HEIF are re-encoded as JPEG, and every other type is copied byte
                    // for byte. If openInputStream fails or returns null, that photo is skipped
                    // without a message.
                    if (data.mineType != "image/heic" && data.mineType != "image/heif") {
                        stream?.use {
                            // The photo is added only when the write reports success, reusing its
                            // MediaStore metadata unchanged.
                            if (FileIOUtils.writeFileFromIS(originalPath, it))
                            lists.add(
                                LocalMediaMeta(
                                    data.uri, data.fileName, data.width, data.height, data.mineType,
                                    data.size, data.time, originalPath,
                                )
                            )
                        }
                    } else {
                        // The opened stream is not used on this path, since ImageDecoder reads
                        // from the URI itself.
                        stream?.close()
                        try {
                            // 解码 HEIC 为 Bitmap
                            val source = ImageDecoder.createSource(
                                Utils.getApp().contentResolver,
                                data.uri
                            )
                            val bitmap = ImageDecoder.decodeBitmap(source)
                            // 压缩为 JPG 文件
                            val tempPath = originalPath.replaceAfterLast('.', "jpg")
                            // Saved at JPEG quality 95. The entry's size is then read from the
                            // written file rather than taken from MediaStore.
                            ImageUtils.save(
                                bitmap,
                                tempPath,
                                Bitmap.CompressFormat.JPEG,
                                95
                            )
                            // The entry reports image/jpeg, the renamed file and the new file
                            // length, while keeping the original URI, dimensions and time.
                            lists.add(
                                LocalMediaMeta(
                                    data.uri,
                                    data.fileName.replaceAfterLast('.', "jpg"),
                                    data.width, data.height, "image/jpeg",
                                    File(tempPath).length(), data.time, tempPath
                                )
                            )
                        } catch (e: Exception) {
                            // A failed decode or save is only logged, so that photo is left out of
                            // the result.
                            LogUtils.e("HEIC 转 JPG 失败", e.toString())
                            e.printStackTrace()
                        }
                    }
                }
                // Runs even if every photo failed, so the callback can receive an empty list.
                withContext(Dispatchers.Main) {
                    mLoadingDialog.dismiss()
                    mSelectData?.invoke(lists)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    // 同步某天的全选状态
    private fun updateHeaderSelectStatus(date: String) {
        // Looks only at galleryList, so under a folder filter a day counts as fully selected when
        // all of its photos in that folder are. The header is redrawn only when its flag changes;
        // for example, unticking one of three ticked photos turns selectedAll from true to false.
        // Returns early when no header matches the date.
        val headerIndex =
            galleryList.indexOfFirst { it is GalleryModel.Header && it.date == date }
        if (headerIndex == -1) return
        val photosOfDay =
            galleryList.filterIsInstance<GalleryModel.Photo>().filter { it.data.date == date }

        val isAllSelected = photosOfDay.all { it.data.selected }
        val header = galleryList[headerIndex] as GalleryModel.Header
        if (header.selectedAll != isAllSelected) {
            header.selectedAll = isAllSelected
            this@LocalGalleryDialog.adapter.notifyItemChanged(headerIndex)
        }
    }

    /**
     * Inner, so it reads galleryList from the dialog directly. The positions it hands to the
     * callbacks are the ones captured when a row was bound.
     */
    inner class GalleryAdapter(
        val onPhotoClick: (PhonePhotoItem, Int) -> Unit,
        val onHeaderClick: (Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            return when (galleryList[position]) {
                is GalleryModel.Header -> 0
                is GalleryModel.Photo -> 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) HeaderVH(
                ItemGalleryChildListBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            ) else PhotoVH(
                ItemPhoneGalleryItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }

        override fun getItemCount(): Int = galleryList.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = galleryList[position]
            if (data is GalleryModel.Header) {
                (holder as HeaderVH).bind(data, position)
            } else if (data is GalleryModel.Photo) {
                (holder as PhotoVH).bind(data.data, position)
            }
        }

        inner class HeaderVH(val bind: ItemGalleryChildListBinding) :
            RecyclerView.ViewHolder(bind.root) {
            /**
             * The listener captures pos from this bind, and onHeaderClick uses it to read the
             * header back out of galleryList.
             */
            fun bind(data: GalleryModel.Header, pos: Int) {
                bind.tvDate.text = data.date
                bind.ivAllSelect.setImageResource(if (data.selectedAll) R.drawable.ic_select_all else R.drawable.ic_select_none)
                bind.ivAllSelect.setOnClickListener { onHeaderClick(pos) }
            }
        }

        inner class PhotoVH(val bind: ItemPhoneGalleryItemBinding) :
            RecyclerView.ViewHolder(bind.root) {
            fun bind(data: PhonePhotoItem, pos: Int) {
                // Glide shows a thumbnail at 10 percent of the requested size first, then the full
                // image cropped to fill the cell.
                Glide.with(bind.ivThumb).load(data.uri).centerCrop()
                    .thumbnail(0.1f)
                    .into(bind.ivThumb)
                bind.ivCheck.visibility = View.VISIBLE
                bind.ivCheck.setImageResource(if (data.selected) R.drawable.ic_pic_selected else R.drawable.ic_pic_select_un)
                bind.item.setOnClickListener { onPhotoClick(data, pos) }
            }
        }
    }

    /**
     * Runs the mDismiss hook, if one is set, after the fragment is dismissed. The close paths that
     * call dismissAllowingStateLoss, including the end of Confirm, pass through here.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        mDismiss?.invoke()
    }

    override fun dialogGravity(): Int = Gravity.BOTTOM

    override fun dialogStartEndMargin(): Int = 0

    override fun isCancellableOnTouchOutside(): Boolean = true

    companion object {
        const val ARGS_KEY_DATA = "args_key_data"
        /**
         * The given id is stored under ARGS_KEY_DATA and later read lazily as mEncAlbumId.
         */
        fun newInstance(encAlbumId: String) = LocalGalleryDialog().apply {
            val bundle = Bundle()
            bundle.putString(ARGS_KEY_DATA, encAlbumId)
            arguments = bundle
        }
    }
}
