/*
 * Shows the camera's history photos as a category strip and a three-column photo grid, where the
 * user selects photos and imports them. Button presses and list clicks go to the history view
 * model, which owns the selection and filter state. The live view model, shared with the activity,
 * drives camera work and supplies the history objects and total count. The history view model's
 * category and photo lists pass through updateHistoryStateFlow, and a collector diffs them into
 * both adapters while the view is started. The two differ classes report field-level changes under
 * the KEY_ constants, and the onPayload blocks redraw only those views.
 */
package com.peltaria.live.ui.fragment

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coil.load
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.fixNavBarMargin
import com.peltaria.lib_common.utils.isCN
import com.peltaria.lib_common.utils.isUS
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.data.objectIdSplitSeparator
import com.peltaria.live.databinding.FragmentHistoryListBinding
import com.peltaria.live.ui.viewmodel.HistoryState
import com.peltaria.live.ui.viewmodel.HistoryViewModel
import com.peltaria.live.ui.viewmodel.LiveState
import com.drake.brv.BindingAdapter
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.listener.ItemDifferCallback
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * [HistoryListFragment] : Display history objects of camera
 */
class HistoryListFragment : BaseFragment(R.layout.fragment_history_list), View.OnClickListener {
    /**
     * Log tag used by the click and lifecycle logs below.
     */
    val TAG = "HistoryListFragment"
    /**
     * Scoped to the activity, so camera work and history data come from the instance the host
     * activity holds.
     */
    private val liveViewModel: CommonLiveViewModel by activityViewModel()
    internal val historyViewModel: HistoryViewModel by fragmentViewModel()
    /**
     * Bound to the fragment's view, so it is only used between onViewCreated and the view's
     * destruction.
     */
    private val mBinding by FragmentViewBindingDelegate(FragmentHistoryListBinding::class.java, this)

    /**
     * Assigned in onViewCreated from the album id argument; reading it before then throws.
     */
    lateinit var mAlbumConfig: AlbumConfig
    private var historyList: List<CameraObject> = listOf()
    /**
     * Holds the latest category list and photo list as one pair, starting with two empty lists.
     * Being a StateFlow, it keeps only the newest pair, so updates made while the view is stopped
     * come through as a single value on restart.
     */
    internal val updateHistoryStateFlow =
        MutableStateFlow<Pair<List<HistoryViewModel.Category>, List<HistoryViewModel.HistoryObjectWrapper>>>(
            listOf<HistoryViewModel.Category>() to listOf()
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.i(TAG, "HistoryListFragment start---->")
        // initView must run first, because diffUpdateList casts the adapters that setup installs
        // on the two RecyclerViews.
        initView()
        processState()
        // Both non-null assertions throw if the album id argument is absent or no config is stored
        // for it.
        mAlbumConfig = AlbumKVConfig.getAlbumConfig(requireArguments().getString(KEY_ALBUM_ID)!!)!!
        // Paired with stopWork in onDestroy.
        liveViewModel.startWork(requireContext(), mAlbumConfig, useHistory = true)
        diffUpdateList()
    }

    override fun onDestroy() {
        super.onDestroy()
        liveViewModel.stopWork(requireContext())
    }

    private fun diffUpdateList() {
        // The adapters are read once outside the repeat block, so each restart of collection
        // reuses the same two adapters.
        viewLifecycleOwner.lifecycleScope.launch {
            val categoryAdapter = mBinding.rvCategory.adapter as BindingAdapter
            val photoListAdapter = mBinding.rvPhotoList.adapter as BindingAdapter
            // Collection pauses below STARTED and resumes with the current pair, so the lists
            // never fall behind the latest state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                updateHistoryStateFlow
                    .collect { (categoryList, photoList) ->
                        categoryAdapter.setDifferModels(categoryList)
                        // setDifferModels diffs against the current models using the differ set in
                        // setup, so only changed rows are bound again.
                        photoListAdapter.setDifferModels(photoList)
                    }
            }
        }
    }


    private fun initView() {

        initFilterText()
        initCategoryView()

        initPhotoListView()
        // Moves the footer clear of the navigation bar.
        fixNavBarMargin(mBinding.rlFooter)
        mBinding.llFilterWrapper.setOnClickListener(this)
        mBinding.tvBtnCancel.setOnClickListener(this)
        mBinding.tvBtnImport.setOnClickListener(this)
        mBinding.tvBtnSelectAll.setOnClickListener(this)

        mBinding.tbTitleBar.setLeftClickListener {
            onBackPressed()
        }


    }

    /**
     * Only for the US region: widens the filter button to 350 pt in pixels and sets the filter
     * text to 24 pt, turned from pixels into sp for textSize.
     */
    private fun initFilterText() {
        if (isUS()) {
            val frontLp = mBinding.llFilterWrapper.layoutParams
            frontLp.width = AdaptScreenUtils.pt2Px(350.0f)
            mBinding.llFilterWrapper.layoutParams = frontLp
            mBinding.tvFilterText.textSize =
                ConvertUtils.px2sp(AdaptScreenUtils.pt2Px(24.0f).toFloat()).toFloat()
        }
    }

    private fun initCategoryView() {
        // A vertical list of categories keyed by tag through CategoryDiffer.
        mBinding.rvCategory.linear().setup {
            itemDifferCallback = CategoryDiffer()
            addType<HistoryViewModel.Category>(R.layout.item_history_category)
            onBind {
                when (val model = this.getModel<HistoryViewModel.Category>()) {
                    else -> {
                        // StateListDrawable uses the first entry whose states match, so a selected
                        // item shows the single-select shape even while pressed, and an unselected
                        // one falls through to the unpressed or pressed shape.
                        findView<ViewGroup>(R.id.item).background = StateListDrawable().apply {
                            this.addState(
                                intArrayOf(android.R.attr.state_selected),
                                ResourceUtils.getDrawable(R.drawable.shape_category_item_single_select)
                            )
                            this.addState(
                                intArrayOf(-android.R.attr.state_pressed),
                                ResourceUtils.getDrawable(R.drawable.shape_category_item)
                            )
                            this.addState(
                                intArrayOf(android.R.attr.state_pressed),
                                ResourceUtils.getDrawable(R.drawable.shape_category_item_pressed)
                            )

                        }

                        findView<TextView>(R.id.tv_categoryName).text = model.name

                        val ivThumb = findView<AppCompatImageView>(R.id.iv_thumb)
                        ivThumb.load(model.thumbUri
                        ) {
                            crossfade(true)
                        }

                        // Writes the selected state only when it differs from the view's current
                        // state.
                        if (model.isSelected != ivThumb.isSelected) {
                            ivThumb.isSelected = model.isSelected
                        }
                        findView<TextView>(R.id.tv_count).text =
                            StringUtils.getString(R.string.tpl_count, model.childCounts)
                    }
                }
            }
            // Category clicks go to CategoryClickAction, which is given this fragment.
            onClick(R.id.item, block = CategoryClickAction(this@HistoryListFragment))
            onPayload { payloads ->
                val payloadMap = payloads.first() as Map<*, *>
                val ivThumb = findView<AppCompatImageView>(R.id.iv_thumb)
                // Each key updates only its own view, so a change in the count leaves the
                // thumbnail untouched.
                for (key in payloadMap.keys) {
                    when (key) {
                        KEY_IS_SELECTED -> {
                            ivThumb.isSelected = getModel<HistoryViewModel.Category>().isSelected
                        }
                        KEY_CHILD_COUNTS -> {
                            findView<TextView>(R.id.tv_count).text = StringUtils.getString(
                                R.string.tpl_count, getModel<HistoryViewModel.Category>().childCounts
                            )
                        }
                    }
                }
            }

        }

    }

    private fun initPhotoListView() {
        // Three columns with an 8 dp grid divider, which includeVisible also draws around the
        // outer edge.
        mBinding.rvPhotoList.grid(3).divider {
            orientation = DividerOrientation.GRID
            setDivider(8, true)
            includeVisible = true
        }.setup {
            // With the animator removed, payload updates such as toggling the checkbox redraw in
            // place without change animations.
            it.itemAnimator = null
            itemDifferCallback = ObjectListDiffer()
            addType<HistoryViewModel.HistoryObjectWrapper>(R.layout.item_history_object)
            onBind {
                when (val model = getModel<HistoryViewModel.HistoryObjectWrapper>()) {
                    else -> {
                        findView<AppCompatImageView>(R.id.iv_objectThumb).load(model.thumbUri) {
                            crossfade(true)
                        }
                        val check = findView<AppCompatImageView>(R.id.iv_itemCheckBox)
                        val wrapper = findView<FrameLayout>(R.id.fl_checkWrapper)
                        // The check wrapper and its icon follow isShow. The imported label shows
                        // only when that wrapper is hidden and the object is imported:
                        // isShow=false with hasImported=true shows it, and isShow=true hides it
                        // either way.
                        wrapper.isVisible = model.isShow
                        check.isVisible =
                            wrapper.isVisible
                        check.isSelected = model.isSelected
                        val imported = findView<TextView>(R.id.tv_imported)
                        imported.isVisible =
                            !wrapper.isVisible && model.hasImported
                    }
                }
            }
            // Tapping the cell and tapping the checkbox both toggle through selectObject with the
            // wrapper id, so they act the same.
            onClick(R.id.item) {
                LogUtils.i(
                    TAG, "click item: $modelPosition",
                    "${getModel<HistoryViewModel.HistoryObjectWrapper>()}"
                )

                historyViewModel.selectObject(getModel<HistoryViewModel.HistoryObjectWrapper>().id)
            }
            onClick(R.id.fl_checkWrapper) {
                LogUtils.i(
                    TAG,
                    "click checkbox: $modelPosition",
                    "${getModel<HistoryViewModel.HistoryObjectWrapper>()}"
                )
                historyViewModel.selectObject(getModel<HistoryViewModel.HistoryObjectWrapper>().id)
            }
            onPayload { payloads ->
                val payloadMap = payloads.first() as Map<*, *>
                for (key in payloadMap.keys) {
                    when (key) {
                        // The imported label depends on isShow as well, so it is recomputed here,
                        // following the rule in onBind.
                        KEY_IS_SHOW -> {
                            findView<FrameLayout>(R.id.fl_checkWrapper).isVisible =
                                getModel<HistoryViewModel.HistoryObjectWrapper>().isShow
                            findView<AppCompatImageView>(R.id.iv_itemCheckBox).isVisible =
                                getModel<HistoryViewModel.HistoryObjectWrapper>().isShow
                            findView<TextView>(R.id.tv_imported).isVisible =
                                !getModel<HistoryViewModel.HistoryObjectWrapper>().isShow && getModel<HistoryViewModel.HistoryObjectWrapper>().hasImported
                        }
                        KEY_IS_SELECTED -> {
                            findView<AppCompatImageView>(R.id.iv_itemCheckBox).isSelected =
                                getModel<HistoryViewModel.HistoryObjectWrapper>().isSelected
                        }
                        // Uses the same visibility rule as onBind, so a change in hasImported
                        // alone still respects the current isShow.
                        KEY_HAS_IMPORTED -> {
                            findView<TextView>(R.id.tv_imported).isVisible =
                                !getModel<HistoryViewModel.HistoryObjectWrapper>().isShow && getModel<HistoryViewModel.HistoryObjectWrapper>().hasImported

                        }
                        KEY_THUMB_URI -> {
                            findView<AppCompatImageView>(R.id.iv_objectThumb).load(
                                getModel<HistoryViewModel.HistoryObjectWrapper>().thumbUri
                            ) {
                                crossfade(true)
                            }
                        }
                    }
                }
            }

        }

    }


    /**
     * Reads both view models at once, because the text combines the live total with the imported
     * count. In CN the two parts sit on one line, split by a bar with 30-pixel spaces; elsewhere
     * they sit on two lines.
     */
    private fun renderCounts() {
        withState(liveViewModel, historyViewModel) { liveState, historyState ->
            val ssbTextBuilder = SpanUtils.with(mBinding.tvPhotoNumber).apply {
                append(
                    StringUtils.getString(
                        R.string.tpl_total_photos, liveState.totalHistoryCounts
                    )
                )
                if (isCN()) {
                    appendSpace(30)
                    append("|")
                    appendSpace(30)
                } else {
                    appendLine()
                }
                append(
                    StringUtils.getString(
                        R.string.tpl_imported_photos, historyState.importedCounts
                    )
                )
            }
            // Because the builder was made with the photo-number TextView, create() also puts the
            // built text on that view.
            ssbTextBuilder.create()
        }
    }


    private fun processState() {

        viewLifecycleOwner.lifecycleScope.launch {
            // The live list's photos with a file name are the imported ones. It is tied to the
            // view lifecycle scope, not to STARTED.
            liveViewModel.allListStateFlow.collect(ListWrapperCollector(this@HistoryListFragment))
        }


        // uniqueOnly skips repeated equal values, so history objects are requested once per change
        // in connection info, and only while it reports running.
        liveViewModel.onEach(
            LiveState::cameraConnectInfo,
            uniqueOnly()
        ) { isRunning ->
            if (isRunning.isRunning()) {
                liveViewModel.getHistoryObjects()
            }
            // The filter button is hidden for a Fuji camera and shown when no device info is
            // present.
            val isFuji = isRunning.deviceInfo?.isFujiCamera() == true
            mBinding.llFilterWrapper.isVisible = isFuji.not()
        }

        liveViewModel.onEach(LiveState::historyObjectList) { list ->
            historyList = list
            // Hands the new list to the history view model.
            historyViewModel.updateHistoryList(list)
        }
        // Both totalHistoryCounts here and importedCounts below call renderCounts, so a change in
        // either rebuilds the whole text.
        liveViewModel.onEach(LiveState::totalHistoryCounts) {
            renderCounts()
        }

        // forward categories and history objects to the list adapters
        historyViewModel.onEach(
            HistoryState::categoryList,
            HistoryState::showedList
        ) { category, objects ->
            updateHistoryStateFlow.value = category to objects
        }

        historyViewModel.onEach(HistoryState::isFilterImported) { isFilterImported ->
            mBinding.cbFilterStatus.isChecked = isFilterImported
        }
        historyViewModel.onEach(HistoryState::importedCounts) {
            renderCounts()
        }

        // The import button shows how many ids are waiting to be imported.
        historyViewModel.onEach(HistoryState::pendingImportedIdList) { list ->
            mBinding.tvBtnImport.text =
                StringUtils.getString(R.string.tpl_import, list.size)
        }
    }


    companion object {
        /**
         * These constants serve as payload map keys, written by the differs and read in the
         * onPayload blocks.
         */
        const val KEY_IS_SHOW = "KEY_IS_SHOW"
        const val KEY_IS_SELECTED = "KEY_IS_SELECTED"
        const val KEY_HAS_IMPORTED = "KEY_HAS_IMPORTED"
        const val KEY_THUMB_URI = "KEY_THUMB_URI"
        const val KEY_CHILD_COUNTS = "KEY_CHILD_COUNTS"
        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"

        /**
         * Stores the album id under the key that onViewCreated reads back.
         */
        fun newInstance(albumId: String): HistoryListFragment {
            return HistoryListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ALBUM_ID, albumId)
                }
            }
        }
    }

    /**
     * Each button only forwards to a view model; the list state that changes flows back through
     * the subscriptions in processState.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_filterWrapper -> {
                historyViewModel.filterImported()
            }

            R.id.tv_btnCancel -> {
                historyViewModel.cancelAll()
            }

            R.id.tv_btnImport -> {
                // This reads a snapshot of selectedPaths at click time, logs it and hands the ids to
                // the camera operator, which imports the cached history objects they name.
                withState(historyViewModel) { state ->
                    val selectedPaths = state.pendingImportedIdList
                    LogUtils.w("HistoryListFragment", "tv_btnImport click listener", selectedPaths)
                    // The ids travel as one string joined by objectIdSplitSeparator. If no camera
                    // operator is set, the safe call makes nothing happen.
                    liveViewModel.mCameraOperator?.importHistoryObjectList(selectedPaths.joinToString(objectIdSplitSeparator))
                }
            }

            R.id.tv_btnSelectAll -> {
                historyViewModel.selectAll()
            }
        }
    }


    /**
     * Matches categories by tag and reports only selection and child-count changes. For example,
     * old isSelected=false, new isSelected=true and the count 5 in both give a map holding only
     * KEY_IS_SELECTED=true.
     */
    class CategoryDiffer : ItemDifferCallback {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            val oldCategory = oldItem as HistoryViewModel.Category
            val newCategory = newItem as HistoryViewModel.Category
            return oldCategory.tag == newCategory.tag
        }

        override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
            oldItem as HistoryViewModel.Category
            newItem as HistoryViewModel.Category
            val payloadMap = mutableMapOf<String, Any>()
            if (oldItem.isSelected != newItem.isSelected) {
                payloadMap[KEY_IS_SELECTED] = newItem.isSelected
            }
            if (oldItem.childCounts != newItem.childCounts) {
                payloadMap[KEY_CHILD_COUNTS] = newItem.childCounts
            }
            // An empty map is turned into null, so no partial payload is offered for a pair with
            // no tracked change.
            return if (payloadMap.isNotEmpty()) payloadMap else null
        }
    }


    /**
     * Matches photo wrappers by id and reports changes to selection, isShow, hasImported and
     * thumbUri under their keys; when none of these differ, it returns null.
     */
    class ObjectListDiffer : ItemDifferCallback {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            val oldHistoryObjectWrapper = oldItem as HistoryViewModel.HistoryObjectWrapper
            val newHistoryObjectWrapper = newItem as HistoryViewModel.HistoryObjectWrapper
            return oldHistoryObjectWrapper.id == newHistoryObjectWrapper.id
        }

        override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
            oldItem as HistoryViewModel.HistoryObjectWrapper
            newItem as HistoryViewModel.HistoryObjectWrapper
            val payloadMap = mutableMapOf<String, Any>()
            if (oldItem.isSelected != newItem.isSelected) {
                payloadMap[KEY_IS_SELECTED] = newItem.isSelected
            }
            if (oldItem.isShow != newItem.isShow) {
                payloadMap[KEY_IS_SHOW] = newItem.isShow
            }
            if (oldItem.hasImported != newItem.hasImported) {
                payloadMap[KEY_HAS_IMPORTED] = newItem.hasImported
            }
            if (oldItem.thumbUri != newItem.thumbUri) {
                payloadMap[KEY_THUMB_URI] = newItem.thumbUri!!
            }
            return if (payloadMap.isNotEmpty()) payloadMap else null
        }
    }




}
