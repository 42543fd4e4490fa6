/*
 * Shows captured photos as a scrolling list beside a category list, and drives upload, album,
 * preview and print actions for each photo. setData sorts the incoming CameraObject list newest
 * first, derives category and group data, and pushes both lists into their BRV adapters through
 * DiffUtil so only changed rows rebind. Row binding and clicks are passed to separate binder and
 * click-handler objects, which call back into this view through members such as renderItem,
 * openAlbumManager, printCheck and openReceiptPrintConfirm. A main-looper Handler drives two
 * timers: a 250 ms tick that animates a simulated upload mask while no real progress is known, and
 * a 16 ms delayed scroll used while mZhankaiView is dragged. initData should be called before the
 * actions are used, because uploads and album lookups go through liveViewModel and do nothing
 * while it is null.
 */
package com.peltaria.live.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.database.SnapshotImageRecord
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.rn.RnRouter
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.live.R
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.AlbumPrinterErrorRes
import com.peltaria.live.bean.AlbumPrinterReq
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.peltaria.live.data.LiveListCateBean
import com.peltaria.live.data.getObjectStatusInfo
import com.peltaria.live.data.groupByTimeCamera
import com.peltaria.live.data.groupByTimeCameraObject
import com.peltaria.live.data.groupByTimeInterval
import com.peltaria.live.databinding.ItemLiveSnapshotObjectBinding
import com.peltaria.live.ui.dialog.SelectPrinterSizeDialog
import com.peltaria.live.ui.fragment.LiveFragment
import com.peltaria.live.ui.fragment.SnapshotLiveLiveViewModel
import com.peltaria.live.utils.ProxyDiffCallback
import com.drake.brv.BindingAdapter
import com.peltaria.lib_network.utils.requestAsync
import com.peltaria.live.bean.LivePreviewEvent
import org.greenrobot.eventbus.EventBus
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.net.exception.ResponseException
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar

/**
 * The four-argument constructor is the primary one, but only the three-argument secondary
 * constructor calls initView. The one- and two-argument constructors reach it by delegation, so a
 * view created directly through the four-argument form has no child views and no lateinit fields
 * set.
 */
class SnapshotLiveUploadListView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0) {
        // No attribute is read from the typed array before it is recycled.
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.LiveUploadListView,
            defStyleAttr, 0
        )
        ta.recycle()
        // Every method below that touches mCateView, mPhotoView or the other lateinit views relies
        // on initView having set them here.
        initView()
    }

    /**
     * Used for uploads, album lookups and the preview list. Each use goes through ?., so those
     * calls are skipped until initData sets it.
     */
    var liveViewModel: SnapshotLiveLiveViewModel? = null
    /**
     * Sent unchanged as the mode field of the receipt-print JSON in openReceiptPrintConfirm;
     * initData replaces the default.
     */
    private var receiptPrintMode = "snapshot"
    /**
     * Internal, so other classes in the module can read it; it is changed only through
     * setReceiptPrintVisible.
     */
    internal var receiptPrintVisible = true

    /**
     * snapType is stored as the receipt print mode without any check.
     */
    fun initData(model: SnapshotLiveLiveViewModel, snapType: String) {
        this.liveViewModel = model
        this.receiptPrintMode = snapType
    }

    /**
     * When true, renderItem shows the selection controls and hides the per-row upload and more
     * buttons; setBatchModel toggles it.
     */
    private var mBatchUpload = false
    private var mView: View? = null
    /**
     * The last list given to setData, sorted by captureTime descending. The upload filters and
     * uploadSelected read this list, not the adapter models.
     */
    private var mList: List<CameraObject> = emptyList()
    /**
     * Both differs are passed to ProxyDiffCallback in setData to compare the old and new rows of
     * their list.
     */
    private val objectListDiffer = LiveFragment.ObjectListDiffer()
    private val cateListDiffer = LiveListCategoryDiffer()
    /**
     * Keyed by CameraObject id, each entry holds the uptime at which the simulated mask started
     * for a row with no real progress. An entry is dropped when real progress arrives, when the
     * mask is hidden, or when refreshUploadMaskItems no longer finds the row masked.
     */
    private val fakeUploadMaskStartTimes = mutableMapOf<String, Long>()
    /**
     * Shared by the mask tick and postScroll, so both callbacks run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The flag is cleared before the refresh so that refreshUploadMaskItems can schedule the next
     * tick.
     */
    private val uploadMaskTickRunnable = Runnable {
        uploadMaskTickScheduled = false
        refreshUploadMaskItems()
    }
    /**
     * Keeps at most one tick runnable posted at a time. scheduleUploadMaskTick sets it and the
     * runnable clears it.
     */
    private var uploadMaskTickScheduled = false

    private fun initView() {
        // Removing existing children keeps a repeated call from stacking a second inflated layout.
        removeAllViews()
        mView =
            LayoutInflater.from(context).inflate(R.layout.layout_upload_list, this, false)
        mCateView = mView!!.findViewById(R.id.rv_category)
        mPhotoView = mView!!.findViewById(R.id.rv_photoList)
        mShouqiView = mView!!.findViewById(R.id.view_shouqi)
        mZhankaiView = mView!!.findViewById(R.id.view_zhankai)
        mLeftView = mView!!.findViewById(R.id.view_left)
        screenHeight = resources.displayMetrics.heightPixels
        // The category list's height is known only after layout, so it is read in a post. That
        // height becomes the track over which mZhankaiView can be dragged, and it stays 0 until
        // then.
        mCateView.post {
            scrollYValue = mCateView.height.toFloat()
        }
        mCateView.linear().setup {
            addType<LiveListCateBean>(R.layout.item_live_list_category)
            onBind {
                SnapshotLiveUploadListViewCategoryBinder(this@SnapshotLiveUploadListView, this@setup).invoke(this)
            }
        }.models = emptyList()
        //禁用条目AnimatorItem 避免刷新带动画
        mPhotoView.itemAnimator = null
        // Row clicks are routed by view id. The thumbnail and its upload mask both open the
        // preview at the row's model position, and the album label opens the album manager for the
        // row's model.
        mPhotoView.linear().setup {
            addType<CameraObject> { R.layout.item_live_snapshot_object }
            onBind {
                SnapshotLiveUploadListViewObjectBinder(this@SnapshotLiveUploadListView).invoke(this)
            }
            onClick(R.id.tv_btnUpload) {
                SnapshotLiveUploadListViewUploadClick(this@setup, this@SnapshotLiveUploadListView).invoke(this, it)
            }
            onClick(R.id.iv_album_code) {
                SnapshotLiveUploadListViewUploadSuccessClick(this@setup, this@SnapshotLiveUploadListView).invoke(this, it)
            }
            onClick(R.id.tv_objectAlbum) {
                openAlbumManager(getModel<CameraObject>())
            }
            onClick(R.id.tv_btnMore) {
                MoreMenuClickHandler(this@setup, this@SnapshotLiveUploadListView).invoke(this, it)
            }
            onClick(R.id.riv_thumb) {
                openPreview(this@setup, modelPosition)
            }
            onClick(R.id.view_thumb_upload_mask) {
                openPreview(this@setup, modelPosition)
            }
            onClick(R.id.iv_select) {
                SelectToggleClickHandler(this@setup, this@SnapshotLiveUploadListView).invoke(this, it)
            }
            onClick(R.id.iv_select_all) {
                SnapshotLiveUploadListViewSelectGroupClick(this@setup, this@SnapshotLiveUploadListView).invoke(this, it)
            }
        }.models = emptyList()

        // The collapse and expand taps swap visibility between mLeftView and mZhankaiView.
        mShouqiView.setOnClickListener {
            mLeftView.visibility = View.GONE
            mZhankaiView.visibility = View.VISIBLE
        }

        mZhankaiView.setOnClickListener {
            mLeftView.visibility = View.VISIBLE
            mZhankaiView.visibility = View.GONE
        }

        // Tells RecyclerView that adapter changes do not alter its own size, so updates can skip a
        // full relayout of the list.
        mPhotoView.setHasFixedSize(true)
        // 给menuView 设置触摸监听实现可拖动滑动
        mZhankaiView.setOnTouchListener { v, event ->
            when (event.action) {
                // rawY is recorded as the drag baseline, and isTouchMenu stops onScrolled from
                // moving the handle while the finger is down.
                MotionEvent.ACTION_DOWN -> {
                    lastTouchY = event.rawY - 0
                    isTouchMenu = true
                    clickDownTime = System.currentTimeMillis()
                }

                // Once the finger lifts, onScrolled moves the handle with the list again.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isTouchMenu = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // yDiff is measured from the last point that passed the threshold, so slow
                    // movement accumulates until it exceeds minDragThreshold.
                    val yDiff = event.rawY - lastTouchY
                    // 使用 绝对值 (Math.abs)对比移动距离
                    if (Math.abs(yDiff) > minDragThreshold) {
                        lastTouchY = event.rawY
                        // The handle moves by the difference and is clamped to 0..scrollYValue.
                        // Example: with scrollYValue 600 and the view's y at 590, a 30 px drag
                        // down lands it at 600, not 620.
                        mZhankaiView.translationY = (mZhankaiView.y + yDiff)
                            .coerceIn(0f, scrollYValue)

                        if (mZhankaiView.translationY >= 0) {
                            // Maps the handle's fraction of its track onto the list's scrollable
                            // range. Example: translationY 300 of scrollYValue 600, with range
                            // 5000 and extent 1000, gives a target offset of 0.5 * 4000 = 2000.
                            val c = ((mZhankaiView.translationY /scrollYValue )* (mPhotoView.computeVerticalScrollRange() - mPhotoView.computeVerticalScrollExtent())).toInt()

                            // Only the difference from the current offset is scrolled; with offset
                            // 1500 that is 500 px. The value is assigned, not added, so a newer
                            // drag replaces any delta that has not been scrolled yet.
                            val o = c - mPhotoView.computeVerticalScrollOffset()
                            accumulatedScroll = o
                            Log.d("vvv---->拖到了", o.toString())
                            postScroll()
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the click listener on mZhankaiView
            // still receives taps.
            false
        }

        // Keeps the handle in step with list scrolling, except during a drag, when the drag itself
        // is scrolling the list.
        mPhotoView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 更新可拖动view的位置
                if (!isTouchMenu) {
                    updateDraggablePosition()
                }
            }
        })
        addView(mView)
    }

    /**
     * The pixel delta waiting to be applied by postScroll; it is reset to 0 after each scroll.
     */
    var accumulatedScroll = 0

    /**
     * True while a delayed scroll is pending. Drags made in the meantime only overwrite
     * accumulatedScroll.
     */
    private var scrollRunnablePosted = false
    lateinit var  mLeftView: View
    lateinit var  mShouqiView: View
    lateinit var  mZhankaiView: View
    lateinit var  mCateView: RecyclerView
    lateinit var  mPhotoView: RecyclerView
    private var scrollYValue = 0f
    private var lastTouchY = 0f
    private var screenHeight = 0
    private var isTouchMenu = false
    private var clickDownTime = 0L
    /**
     * Recomputed on every list scroll in updateDraggablePosition.
     */
    private var maxScrollY = 0
    /**
     * Measured in pixels, because it is compared with rawY differences.
     */
    private val minDragThreshold = 20


    /**
     * Throttles drag scrolling. The first call posts a 16 ms delayed task, which waits for the
     * next animation frame. There it smooth-scrolls by whatever accumulatedScroll holds at that
     * moment, then clears the delta and the pending flag. Calls made in between only change the
     * delta.
     */
    fun postScroll() {
        if (!scrollRunnablePosted) {
            scrollRunnablePosted = true
            handler.postDelayed(
                {
                    ViewCompat.postOnAnimation(mPhotoView,
                            Runnable {
                                Log.d("vvv---->滚动了", accumulatedScroll.toString())
                                mPhotoView.smoothScrollBy(0, accumulatedScroll)
                                accumulatedScroll = 0
                                scrollRunnablePosted = false
                            })
                }, 16L )// 每帧间隔

        }
    }

    /**
     * Rebuilt by setData from groupByTimeCamera over the sorted list.
     */
    var mGroupData = mutableListOf<Pair<String, List<String>>>()
    var mCateData: List<LiveListCateBean> = mutableListOf()
    /**
     * 显示二维码对话框
     */
    fun showAlbumScanCode(model: CameraObject) {
        // The lifecycle scope of the hosting FragmentActivity is used, so the launched work is
        // cancelled when that activity is destroyed. Any other kind of context makes the call do
        // nothing.
        val activity = context as? FragmentActivity ?: return
        val encImgId = model.encImgId
        // A missing encImgId shows an error toast instead of opening anything.
        if (encImgId.isNullOrEmpty()) {
            toast("相册信息获取失败")
            return
        }
        activity.lifecycleScope.launch {
            // Passes the id on to the three-argument showAlbumScanCode inside the coroutine.
            showAlbumScanCode(activity, this@SnapshotLiveUploadListView, encImgId)
        }
    }

    fun setData(list: List<CameraObject>, isAll: Boolean = false) {
        // A zero captureTime is replaced by createTime on the caller's own objects, so sorting and
        // the time-based grouping always have a time to use.
        list.forEach { data ->
            if (data.captureTime == 0L) {
                data.captureTime = data.createTime
            }
        }
        // Newest first. sortedByDescending is stable, so items with an equal captureTime keep
        // their incoming order.
        mList = list.sortedByDescending { it.captureTime }
        mCateData = groupByTimeInterval(mList).toMutableList()
        mGroupData = groupByTimeCamera(mList).toMutableList()

        // Only with isAll is the data observer replaced. The previous observer is unregistered
        // first, so repeated calls do not stack observers.
        if (isAll){
            groupByTimeCameraObject(mList)
            var adapter = mPhotoView.adapter as? BindingAdapter
            observer?.let {
                adapter?.unregisterAdapterDataObserver(it)
            }
            // When rows are inserted at position 0 while the first row is visible, the list
            // scrolls back to 0. New captures then appear at the top instead of being pushed above
            // the viewport.
            observer = object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    val layoutManager = mPhotoView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    if (positionStart == 0 && firstVisibleItemPosition == 0) {
                        mPhotoView.scrollToPosition(0)
                    }
                }
            }
            observer?.let {
                adapter?.registerAdapterDataObserver(it)
            }
        }
        // Both diffs compare the new lists with the models the adapters still hold, so they must
        // be computed before _data is replaced below. The false argument turns off move detection.
        var cRevalue  = DiffUtil
            .calculateDiff(
                ProxyDiffCallback(
                    mCateData,
                    mCateView.models,
                    cateListDiffer
                ), false
            )

        var sRevalue  = DiffUtil
            .calculateDiff(
                ProxyDiffCallback(
                    mList,
                    mPhotoView.models,
                    objectListDiffer
                ), false
            )
        (mCateView.adapter as BindingAdapter)._data = mCateData.toMutableList()
        // _data is swapped before the diff is dispatched, so the adapter already holds the new
        // list when the notify calls make rows rebind.
        cRevalue.dispatchUpdatesTo(mCateView.adapter!!)
        (mPhotoView.adapter as BindingAdapter)._data = mList.toMutableList()
        sRevalue.dispatchUpdatesTo(mPhotoView.adapter!!)
    }

    /** 相册已上传成功，点击进入相册管理页面。 */
    internal fun openAlbumManager(data: CameraObject) {
        // Rows that are not upload-success are ignored without any message.
        if (!data.status.isUploadSuccess()) return
        val activity = context as? FragmentActivity ?: return
        val encImgId = data.encImgId
        if (encImgId.isNullOrEmpty()) {
            toast("相册信息获取失败")
            return
        }
        activity.lifecycleScope.launch {
            try {
                // The album id lookup runs on the IO dispatcher. An exception there is caught
                // below and produces the same toast as a blank result.
                val encAlbumId = withContext(Dispatchers.IO) {
                    loadEncAlbumId(this@SnapshotLiveUploadListView, encImgId)
                }
                if (encAlbumId.isBlank()) {
                    toast("相册信息获取失败")
                    return@launch
                }

                // The merged-album id arrives through a callback and is resolved by
                // onMergeAlbumResult.
                liveViewModel?.queryMergeAlbum(encAlbumId) { res ->
                    onMergeAlbumResult(encAlbumId, res)
                }
            } catch (e: Exception) {
                LogUtils.e("snapshot openAlbumManager", e)
                toast("相册信息获取失败")
            }
        }
    }

    /** Opens the album the photo went into: the album it was merged into, when there is one. */
    private fun onMergeAlbumResult(encAlbumId: String, mergedEncAlbumId: String) {
        // Example: for encAlbumId A1, an empty merged id requests A1, while merged id B2 requests
        // B2.
        liveViewModel?.getAlbumInfo(mergedEncAlbumId.ifBlank { encAlbumId })
    }

    /** Opens the preview pager at the tapped photo, over the list's current models. */
    private fun openPreview(adapter: BindingAdapter, position: Int) {
        // The preview list is a fresh copy filtered to CameraObject. The tapped position is then
        // posted on the default EventBus together with true.
        liveViewModel?.mPreViewList = ArrayList(adapter.models.orEmpty().filterIsInstance<CameraObject>())
        EventBus.getDefault().post(LivePreviewEvent(true, position))
    }

    /**
     * Loads the print record on IO and checks that some printer is enabled for its uidpk. It then
     * fetches the printer sizes and either prints directly with a single size or lets the user
     * pick through SelectPrinterSizeDialog.
     */
    internal fun printCheck(data: CameraObject) {
        val activity = context as? FragmentActivity ?: return
        val encImgId = data.encImgId
        if (encImgId.isNullOrEmpty()) {
            toast("打印信息获取失败")
            return
        }

        activity.lifecycleScope.launch {
            try {
                val record = withContext(Dispatchers.IO) {
                    loadPrintCheckRecord(encImgId)
                }
                // A missing record, a blank album id or a non-positive uidpk stops the flow with a
                // toast, before any network call.
                if (record == null || record.encAlbumId.isBlank() || record.uidpk <= 0) {
                    toast("打印信息获取失败")
                    return@launch
                }

                val uidpkList = listOf(record.uidpk)
                val status = LiveApi.checkPrintStatus(uidpkList).requestAsync().await()
                // If no returned status has flg_enable_printer set, including an empty response,
                // the paused dialog is shown instead of printing.
                if (status.filter { it.flg_enable_printer }.isEmpty()) {
                    showPrinterPausedDialog(activity)
                    return@launch
                }

                val printSize = LiveApi.getPrinterSize(uidpkList).requestAsync().await()
                // Compares the list length with 1; exactly one size skips the chooser.
                if (printSize.size.equals(1)) {
                    requestPrint(activity, buildPrintRequest(record, printSize))
                } else {
                    val dialog = SelectPrinterSizeDialog.newInstance(printSize)
                    dialog.setSelectCallBack { sizeList ->
                        requestPrint(activity, buildPrintRequest(record, sizeList))
                    }
                    dialog.show(activity.supportFragmentManager, "SelectPrinterSizeDialog")
                }
            } catch (e: Exception) {
                LogUtils.e("snapshot printCheck", e)
                toast("请求失败")
            }
        }
    }

    /**
     * Builds the JSON payload for the ReceiptPrintConfirm page and routes to it through RnRouter.
     * The record lookup and the thumbnail encoding both run on IO, since the thumbnail step
     * decodes an image file.
     */
    internal fun openReceiptPrintConfirm(data: CameraObject) {
        val activity = context as? FragmentActivity ?: return
        val encImgId = data.encImgId
        if (encImgId.isNullOrEmpty()) {
            toast("打印信息获取失败")
            return
        }

        activity.lifecycleScope.launch {
            try {
                val (record, thumbnailUri) = withContext(Dispatchers.IO) {
                    val record = loadPrintCheckRecord(encImgId)
                    val thumbnailUri = receiptPrintThumbnailUri(data)
                    record to thumbnailUri
                }
                if (record == null || record.encAlbumId.isBlank() || record.uidpk <= 0) {
                    toast("打印信息获取失败")
                    return@launch
                }
                // A null thumbnail means no readable image file was found, or decoding or
                // compressing failed; the flow stops with its own toast.
                if (thumbnailUri.isNullOrEmpty()) {
                    toast("待打印照片获取失败")
                    return@launch
                }

                val photo = JSONObject()
                photo.put("albumCode", record.albumName)
                photo.put("albumId", record.encAlbumId)
                photo.put("albumQRCodeURL", record.albumQrcodeRrl)
                photo.put("fileName", data.fileName ?: "")
                // fileSize is sent as a formatted string with two decimals, not as a byte count.
                // Width, height and captureTime are also sent as strings, while contentUid stays
                // numeric.
                photo.put("fileSize", ConvertUtils.byte2FitMemorySize(data.size, 2))
                photo.put("width", data.width.toString())
                photo.put("height", data.height.toString())
                photo.put("captureTime", data.captureTime.toString())
                photo.put("contentUid", record.uidpk)
                photo.put("mode", receiptPrintMode)
                photo.put("thumbnailUri", thumbnailUri)

                val params = JSONObject()
                params.put("photo", photo)
                params.put("fromNative", true)
                RnRouter.routeToRnPage(RnRouter.RNRouterModel("ReceiptPrintConfirm", extraBundle = params.toString()))
            } catch (e: Exception) {
                LogUtils.e("snapshot openReceiptPrintConfirm", e)
                toast("打开打印确认页失败")
            }
        }
    }

    /**
     * Returns a JPEG data URI at most 240 px on its longer edge, taken from the first existing
     * file among the thumbnail, compressed and original paths. It returns null when none can be
     * read.
     */
    internal fun receiptPrintThumbnailUri(data: CameraObject): String? {
        val file = listOfNotNull(
            data.thumbnailFilePath,
            data.compressedFilePath,
            data.originalFilePath,
        ).map(::File).firstOrNull { it.isFile } ?: return null
        // A bounds-only decode reads the dimensions without allocating pixels; non-positive sizes
        // mean the file could not be decoded as an image.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        val maxEdge = 240
        var sampleSize = 1
        // Doubles the sample size until both decoded sides are at most 480 px, twice the target
        // edge. Example: a 4000x3000 file steps through 1, 2, 4 and 8 (500 is still over 480) and
        // stops at 16, decoding to about 250x188.
        while (bounds.outWidth / sampleSize > maxEdge * 2 || bounds.outHeight / sampleSize > maxEdge * 2) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return null
        // The scale is capped at 1, so small images are never enlarged. Continuing the example, a
        // 250x188 bitmap gets scale 0.96 and becomes 240x180.
        val scale = minOf(1f, maxEdge.toFloat() / bitmap.width, maxEdge.toFloat() / bitmap.height)
        val targetBitmap = if (scale < 1f) {
            val targetWidth = (bitmap.width * scale).toInt().coerceAtLeast(1)
            val targetHeight = (bitmap.height * scale).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
        } else {
            bitmap
        }
        // The finally block recycles the bitmaps on every path, including the early null return
        // when compress fails. The identity check keeps the same bitmap from being recycled twice
        // when no scaling was done.
        return try {
            ByteArrayOutputStream().use { output ->
                if (!targetBitmap.compress(Bitmap.CompressFormat.JPEG, 75, output)) return null
                // NO_WRAP keeps the Base64 text on a single line, which the data URI needs.
                val encoded = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
                "data:image/jpeg;base64,$encoded"
            }
        } finally {
            if (targetBitmap !== bitmap) {
                targetBitmap.recycle()
            }
            bitmap.recycle()
        }
    }

    /**
     * Uses encImgId when contentName is null or blank. The request holds a single item for the
     * record's uidpk, with its two trailing integer arguments set to 0, plus the chosen sizes.
     */
    internal fun buildPrintRequest(record: SnapshotImageRecord, printSize: List<String>): AlbumPrinterReq {
        val imgName = record.contentName.takeUnless { it.isNullOrBlank() } ?: record.encImgId
        return AlbumPrinterReq(
            record.encAlbumId,
            listOf(
                AlbumPrinterReq.PrintBean(
                    imgName,
                    record.uidpk,
                    0,
                    0,
                )
            ),
            printSize,
        )
    }

    /**
     * Each call launches its own coroutine. Any failure, not only a response error, goes to
     * handleRequestPrintError, which may call requestPrint again once the user confirms.
     */
    internal fun requestPrint(activity: FragmentActivity, bean: AlbumPrinterReq) {
        activity.lifecycleScope.launch {
            try {
                LiveApi.requestPrint(bean).requestAsync().await()
            } catch (throwable: Throwable) {
                handleRequestPrintError(activity, bean, throwable)
            }
        }
    }

    internal fun handleRequestPrintError(
        activity: FragmentActivity,
        bean: AlbumPrinterReq,
        throwable: Throwable
    ) {
        // The ResponseException may be wrapped, so the cause chain is searched; its tag supplies
        // the code. Any code other than 407012, or no ResponseException at all, shows the paused
        // dialog.
        val exception = findResponseException(throwable)
        val code = exception?.tag?.toString()
        if (code != "407012") {
            showPrinterPausedDialog(activity)
            return
        }

        // The exception message is parsed as an AlbumPrinterErrorRes. A parse failure gives null,
        // and a null body or null error list falls through every check to the paused dialog.
        val errorBody = runCatching {
            Gson().fromJson(exception?.message, AlbumPrinterErrorRes::class.java)
        }.getOrNull()
        val validateErrors = errorBody?.validate_errors
        // The checks run in a fixed order, so when several codes are present, 407009 wins over
        // 407011, which wins over 407007.
        if (validateErrors?.any { it.error_code == 407009 } == true) {
            showPrinterPausedDialog(activity)
            return
        }
        if (validateErrors?.any { it.error_code == 407011 } == true) {
            val dialog = BaseAlertDialog.newInstance()
                .setMessage("该张照片已发起过打印，是否需要继续打印？")
                .setPositive("确认打印") {
                    // Confirming sets force_request_print on every content item of the same
                    // request object and sends it again.
                    bean.content_list?.forEach { it.force_request_print = 1 }
                    requestPrint(activity, bean)
                }
                .setNegative("取消") {}
            dialog.show(activity.supportFragmentManager, "tips_dialog")
            return
        }
        if (validateErrors?.any { it.error_code == 407007 } == true) {
            val dialog = BaseAlertDialog.newInstance()
                .setTitle("提示")
                .setMessage("历史照片无法打印，如需打印可重新上传")
                .setPositive("我知道了") {}
            dialog.show(activity.supportFragmentManager, "tips_dialog")
            return
        }

        showPrinterPausedDialog(activity)
    }

    /**
     * Walks the cause chain from the given throwable and returns the first ResponseException, or
     * null when the chain ends without one.
     */
    private fun findResponseException(throwable: Throwable?): ResponseException? {
        var current = throwable
        while (current != null) {
            if (current is ResponseException) {
                return current
            }
            current = current.cause
        }
        return null
    }

    /**
     * The shared fallback for disabled printers and for print errors that match no specific case.
     */
    private fun showPrinterPausedDialog(activity: FragmentActivity) {
        val dialog = BaseAlertDialog.newInstance()
            .setTitle("提示")
            .setMessage("当前打印服务已暂停，请及时查看客户端状态")
            .setPositive("我知道了") {}
        dialog.show(activity.supportFragmentManager, "tips_dialog")
    }

    /** 是否是sony相机 **/
    private var isSonyCamera = false

    /**
     * The flag only affects renderUploadBtn: when it is set, a failed row with a communication
     * error gets no upload button.
     */
    fun setIsSonyCamera(isSony: Boolean) {
        this.isSonyCamera = isSony
    }

    fun setReceiptPrintVisible(visible: Boolean) {
        this.receiptPrintVisible = visible
    }

    /**
     * Clears the selection on both entering and leaving batch mode, then rebinds every row,
     * because the toggle changes the controls shown on each one.
     */
    fun setBatchModel(batch: Boolean) {
        mSelectedCameraId.clear()
        mBatchUpload = batch
        mPhotoView.adapter?.notifyDataSetChanged()
    }

    /**
     * Ids of the rows chosen in batch mode; uploadSelected uploads them and then clears the set.
     */
    var mSelectedCameraId = mutableSetOf<String>()

    /**
     * Returns rows that are waiting or uploading and whose original file still exists. It reads
     * mList, so it reflects the last setData call.
     */
    fun getUploadingData() = mList.filter {
        (it.status == Status.WAITING_FOR_UPLOAD || it.status == Status.UPLOADING) &&
                FileUtils.isFileExists(it.originalFilePath)
    }

    var mSelectTime = 0L
    /**
     * Type 0 queues every pending row, type 1 only rows captured today, and any other type does
     * nothing. When a row in that scope has SYNC_SERVER_STATUS, a confirmation dialog comes first.
     */
    fun setSpecifyUpload(activity: FragmentActivity, type: Int) {

        if (type == 0) {
            // 所有待上传 文件过大提示上传
            val hasIsMaxLevel =
                mList.firstOrNull { it.status == Status.SYNC_SERVER_STATUS }
            val uploadables =
                mList.filter { it.status <= Status.WAITING_FOR_UPLOAD && !it.status.isFailed() }
                    .map { it.id }
            if (hasIsMaxLevel != null) {
                val dialog = BaseAlertDialog.newInstance()
                    .setMessage(R.string.live_upload_tips_content)
                    .setPositive(R.string.live_upload_continue, {
                        liveViewModel?.batchUpload(uploadables)
                    })
                    .setNegative(R.string.live_upload_cancel, {})
                dialog.show(activity.supportFragmentManager, "tips_dialog")
            } else {
                liveViewModel?.batchUpload(uploadables)
            }
        }
        if (type == 1) {
            // 全选中 当天待上传 文件过大提示上传
            val todayList = mList.filter { TimeUtils.isToday(it.captureTime) }
            val hasIsMaxLevel =
                todayList.firstOrNull { it.status == Status.SYNC_SERVER_STATUS }
            val uploadables =
                mList.filter { it.status <= Status.WAITING_FOR_UPLOAD && !it.status.isFailed() && TimeUtils.isToday(it.captureTime) }
                    .map { it.id }
            if (hasIsMaxLevel != null) {
                val dialog = BaseAlertDialog.newInstance()
                    .setMessage(R.string.live_upload_tips_content)
                    .setPositive(R.string.live_upload_continue, {
                        liveViewModel?.batchUpload(uploadables)
                    })
                    .setNegative(R.string.live_upload_cancel, {})
                dialog.show(activity.supportFragmentManager, "tips_dialog")
            } else {
                liveViewModel?.batchUpload(uploadables)
            }
        }
    }
    /**
     * Uploads the selected rows oldest first by captureTime. Selected ids not present in mList are
     * dropped, and the selection is cleared even when liveViewModel is null.
     */
    fun uploadSelected() {
        val selectState = mList.filter { mSelectedCameraId.contains(it.id) }
            .sortedBy { it.captureTime }.map { it.id }
        liveViewModel?.batchUpload(selectState)
        mSelectedCameraId.clear()
    }

    /**
     * From UPLOADED upward, the more button is shown instead of upload. Below that, the upload
     * button appears only for waiting, uploading or failed rows with a non-zero priorityLevel, and
     * not for communication errors while isSonyCamera is set. A null status leaves both buttons
     * untouched.
     */
    private fun renderUploadBtn(
        btnUpload: TextView,
        btnMore: View,
        payload: LiveFragment.ObjectListDiffer.Payload
    ) {
        val status = payload.status ?: return
        if (status >= Status.UPLOADED) {
            btnMore.visibility = View.VISIBLE
            btnUpload.visibility = View.GONE
            return
        }
        btnMore.visibility = View.GONE
        // A null priorityLevel counts as 0, which hides the button.
        val priorityLevel = payload.priorityLevel ?: 0L
        val gone = (status != Status.WAITING_FOR_UPLOAD && status != Status.UPLOADING &&
                (!status.isFailed() || (isSonyCamera && status.isCommunicationError()))) || priorityLevel == 0L
        val text = when {
            status.isUploaded() -> R.string.btn_re_upload
            status == Status.UPLOADING -> R.string.btn_priority_upload
            else -> R.string.btn_upload
        }
        btnUpload.visibility = if (gone) View.GONE else View.VISIBLE
        btnUpload.text = StringUtils.getString(text)
    }
    /**
     * Each nullable payload field is applied only when present, so a partial payload leaves those
     * views as they were. The upload mask, viewTop and the batch controls are refreshed on every
     * call.
     */
    internal fun renderItem(
        binding: ItemLiveSnapshotObjectBinding,
        payload: LiveFragment.ObjectListDiffer.Payload,
        objectId: String
    ) {
        payload.thumbUri?.let {
            ImageLoader.get().loadImage(binding.rivThumb,
                it,
                ResourceUtils.getDrawable(R.drawable.ic_info_reading),
                DiskCacheStrategyEnum.AUTOMATIC
            )
        }
        payload.fileName?.let { name ->
            binding.tvObjectName.text = name
        }
        payload.captureTime?.let { captureTime ->
            val datePart = TimeUtils.millis2String(captureTime, "MM月dd日")
            // Example: a capture at 17:45 shows its month and day followed by 17:30 - 18:00.
            val timeRange = formatHalfHourRange(captureTime)
            binding.tvDate.text = "$datePart  $timeRange"
        }
        payload.size?.let {
            binding.tvObjectSize.text = ConvertUtils.byte2FitMemorySize(it, 2)
        }
        payload.width?.let {
            binding.tvObjectResolution.text = "${it} x ${payload.height}"
        }
        payload.status?.let { status ->
            val statusInfo = getObjectStatusInfo(status)
            // An empty status label hides the status text view.
            binding.tvObjectStatus.visibility =
                if (statusInfo.first.isEmpty()) View.GONE else View.VISIBLE
            binding.tvObjectStatus.text = statusInfo.first
            binding.ivAlbumCode.visibility =
                if (status.isUploadSuccess()) View.VISIBLE else View.GONE
            // The background is reset to white first, so a recycled row that showed a failed item
            // loses its tint; only the failed branch sets another color.
            binding.viewImageItem.setBackgroundColor(ColorUtils.getColor(R.color.white))
            when {
                status.isUploadSuccess() -> {
                    val encImgId = payload.encImgId
                    // The row's encImgId is stored as the tag and the label starts as the bare
                    // prefix. An asynchronous updateAlbumLabel is then launched on each bind.
                    binding.tvObjectAlbum.setTag(encImgId)
                    binding.tvObjectAlbum.setText("相册：")
                    if (!encImgId.isNullOrEmpty()) {
                        (context as? FragmentActivity)?.lifecycleScope?.launch {
                            updateAlbumLabel(binding, encImgId)
                        }
                    }
                    setRoundedStatusBackground(
                        binding.tvObjectStatus,
                        R.color.color_0abab5_80
                    )
                }

                status.isFailed() -> {
                    binding.tvObjectAlbum.setText("相册：创建失败")
                    setRoundedStatusBackground(
                        binding.tvObjectStatus,
                        R.color.color_CC0200_80
                    )
                    binding.viewImageItem.setBackgroundColor(ColorUtils.getColor(R.color.color_cc0200_6))
                }

                status.isUploading() -> {
                    binding.tvObjectAlbum.setText("相册：创建中")
                    setRoundedStatusBackground(
                        binding.tvObjectStatus,
                        R.color.color_0077CC_80
                    )
                }

                else -> {
                    binding.tvObjectAlbum.setText("相册：未创建")
                    setRoundedStatusBackground(binding.tvObjectStatus, R.color.color_7B7B7B_80)
                }
            }
        }
        // Called even when the payload has no status; a null status hides the mask.
        renderUploadMask(binding, objectId, payload.status, payload.progress)
        binding.viewTop.visibility = if (payload.isGroupTop == true) View.VISIBLE else View.GONE

        // 多选操作
        // true  处于多选模式
        // false 处于单选模式
        if (mBatchUpload) {
            // Batch mode hides both action buttons whatever the status; in single mode
            // renderUploadBtn decides them.
            binding.tvSelectAll.visibility = View.VISIBLE
            binding.ivSelectAll.visibility = View.VISIBLE
            binding.ivSelect.visibility = View.VISIBLE
            binding.tvBtnUpload.visibility = View.GONE
            binding.tvBtnMore.visibility = View.GONE
        } else {
            binding.tvSelectAll.visibility = View.GONE
            binding.ivSelectAll.visibility = View.GONE
            binding.ivSelect.visibility = View.GONE
            renderUploadBtn(
                binding.tvBtnUpload,
                binding.tvBtnMore,
                payload
            )
        }
    }

    /**
     * Draws a dark overlay whose scaleY is the fraction still to upload. It is pivoted at the top
     * edge, so it shrinks upward as progress grows.
     */
    private fun renderUploadMask(
        binding: ItemLiveSnapshotObjectBinding,
        objectId: String,
        status: Status?,
        progress: Int?
    ) {
        // Outside SCALING and UPLOADING the mask is hidden and its simulated start time dropped,
        // so a later upload starts its simulation again from zero.
        val shouldShow = shouldShowUploadMask(status)
        if (!shouldShow) {
            fakeUploadMaskStartTimes.remove(objectId)
            binding.viewThumbUploadMask.visibility = View.GONE
            binding.viewThumbUploadMask.alpha = 0f
            return
        }

        val maskProgress = resolveUploadMaskProgress(objectId, progress)
        // Example: progress 30 gives scale 0.7, so 70% of the thumbnail height stays covered;
        // progress 100 gives 0 and hides the mask.
        val maskScale = ((100 - maskProgress) / 100f).coerceIn(0f, 1f)
        binding.viewThumbUploadMask.alpha = 1f
        binding.viewThumbUploadMask.pivotY = 0f
        binding.viewThumbUploadMask.scaleY = maskScale
        binding.viewThumbUploadMask.visibility = if (maskScale > 0f) View.VISIBLE else View.GONE
        setUploadMaskBackground(binding, maskScale)
        // While the view still has zero height, the same render is posted to run again after the
        // pending layout pass.
        if (maskScale > 0f && binding.viewThumbUploadMask.height == 0) {
            binding.viewThumbUploadMask.post {
                renderUploadMask(binding, objectId, status, progress)
            }
        }
        // Ticks are needed only while the mask is simulated and below its 95 ceiling.
        if (shouldUseFakeUploadMaskProgress(progress) && maskProgress < 95) {
            scheduleUploadMaskTick()
        }
    }

    /**
     * At full scale all four corners are rounded. Below 0.99 only the top two corners are, since
     * the mask's bottom edge then crosses the thumbnail.
     */
    private fun setUploadMaskBackground(binding: ItemLiveSnapshotObjectBinding, maskScale: Float) {
        val radius = AdaptScreenUtils.pt2Px(10f).toFloat()
        val drawable = GradientDrawable().apply {
            setColor(0x99000000.toInt())
            cornerRadii = if (maskScale >= 0.99f) {
                floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            } else {
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            }
        }
        binding.viewThumbUploadMask.background = drawable
    }

    /**
     * Real progress above 0, clamped to 100, wins and ends the simulation for that id. Otherwise
     * progress rises linearly from the first time the id was seen up to 95 over 12 seconds; after
     * 6000 ms it is 6000 * 95 / 12000 = 47. uptimeMillis does not jump when the wall clock
     * changes.
     */
    private fun resolveUploadMaskProgress(objectId: String, progress: Int?): Int {
        val realProgress = (progress ?: 0).coerceIn(0, 100)
        if (realProgress > 0) {
            fakeUploadMaskStartTimes.remove(objectId)
            return realProgress
        }
        val start = fakeUploadMaskStartTimes.getOrPut(objectId) { SystemClock.uptimeMillis() }
        val elapsed = SystemClock.uptimeMillis() - start
        return ((elapsed * 95) / 12_000L).toInt().coerceIn(0, 95)
    }

    /**
     * Null or non-positive progress means no real progress is known yet.
     */
    private fun shouldUseFakeUploadMaskProgress(progress: Int?): Boolean = (progress ?: 0) <= 0

    private fun shouldShowUploadMask(status: Status?): Boolean {
        return status == Status.SCALING || status == Status.UPLOADING
    }

    /**
     * The 250 ms delay sets the step rate of the simulated mask.
     */
    private fun scheduleUploadMaskTick() {
        if (uploadMaskTickScheduled) return
        uploadMaskTickScheduled = true
        handler.postDelayed(uploadMaskTickRunnable, 250L)
    }

    /**
     * For each row that is masked and still on simulated progress, this notifies the row as
     * changed so its mask is redrawn. It also prunes start times of rows that are no longer
     * masked, and schedules another tick only while some simulated row is below 95.
     */
    private fun refreshUploadMaskItems() {
        val adapter = mPhotoView.adapter ?: return
        val models = mPhotoView.models ?: return
        var needContinue = false
        val activeIds = mutableSetOf<String>()
        models.forEachIndexed { index, item ->
            val data = item as? CameraObject ?: return@forEachIndexed
            if (!shouldShowUploadMask(data.status)) return@forEachIndexed
            activeIds.add(data.id)
            if (!shouldUseFakeUploadMaskProgress(data.progress)) return@forEachIndexed
            // Also creates a start time for rows that have not been bound yet, so their simulation
            // begins at this tick.
            val progress = resolveUploadMaskProgress(data.id, data.progress)
            adapter.notifyItemChanged(index)
            needContinue = needContinue || progress < 95
        }
        // retainAll on the key set removes the entries from the map itself.
        fakeUploadMaskStartTimes.keys.retainAll(activeIds)
        if (needContinue) {
            scheduleUploadMaskTick()
        }
    }

    /**
     * Registered in setData when isAll is true, and unregistered there or in onDestroyView.
     */
    var observer: RecyclerView.AdapterDataObserver? = null
    /**
     * The inverse of the drag mapping: the list's scroll fraction is placed on the 0..scrollYValue
     * track. Example: offset 2000 of a 4000 range with scrollYValue 600 puts the handle at 300.
     */
    private fun updateDraggablePosition() {
        val scrollOffset = mPhotoView.computeVerticalScrollOffset()
        maxScrollY = mPhotoView.computeVerticalScrollRange() - mPhotoView.computeVerticalScrollExtent()
        val newY = (scrollOffset.toFloat() / maxScrollY) * scrollYValue
        if (newY >= 0) {
            mZhankaiView.translationY = newY
        }
    }
    /**
     * Returns the half-hour slot containing time, in the default time zone. Minutes 0 to 29 give
     * HH:00 - HH:30, and 30 to 59 give HH:30 to the next hour; for example 09:45 gives 09:30 -
     * 10:00.
     */
    fun formatHalfHourRange(time: Long): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val (startH, startM, endH, endM) = if (minute < 30) {
            /* 17:01–17:29  → 17:00 - 17:30 */
            arrayOf(hour, 0, hour, 30)
        } else {
            /* 17:31–17:59  → 17:30 - 18:00 */
            arrayOf(hour, 30, hour + 1, 0)
        }
        return String.format("%02d:%02d - %02d:%02d", startH, startM, endH, endM)
    }

    /**
     * A new drawable is built on each call, so rows never share one mutable background.
     */
    private fun setRoundedStatusBackground(view: TextView, colorRes: Int) {
        val drawable = GradientDrawable().apply {
            cornerRadius = AdaptScreenUtils.pt2Px(4f).toFloat()
            setColor(ColorUtils.getColor(colorRes))
        }
        view.background = drawable
    }

    /**
     * 移除监听观察者
     */
    fun onDestroyView(){
        // Unregisters the observer added by setData, so the adapter no longer holds a callback
        // into this view.
        var adapter = mPhotoView.adapter as? BindingAdapter
        observer?.let {
            adapter?.unregisterAdapterDataObserver(it)
        }
    }
}
