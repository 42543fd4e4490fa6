/*
 * Shows one album object full-screen, with a switch to change whether it is shown. The object is
 * found by the preview id passed in the arguments. The live view model supplies the list, either
 * the history list or the all-list flow, and it is forwarded into the preview view model. Each
 * change to the preview list finds the object with that id and hands it to the pager adapter.
 * Binding an item with no uri asks the live view model for the original path, which returns
 * through objectFilePathPair and updates the list again. The switch's state follows hiddenIds, and
 * toggling it updates the object's visibility on the album and syncs its status back.
 */
package com.peltaria.picturelive.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ResourceUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.components.photoview.PhotoView
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.picturelive.R
import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.data.bean.Status
import com.peltaria.picturelive.databinding.FragmentCameraMediaPreviewBinding
import com.peltaria.picturelive.domain.CameraMediaPreviewState
import com.peltaria.picturelive.domain.CameraMediaPreviewViewModel
import com.peltaria.picturelive.domain.LiveState
import com.peltaria.picturelive.domain.PreviewObject
import com.peltaria.picturelive.utils.config.AlbumKVConfig
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import kotlinx.coroutines.launch

class CameraMediaPreviewFragment : BaseFragment(R.layout.fragment_camera_media_preview), View.OnClickListener {

    companion object {
        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"
        private const val KEY_SUPPORT_SWITCH_VISIBILITY = "KEY_SUPPORT_SWITCH_VISIBILITY"
        private const val KEY_SUPPORT_SELECT = "KEY_SUPPORT_SELECT"
        private const val KEY_PREVIEW_CAMERA_MEDIA_ID = "KEY_PREVIEW_CAMERA_MEDIA_ID"
        private const val KEY_FROM_HISTORY = "KEY_FROM_HISTORY"

        /**
         * Packs the arguments that onAttach reads. The album id must resolve to a stored
         * AlbumConfig; otherwise the non-null assertions in onAttach throw when the fragment
         * attaches.
         */
        fun newInstance(
            albumId: String,
            previewObjectId: String,
            supportSwitchVisibility: Boolean = false,
            supportSelect: Boolean = false,
            fromHistory: Boolean = false
        ): CameraMediaPreviewFragment {
            return CameraMediaPreviewFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putString(KEY_ALBUM_ID, albumId)
                    bundle.putString(KEY_PREVIEW_CAMERA_MEDIA_ID, previewObjectId)
                    bundle.putBoolean(KEY_SUPPORT_SWITCH_VISIBILITY, supportSwitchVisibility)
                    bundle.putBoolean(KEY_SUPPORT_SELECT, supportSelect)
                    bundle.putBoolean(KEY_FROM_HISTORY, fromHistory)
                }
            }
        }
    }

    private val liveViewModel: CommonLiveViewModel by activityViewModel()

    private val previewViewModel: CameraMediaPreviewViewModel by fragmentViewModel()

    private lateinit var mAlbumConfig: AlbumConfig
    private val mBinding: FragmentCameraMediaPreviewBinding by FragmentViewBindingDelegate(
        FragmentCameraMediaPreviewBinding::class.java,
        this
    )

    private lateinit var curPreviewId: String
    private var supportSwitchVisibility: Boolean = false
    private var supportSelect: Boolean = false
    private var fromHistory: Boolean = false

    private var curPreviewObj: PreviewObject? = null

    private lateinit var mAdapter: PreviewImageAdapter
    /**
     * Reads the arguments here so they are set before onViewCreated uses them in initView and
     * processState.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mAlbumConfig = AlbumKVConfig.getAlbumConfig(requireArguments().getString(KEY_ALBUM_ID)!!)!!
        curPreviewId = requireArguments().getString(KEY_PREVIEW_CAMERA_MEDIA_ID)!!
        supportSelect = requireArguments().getBoolean(KEY_SUPPORT_SELECT)
        supportSwitchVisibility = requireArguments().getBoolean(KEY_SUPPORT_SWITCH_VISIBILITY)
        fromHistory = requireArguments().getBoolean(KEY_FROM_HISTORY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Work starts on every view creation, but onDestroyView stops it only for non-history
        // previews.
        liveViewModel.startWork(requireContext(), mAlbumConfig)
        processState()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (!fromHistory) {
            liveViewModel.stopWork(requireContext())
        }
    }

    private fun initView() {
        initToolbar()
        mAdapter = PreviewImageAdapter()
        mBinding.vp2MediaSwitcher.adapter = mAdapter
        mBinding.vp2MediaSwitcher.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // The switch is shown only when switching is supported, the preview is not from
            // history and the current object allows a visibility update. If the object has not
            // been found yet, curPreviewObj is null, so the switch stays hidden.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (supportSwitchVisibility) {
                    mBinding.sbVisibilitySwitcher.apply {
                        isVisible =
                            (!fromHistory && curPreviewObj?.canUpdateVisibility == true)
                    }
                    previewViewModel.checkObjectVisibility(curPreviewId)
                } else {
                    mBinding.sbVisibilitySwitcher.isGone = true
                }
            }
        })
    }

    private fun initToolbar() {
        BarUtils.transparentNavBar(requireActivity())
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.flPreviewToolbar)
        mBinding.ivBack.setOnClickListener(this)

        // When the hiddenIds observer below sets isChecked, this listener also fires. Because the
        // new value then matches the state, no update is sent, and this check stops a feedback
        // loop. For example, if the id is in hiddenIds, curVisibility is false. When the user
        // checks the switch, true differs from false, so visibility is set to true and the
        // callback syncs Status.SHOWN.
        mBinding.sbVisibilitySwitcher.setOnCheckedChangeListener { _, isChecked ->
            withState(previewViewModel) { state ->
                val curVisibility = !state.hiddenIds.contains(curPreviewId)
                if (isChecked != curVisibility) {
                    previewViewModel.updateObjectVisibility(
                        mAlbumConfig.encAlbumId,
                        curPreviewId,
                        isChecked
                    ) { id, visibility, isCurrent ->
                        liveViewModel.syncStatus(
                            listOf(id),
                            if (visibility) Status.SHOWN else Status.HIDDEN,
                            isCurrent
                        )
                    }
                }
            }

        }
    }

    /**
     * Picks the list source once from fromHistory. The observers below then connect the two view
     * models and the view.
     */
    private fun processState() {
        if (fromHistory) {
            onEach(
                liveViewModel,
                LiveState::historyObjectList,
            ) {
                previewViewModel.updatePreviewListFromExternal(it)
            }
        } else {
            // Collected in the view lifecycle scope, so the collection is cancelled when the view
            // is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                liveViewModel.allListStateFlow.collect {
                    previewViewModel.updatePreviewListFromExternal(it.allList)
                }
            }
        }

        onEach(
            liveViewModel,
            LiveState::objectFilePathPair,
        ) {
            // The pair may be null. When it is not, it is split into an object id and its file
            // path, which fills that object's origin path in the preview list.
            it?.let { (id, path) ->
                previewViewModel.updateOriginPath(id, path)
            }
        }
        // Only the object matching curPreviewId goes into the adapter, so the pager has at most
        // one page. If no object matches, the adapter keeps whatever it showed before.
        onEach(
            previewViewModel,
            CameraMediaPreviewState::previewList
        ) { it ->
            curPreviewObj = it.find { previewObject ->
                previewObject.id == curPreviewId
            }
            curPreviewObj?.let {
                mAdapter.setData(listOf(it))
                // A full refresh is needed because setData replaces the list without reporting
                // which items changed.
                mAdapter.notifyDataSetChanged()
            }
        }
        onEach(
            previewViewModel,
            CameraMediaPreviewState::hiddenIds
        ) { hiddenIds ->
            mBinding.sbVisibilitySwitcher.isChecked = !hiddenIds.contains(curPreviewId)
        }
    }

    /**
     * Only the back icon has a handled id; clicks on any other view do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Inner class so that binding can reach liveViewModel to request origin paths.
     */
    inner class PreviewImageAdapter :
        RecyclerView.Adapter<PreviewImageAdapter.PreviewImageHolder>() {
        private var _data: List<PreviewObject> = listOf()

        fun setData(data: List<PreviewObject>) {
            _data = data
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PreviewImageHolder {
            return PreviewImageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_preview_image, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return _data.size
        }

        /**
         * Loads the uri if it is non-null and otherwise the thumbnail, with a placeholder
         * drawable. When the uri is null or empty, the original path is requested. Its arrival
         * updates previewList, which refreshes the adapter so the item is bound again, this time
         * with the uri.
         */
        override fun onBindViewHolder(holder: PreviewImageHolder, position: Int) {
            val previewObject = _data[position]
            ImageLoader.get().loadImage(
                holder.previewImageView,
                previewObject.uri ?: previewObject.thumbUri,
                ResourceUtils.getDrawable(R.drawable.ic_info_reading),
                DiskCacheStrategyEnum.AUTOMATIC
            )
            if (previewObject.uri.isNullOrEmpty()) {
                liveViewModel.getObjectOriginPath(previewObject.id)
            }
        }

        inner class PreviewImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val previewImageView: PhotoView = itemView.findViewById(R.id.pv_previewImage)
        }
    }
}
