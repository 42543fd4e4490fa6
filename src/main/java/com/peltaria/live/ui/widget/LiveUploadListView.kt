/*
 * Shows a live album's photos as a list next to a list of time categories, and lets the user
 * upload, re-upload, prioritise, delete or batch-select them through a LiveViewModel. setData
 * sorts the incoming objects newest first and derives the category list and selection groups from
 * them. It then pushes both lists into two BRV BindingAdapters through DiffUtil, comparing against
 * the models already shown. A draggable handle beside the photo list is kept in step both ways:
 * dragging it scrolls the list proportionally, and scrolling the list moves the handle unless a
 * drag is in progress. Selection, batch mode and the highlighted category live in fields read
 * during binding, so each change to them is followed by a rebind.
 */
package com.peltaria.live.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.utils.showPopupAboveOrBelow
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.LivePreviewEvent
import com.peltaria.live.bean.Status
import com.peltaria.live.data.LiveListCateBean
import com.peltaria.live.data.getObjectStatusInfo
import com.peltaria.live.data.groupByTimeCamera
import com.peltaria.live.data.groupByTimeCameraObject
import com.peltaria.live.data.groupByTimeInterval
import com.peltaria.live.data.transformObjectToPayload
import com.peltaria.live.databinding.ItemLiveListCategoryBinding
import com.peltaria.live.databinding.ItemLiveObjectBinding
import com.peltaria.live.ui.viewmodel.LiveViewModel
import com.peltaria.live.ui.fragment.LiveFragment
import com.peltaria.live.utils.ProxyDiffCallback
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import java.util.Calendar
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus

class LiveUploadListView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Set by initData; every upload or delete call goes through it with ?. so nothing happens
     * while it is null.
     */
    internal var liveViewModel: LiveViewModel<Unit>? = null
    /** When set, a tap on a photo goes here instead of opening the preview list. */
    internal var itemClickListener: ((CameraObject) -> Unit)? = null
    /**
     * Objects from the last setData, sorted by captureTime descending; the photo adapter holds a
     * copy in the same order.
     */
    private var mList: List<CameraObject> = emptyList()
    private var mAlbum: Album? = null
    /**
     * cateId of the highlighted category; the category row whose cateId matches gets the
     * highlighted background and arrow.
     */
    internal var mSelectTime: Long = 0
    internal var mAlbumType = AlbumType.LIVE_ALBUM

    private val objectListDiffer = LiveFragment.ObjectListDiffer()
    private val cateListDiffer = LiveListCategoryDiffer()
    private var isSonyCamera: Boolean = false

    private var lastTouchY: Float = 0f
    /**
     * Drag range of mZhankaiView in pixels, taken from mCateView's height once laid out; also the
     * divisor when mapping handle position to scroll position and back.
     */
    private var scrollYValue: Float = 0f
    private var clickDownTime: Long = 0L
    private var screenHeight = 0
    private val minDragThreshold = 20 // 像素，拖动阈值
    /**
     * Scroll distance waiting for postScroll; each drag step overwrites it rather than adding to
     * it, so only the latest target is applied.
     */
    var accumulatedScroll = 0

    /**
     * Ids picked in batch mode; cleared by setBatchModel and after uploadSelected.
     */
    internal var mSelectedCameraId: MutableSet<String> = mutableSetOf()
    /**
     * Each pair holds the id of the row that carries a select-all icon and the ids that icon
     * selects or clears together; rebuilt on every setData.
     */
    internal var mGroupData: MutableList<Pair<String, List<String>>> = mutableListOf()

    var mCateData: MutableList<LiveListCateBean> = mutableListOf()

    //是否批量上传模式
    private var mBatchUpload = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while a scroll runnable is queued, so rapid drag moves post at most one at a time.
     */
    private var scrollRunnablePosted = false
    private var maxScrollY = 0

    //标识右侧是否被拖动中
    private var isTouchMenu = false
    lateinit var mCateView: RecyclerView
    lateinit var mPhotoView: RecyclerView
    lateinit var mShouqiView: View
    lateinit var mZhankaiView: View
    lateinit var mLeftView: View
    private lateinit var mView: View
    /**
     * Registered only when setData runs with isAll; kept so the next such call or onDestroyView
     * can unregister it.
     */
    var observer: RecyclerView.AdapterDataObserver? = null

    /**
     * Only this constructor calls initView; a view built through the four-argument primary
     * constructor directly gets no child views and its lateinit fields stay unset.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : this(context, attrs, defStyleAttr, 0) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LiveUploadListView, defStyleAttr, 0)
        array.recycle()
        initView()
    }

    /**
     * Supplies the view model used by all upload, priority, batch and delete actions, and the
     * album.
     */
    fun initData(model: LiveViewModel<Unit>, album: Album) {
        this.liveViewModel = model
        this.mAlbum = album
    }

    private fun initView() {
        // Clears any children so the inflated layout is the only child; it is inflated unattached
        // and added at the end of initView, after every listener is set.
        removeAllViews()

        mView = LayoutInflater.from(context).inflate(R.layout.layout_upload_list, this, false)
        mCateView = mView.findViewById(R.id.rv_category)
        mPhotoView = mView.findViewById(R.id.rv_photoList)
        mShouqiView = mView.findViewById(R.id.view_shouqi)
        mZhankaiView = mView.findViewById(R.id.view_zhankai)
        mLeftView = mView.findViewById(R.id.view_left)
        screenHeight = resources.displayMetrics.heightPixels
        // Height is zero until layout, so the drag range is read in a posted runnable; until it
        // runs scrollYValue is 0 and a drag coerces the handle to 0.
        mCateView.post {
            scrollYValue = mCateView.height.toFloat()
        }

        mCateView.linear().setup {//绑定 分类列表model
            addType<LiveListCateBean>(R.layout.item_live_list_category)
            onBind {
                val cateBean = getModel<LiveListCateBean>()
                val binding = getBinding<ItemLiveListCategoryBinding>()
                binding.tvCategoryName.text = cateBean.cateName
                binding.tvCategoryTitle.text = cateBean.cateTitle
                binding.tvCategoryTitle.visibility = if (cateBean.isFirst) View.VISIBLE else View.GONE
                binding.tvChildCounts.text = "${cateBean.count}张"
                if (mSelectTime == cateBean.cateId) {
                    binding.llCategoryDetail.setBackgroundColor(ColorUtils.getColor(R.color.color_e8))
                    binding.ivArrow.visibility = View.VISIBLE
                } else {
                    binding.llCategoryDetail.setBackgroundColor(ColorUtils.getColor(R.color.color_f4f5f6))
                    binding.ivArrow.visibility = View.GONE
                }
                binding.item.setOnClickListener {
                    val models = mPhotoView.models
                    // Models are sorted newest first, so this picks the first photo taken no later
                    // than 1800000 ms (30 minutes) after cateId. Example: a cateId at 10:00 gives
                    // a limit of 10:30, skipping newer photos and landing on the newest one from
                    // 10:30 or earlier.
                    val indexOfFirst = models?.indexOfFirst { (it as CameraObject).captureTime <= cateBean.cateId + 1800000 }
                    if (indexOfFirst != -1) {
                        //需要滚动到index indexOfFirst
                        (mPhotoView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            indexOfFirst!!,
                            0
                        )
                    }
                    mSelectTime = cateBean.cateId
                    // Rebinds every category row so the previous highlight clears and the new one
                    // shows.
                    notifyDataSetChanged()
                }
            }
        }.models = emptyList()

        ///绑定 对象列表model
        mPhotoView.itemAnimator = null
        mPhotoView.linear().setup {
            addType<CameraObject>(R.layout.item_live_object)
            onBind {
                val cameraObject = getModel<CameraObject>()
                val binding = getBinding<ItemLiveObjectBinding>()
                // Builds a full payload from the object, so a normal bind fills every field
                // renderItem knows.
                renderItem(binding, transformObjectToPayload(cameraObject))
                ClickUtils.expandClickArea(binding.ivSelectAll, 6)
                ClickUtils.expandClickArea(binding.ivSelect, 6)
                if (mSelectedCameraId.contains(cameraObject.id)) {
                    binding.ivSelect.setImageResource(R.drawable.ic_select_all)
                } else {
                    binding.ivSelect.setImageResource(R.drawable.ic_select_none)
                }
                // Reset first because a recycled row may still show another group's icon; rows
                // with no entry in mGroupData keep the empty icon.
                binding.ivSelectAll.setImageResource(R.drawable.ic_select_none)
                mGroupData.find { it.first == cameraObject.id }?.let {
                    if (mSelectedCameraId.containsAll(it.second)) {
                        binding.ivSelectAll.setImageResource(R.drawable.ic_select_all)
                    } else {
                        binding.ivSelectAll.setImageResource(R.drawable.ic_select_none)
                    }
                }
            }
            onClick(R.id.tv_btnUpload) {//item upload
                // For an object already uploading the button requests priority; for any other
                // status it starts an upload, matching the labels chosen in renderUploadBtn.
                val cameraObject = models!![modelPosition] as CameraObject
                if (cameraObject.status == Status.UPLOADING) {
                    liveViewModel?.priorityUpload(cameraObject.id)
                } else {
                    liveViewModel?.upload(cameraObject.id)
                }
            }
            onClick(R.id.tv_btnMore) {
                val binding = getBinding<ItemLiveObjectBinding>()
                val cameraObject = models!![modelPosition] as CameraObject
                EasyPopup(context)
                    .setContentView(R.layout.popup_live_item_upload)
                    .setFocusAndOutsideEnable(true)
                    .createPopup()
                    .apply {
                        showPopupAboveOrBelow(binding.tvBtnMore, this.popupWindow)
                        (getView(R.id.tv_reload) as TextView).setOnClickListener {
                            dismiss()
                            liveViewModel?.upload(cameraObject.id)
                        }
                        (getView(R.id.tv_delete) as TextView).apply {
                            // Delete is offered only in live albums and only when the object has a
                            // non-blank encImgId.
                            visibility = if (cameraObject.encImgId.isNullOrBlank() || mAlbumType != AlbumType.LIVE_ALBUM) View.GONE else View.VISIBLE
                            setOnClickListener {
                                dismiss()
                                // Once the deletion callback runs, the whole photo list rebinds.
                                liveViewModel?.deleteImages(cameraObject){
                                    (adapter as BindingAdapter).notifyDataSetChanged()
                                }
                            }
                        }
                    }
            }
            // Thumbnail taps go to ItemClickHandler, built with this view and the adapter.
            onClick(R.id.riv_thumb, block = ItemClickHandler(this@LiveUploadListView, this))
            onClick(R.id.iv_select) {//item 是否被选中状态
                val cameraObject = models!![modelPosition] as CameraObject
                if (mSelectedCameraId.contains(cameraObject.id)) {
                    mSelectedCameraId.remove(cameraObject.id)
                } else {
                    mSelectedCameraId.add(cameraObject.id)
                }
                // A group-top row shows both its own and its group's icon, so rebinding it alone
                // is enough; any other row can change a select-all icon shown on a different row,
                // so all rows rebind.
                if (cameraObject.isGroupTop) {
                    notifyItemChanged(modelPosition)
                } else {
                    notifyDataSetChanged()
                }
            }
            onClick(R.id.iv_select_all) {// item 是否是选中item 所属组的全部
                val cameraObject = models!![modelPosition] as CameraObject
                mGroupData.find { it.first == cameraObject.id }?.let {
                    // Toggles the group as a whole: if every member is selected all are cleared,
                    // otherwise the missing ones are added. Example: a group of 3 with 2 selected
                    // becomes fully selected.
                    if (mSelectedCameraId.containsAll(it.second)) {
                        mSelectedCameraId.removeAll(it.second.toSet())
                    } else {
                        mSelectedCameraId.addAll(it.second)
                    }
                    notifyDataSetChanged()
                }
            }
        }.models = emptyList()

        // mShouqiView hides mLeftView and shows mZhankaiView; tapping mZhankaiView reverses that.
        mShouqiView.setOnClickListener {
            mLeftView.visibility = View.GONE
            mZhankaiView.visibility = View.VISIBLE
        }
        mZhankaiView.setOnClickListener {
            mLeftView.visibility = View.VISIBLE
            mZhankaiView.visibility = View.GONE
        }
        mPhotoView.setHasFixedSize(true)

        mZhankaiView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // rawY is screen-relative, so the delta stays correct while the handle
                        // moves under the finger.
                        lastTouchY = event.rawY
                        isTouchMenu = true
                        clickDownTime = System.currentTimeMillis()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val deltaY = event.rawY - lastTouchY
                        // Moves of 20 px or less are ignored and lastTouchY is kept, so slow drags
                        // build up until they pass the threshold.
                        if (abs(deltaY) > minDragThreshold) {
                            lastTouchY = event.rawY

                            // 计算 View 的可移动范围
                            val newY = (mZhankaiView.y + deltaY).coerceIn(
                                0f, scrollYValue
                            )
                            if (newY < 0) return false
                            mZhankaiView.translationY = newY
                            //定位到对应index
                            val targetY = (newY / scrollYValue) *
                                    (mPhotoView.computeVerticalScrollRange() - mPhotoView.computeVerticalScrollExtent())
                            // The handle's fraction of its range is applied to the list's
                            // scrollable range, and the gap from the current offset is queued.
                            // Example: scrollYValue 1000, newY 250, range 8000 and extent 2000
                            // give targetY 0.25 × 6000 = 1500; at offset 1000 the list must scroll
                            // 500 more.
                            accumulatedScroll = (targetY.toInt()) - mPhotoView.computeVerticalScrollOffset()
                            Log.d("vvv---->拖到了", accumulatedScroll.toString())
                            postScroll()
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isTouchMenu = false
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener on
                // mZhankaiView still receives taps.
                return false
            }
        })

        mPhotoView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the handle is dragged its position drives the scroll, so list scrolling
                // must not move it back.
                if (!isTouchMenu) {
                    updateDraggablePosition()
                }
            }
        })
        addView(mView)
    }

    /**
     * Batches drag moves: one runnable waits 16 ms, then runs on mPhotoView's next animation
     * frame, smooth-scrolls by whatever accumulatedScroll holds at that moment, and resets both
     * the distance and the flag so the next move can post again.
     */
    fun postScroll() {
        if (!scrollRunnablePosted) {
            scrollRunnablePosted = true
            handler.postDelayed({
                ViewCompat.postOnAnimation(mPhotoView) {
                    Log.d("vvv---->滚动了", accumulatedScroll.toString())
                    mPhotoView.smoothScrollBy(0, accumulatedScroll)
                    accumulatedScroll = 0
                    scrollRunnablePosted = false
                }
            }, 16)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<CameraObject>, albumType: AlbumType, isAll: Boolean = false) {
        mAlbumType = albumType
        list.forEach {
            // Objects with a capture time of 0 take createTime instead, which changes the passed
            // objects, so sorting and time grouping place them by creation time.
            if (it.captureTime == 0L) {
                it.captureTime = it.createTime
            }
        }
        //原始数据
        mList = list.sortedByDescending { it.captureTime }

        // Categories and groups are rebuilt from the sorted list on each call, replacing earlier
        // ones.
        mCateData = groupByTimeInterval(mList).toMutableList()
        mGroupData = groupByTimeCamera(mList).toMutableList()
        if (isAll) {
            groupByTimeCameraObject(mList)
            var adapter = (mPhotoView.adapter as? BindingAdapter)
            // The old observer is removed first, so repeated calls never stack observers on the
            // adapter.
            observer?.let { adapter?.unregisterAdapterDataObserver(it) }
            observer = object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    val canScroll = (mPhotoView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0
                    // Jumps to the top only when rows were inserted at position 0 while the first
                    // row was already the first visible one; a user scrolled further down stays
                    // put.
                    if (positionStart == 0 && canScroll) {
                        mPhotoView.scrollToPosition(0)
                    }
                }
            }.apply {
                adapter?.registerAdapterDataObserver(this)
            }
        }
        // Both diffs compare the new lists with the models still held by the adapters, so they
        // must be computed before set_data replaces those models; move detection is off.
        val diffResultCate = DiffUtil.calculateDiff(
            ProxyDiffCallback(
                mCateData,
                mCateView.models,
                cateListDiffer
            ), false
        )
        val diffResult = DiffUtil.calculateDiff(
            ProxyDiffCallback(
                mList,
                mPhotoView.models,
                objectListDiffer
            ), false
        )
        (mCateView.adapter as BindingAdapter).set_data(mCateData.toMutableList())
        // The computed changes are then reported to each adapter after its new data is set.
        diffResultCate.dispatchUpdatesTo(mCateView.adapter!!)
        (mPhotoView.adapter as BindingAdapter).set_data(mList.toMutableList())
        diffResult.dispatchUpdatesTo(mPhotoView.adapter!!)
    }


    fun setIsSonyCamera(isSony: Boolean) {
        isSonyCamera = isSony
    }

    /**
     * Entering or leaving batch mode always starts with an empty selection; the rebind swaps
     * per-row upload buttons for selection icons or back.
     */
    fun setBatchModel(batch: Boolean) {
        mSelectedCameraId.clear()
        mBatchUpload = batch
        mPhotoView.adapter?.notifyDataSetChanged()
    }

    /**
     * Waiting or uploading objects whose original file still exists on disk; entries whose file is
     * gone are left out.
     */
    fun getUploadingData(): List<CameraObject> {
        return mList.filter {
            (it.status == Status.WAITING_FOR_UPLOAD || it.status == Status.UPLOADING) &&
                    FileUtils.isFileExists(it.originalFilePath)
        }
    }

    /**
     * type 0 queues every eligible object, type 1 only those captured today; any other value does
     * nothing.
     */
    fun setSpecifyUpload(activity: FragmentActivity, type: Int) {
        if (type == 0) {
            val hasSyncing = mList.any { it.status == Status.SYNC_SERVER_STATUS }
            // Eligible means a status not ordered after WAITING_FOR_UPLOAD and not failed.
            val ids = mList.filter { !(it.status > Status.WAITING_FOR_UPLOAD || it.status.isFailed()) }
                .map { it.id }
            // If any object is still in SYNC_SERVER_STATUS the user must confirm first; cancelling
            // queues nothing, and confirming sends the ids gathered before the dialog opened.
            if (hasSyncing) {
                //有正在同步缩略图的文件
                BaseAlertDialog.newInstance()
                    .setMessage(R.string.live_upload_tips_content)
                    .setPositive(R.string.live_upload_continue) {
                        liveViewModel?.batchUpload(ids)
                    }
                    .setNegative(R.string.live_upload_cancel) {
                    }
                    .show(activity.supportFragmentManager, "tips_dialog")
            } else {
                liveViewModel?.batchUpload(ids)
            }
        }
        if (type == 1) {
            //上传今日
            val any = mList.filter { TimeUtils.isToday(it.captureTime) }
                .any { it.status == Status.SYNC_SERVER_STATUS }
            // Same rule as type 0, limited to objects whose captureTime falls on the current day
            // per TimeUtils.isToday.
            val ids = mList.filter {
                !(it.status > Status.WAITING_FOR_UPLOAD || it.status.isFailed()) && TimeUtils.isToday(
                    it.captureTime
                )
            }.map { it.id }
            // The confirmation appears only when one of today's objects is still syncing.
            if (any) {

                BaseAlertDialog.newInstance()
                    .setMessage(R.string.live_upload_tips_content)
                    .setPositive(R.string.live_upload_continue) {
                        liveViewModel?.batchUpload(ids)
                    }
                    .setNegative(R.string.live_upload_cancel) {
                    }
                    .show(activity.supportFragmentManager, "tips_dialog")

            } else {
                liveViewModel?.batchUpload(ids)
            }
        }
    }

    /**
     * Selected ids are sent oldest first by captureTime, and the selection is then cleared.
     */
    fun uploadSelected() {
        liveViewModel?.batchUpload(mList.filter { mSelectedCameraId.contains(it.id) }
            .sortedBy { it.captureTime }.map { it.id })
        mSelectedCameraId.clear()
    }

    ///item btnUpload state
    private fun renderUploadBtn(
        uploadBtn: TextView, moreBtn: View,
        payload: LiveFragment.ObjectListDiffer.Payload
    ) {
        // A payload without a status leaves both buttons as they were.
        payload.status?.let { status ->
            if (status >= Status.UPLOADED) {
                //已上传显示mor 按钮
                moreBtn.visibility = View.VISIBLE
                uploadBtn.visibility = View.GONE
            } else {
                moreBtn.visibility = View.GONE

                // A missing priority counts as 0, which hides the upload button.
                val priority = payload.priorityLevel ?: 0
                // On a Sony camera a failed object whose failure is a communication error gets no
                // button.
                val showBtnIfSonyCommunicationError =
                    isSonyCamera && status.isCommunicationError()
                // Example: WAITING_FOR_UPLOAD with priority 2 shows the button; the same status
                // with priority 0 hides it; UPLOADING with priority 1 shows it with the
                // priority-upload text.
                val show =
                    if ((status == Status.WAITING_FOR_UPLOAD || status == Status.UPLOADING
                                || (status.isFailed() && !showBtnIfSonyCommunicationError))
                        && priority != 0.toLong()
                    ) {
                        true
                    } else {
                        false
                    }

                val btnText = when {
                    status.isUploaded() -> R.string.btn_re_upload
                    status == Status.UPLOADING -> R.string.btn_priority_upload
                    else -> R.string.btn_upload
                }
                uploadBtn.visibility = if (show) VISIBLE else View.GONE
                uploadBtn.text = StringUtils.getString(btnText)
            }
        }
    }

    internal fun renderItem(binding: ItemLiveObjectBinding, payload: LiveFragment.ObjectListDiffer.Payload) {
        // Each field is applied only when the payload carries it; a null field leaves that part of
        // the row unchanged.
        payload.thumbUri?.let {
            ImageLoader.get().loadImage(
                binding.rivThumb as ImageView,
                it,
                ResourceUtils.getDrawable(R.drawable.ic_info_reading),
                DiskCacheStrategyEnum.AUTOMATIC
            )
        }

        payload.fileName?.let {
            binding.tvObjectName.text = it
        }
        // The date line is the month and day in MM月dd日 form, two spaces, then the half-hour window
        // from formatHalfHourRange.
        payload.captureTime?.let { millis ->
            val dateStr = TimeUtils.millis2String(millis, "MM月dd日")
            val timeStr = formatHalfHourRange(millis)
            val fullStr = "$dateStr  $timeStr"
            binding.tvDate.text = fullStr
        }
        payload.size?.let {
            // Byte count shown in the best-fitting unit with two decimals.
            binding.tvObjectSize.text = ConvertUtils.byte2FitMemorySize(it.toLong(), 2)
        }

        // 分辨率
        payload.width?.let {
            val resolution = "$it x ${payload.height}"
            binding.tvObjectResolution.text = resolution
        }

        //状态
        payload.status?.let { status ->
            val statusInfo = getObjectStatusInfo(status)
            // The status label is hidden when getObjectStatusInfo returns empty text; its second
            // value becomes the text color.
            binding.tvObjectStatus.visibility = if (statusInfo.first.isEmpty()) View.GONE else View.VISIBLE
            binding.tvObjectStatus.text = statusInfo.first

            binding.tvObjectStatus.setTextColor(statusInfo.second)

            // The visibility tag appears only for SHOWN or HIDDEN, with its selected state marking
            // SHOWN.
            binding.tvObjectVisibility.visibility = if (status == Status.SHOWN || status == Status.HIDDEN) View.VISIBLE else View.GONE
            binding.tvObjectVisibility.isSelected = status == Status.SHOWN
            binding.tvObjectVisibility.text = if (status == Status.SHOWN) StringUtils.getString(R.string.item_status_shown) else StringUtils.getString(
                R.string.item_status_hidden
            )
        }

        //GroupTop
        val isFirstGroupTop: Boolean = payload.isGroupTop == true
        binding.viewTop.visibility = if (isFirstGroupTop) VISIBLE else View.GONE
        // Batch mode shows the selection controls and hides upload and more; otherwise
        // renderUploadBtn decides those two buttons.
        if (mBatchUpload) {
            binding.tvSelectAll.visibility = VISIBLE
            binding.ivSelectAll.visibility = VISIBLE
            binding.ivSelect.visibility = VISIBLE

            binding.tvBtnUpload.visibility = View.GONE
            binding.tvBtnMore.visibility = View.GONE
        } else {
            binding.tvSelectAll.visibility = View.GONE
            binding.ivSelectAll.visibility = View.GONE
            binding.ivSelect.visibility = View.GONE

            renderUploadBtn(binding.tvBtnUpload, binding.tvBtnMore, payload)
        }
    }


    /**
     * 计算 draggableView 的 Y 值
     */
    private fun updateDraggablePosition() {
        // Reverse of the drag mapping: the scroll offset's fraction of maxScrollY times
        // scrollYValue. Example: offset 1500 of 6000 with scrollYValue 1000 gives 250. When the
        // content fits and the offset is 0, 0/0 gives NaN, which fails the check, so the handle
        // stays where it is.
        maxScrollY = mPhotoView.computeVerticalScrollRange() - mPhotoView.computeVerticalScrollExtent()
        val curScrollY = mPhotoView.computeVerticalScrollOffset()
        val targetY = (curScrollY.toFloat() / maxScrollY) * scrollYValue
        if (targetY >= 0) {
            mZhankaiView.translationY = targetY
        }
    }

    /**
     * Returns the half-hour window containing time, read in the device's default time zone.
     * Example: 14:10 gives "14:00 - 14:30" and 14:45 gives "14:30 - 15:00".
     */
    fun formatHalfHourRange(time: Long): String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = time
        }

        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val startHour: Int
        val startMinute: Int
        val endHour: Int
        val endMinute: Int

        if (minute < 30) {
            startHour = hour
            startMinute = 0
            endHour = hour
            endMinute = 30
        } else {
            startHour = hour
            startMinute = 30
            endHour = hour + 1
            endMinute = 0
        }

        return String.format(
            "%02d:%02d - %02d:%02d",
            startHour,
            startMinute,
            endHour,
            endMinute
        )
    }


    /**
     * Drops the observer registered by setData; a second call finds observer null and does
     * nothing.
     */
    fun onDestroyView() {
        val adapter = (mPhotoView.adapter as? BindingAdapter)
        if(observer!=null && adapter!=null){
            adapter.unregisterAdapterDataObserver(observer!!)
            observer = null
        }
    }
}
