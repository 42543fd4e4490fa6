/*
 * Shows a swipeable full-screen preview of the images in one income item, read from the
 * activity-scoped AlbumIncomeVM. The income and image ids come from the arguments. A subscription
 * to incomeList feeds the matching item's orderImageList into the inner adapter behind a
 * ViewPager2, then selects the requested image. Each page switches between original, corrected and
 * framed versions, and the choice is kept in the view model's id sets keyed by the original
 * encImageId, so page rebinds and the title bar read the same state. initView must run before
 * initData because the subscription writes to mAdapter.
 */
package com.peltaria.live.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FragmentUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.display
import com.peltaria.lib_common.utils.getImageUrl
import com.peltaria.live.R
import com.peltaria.live.bean.OrderImageItem
import com.peltaria.live.databinding.FragmentPreviewIncomeImgBinding
import com.peltaria.live.databinding.ItemIncomeImgBinding
import com.peltaria.live.ui.viewmodel.AlbumIncomeVM
import com.peltaria.live.ui.viewmodel.State

class PreviewIncomeImgFragment : BaseFragment(R.layout.fragment_preview_income_img) {

    companion object {
        const val KEY_INCOME_ITEM_ID = "KEY_INCOME_ITEM_ID"
        const val KEY_VIEWING_IMG_ID = "KEY_VIEWING_IMG_ID"
        /**
         * Both ids are required, since initData reads them back with !! and throws if either
         * argument is absent.
         */
        fun newInstance(incomeItemId: String, viewingImgId: String): PreviewIncomeImgFragment {
            val instance = PreviewIncomeImgFragment()
            val argument = Bundle()
            argument.putString(KEY_INCOME_ITEM_ID, incomeItemId)
            argument.putString(KEY_VIEWING_IMG_ID, viewingImgId)
            instance.arguments = argument
            return instance
        }
    }

    /**
     * Scoped to the host activity, so the view-mode id sets outlive this fragment's view.
     */
    private val mViewModel: AlbumIncomeVM by activityViewModel()

    private val mBinding: FragmentPreviewIncomeImgBinding by FragmentViewBindingDelegate(FragmentPreviewIncomeImgBinding::class.java, this)

    private lateinit var mIncomeItemId: String
    private lateinit var mViewingImgId: String
    private lateinit var mAdapter: PreviewerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initData's subscription touches mAdapter, which initView creates.
        initView()
        initData()
    }

    private fun initData() {
        mIncomeItemId = requireArguments().getString(KEY_INCOME_ITEM_ID)!!
        mViewingImgId = requireArguments().getString(KEY_VIEWING_IMG_ID)!!
        // With uniqueOnly the block reruns only when incomeList changes; if no item matches
        // mIncomeItemId or its orderImageList is null, the pager keeps its previous data.
        mViewModel.onEach(State::incomeList, uniqueOnly()) { list ->
            val targetIncome = list.find { it.id == mIncomeItemId }
            targetIncome?.orderImageList?.let { imgList ->
                mAdapter.data = imgList
                mAdapter.notifyDataSetChanged()
                // Posting lets the pager take in the new data before the current page is set.
                mBinding.vpImgPreviewer.post {
                    mBinding.vpImgPreviewer.currentItem = imgList.indexOfFirst { it.id == mViewingImgId }
                }
            }
        }
    }

    private fun initView() {
        mAdapter = PreviewerAdapter()
        mBinding.vpImgPreviewer.apply {
            // Keeps one page on each side bound, so neighbours are already rendered while swiping.
            offscreenPageLimit = 1
            adapter = mAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Only the corrected set is checked here, so a page in framed or original mode
                    // shows the original image's info.
                    val item = mAdapter.data[position]
                    withState(mViewModel) { state ->
                        val info = if (state.viewingCorrectedEncImgIds.contains(item.originalImage?.encImageId)) {
                            item.correctImage?.imageInfo
                        } else {
                            item.originalImage?.imageInfo
                        }
                        updateTitleBar(info!!)
                    }
                }
            })
        }
        mBinding.ivBack.setOnClickListener {
            // Pops the fragment manager's back stack.
            FragmentUtils.pop(requireActivity().supportFragmentManager)
        }
    }

    fun updateTitleBar(targetImgInfo: OrderImageItem.ImageInfo) {
        mBinding.tvName.text = targetImgInfo.imageName
        // Two decimals in the size text, e.g. 1536 bytes becomes 1.50KB.
        mBinding.tvSize.text = ConvertUtils.byte2FitMemorySize(targetImgInfo.fileSize, 2)
    }


    inner class PreviewerAdapter : RecyclerView.Adapter<PreviewerAdapter.ViewHolder>() {
        /**
         * Replaced as a whole by initData, which then calls notifyDataSetChanged.
         */
        var data: List<OrderImageItem> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ItemIncomeImgBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            val binding = holder.binding
            val originalImageId = item.originalImage?.encImageId
            val correctedImageId = item.correctImage?.encImageId
            val framedImageId = item.encFrameImageId

            // Each tab ignores clicks while selected; otherwise it records the mode in the view
            // model, updates the title, and rebinds this page so the image and tab states are
            // redrawn from state.
            holder.binding.tvViewFixed.setOnClickListener {
                if (holder.binding.tvViewFixed.isSelected) return@setOnClickListener
                mViewModel.viewCorrectImage(originalImageId!!)
                val imgInfo = item.correctImage?.imageInfo
                updateTitleBar(imgInfo!!)
                notifyItemChanged(position)
            }
            holder.binding.tvViewOringin.setOnClickListener {
                if (holder.binding.tvViewOringin.isSelected) return@setOnClickListener
                mViewModel.viewOriginImage(originalImageId!!)
                val imgInfo = item.originalImage?.imageInfo
                updateTitleBar(imgInfo!!)
                notifyItemChanged(position)
            }
            holder.binding.tvViewFramed.setOnClickListener {
                // The framed tab acts as a toggle: clicking it while selected switches back to the
                // original view.
                if (holder.binding.tvViewFramed.isSelected) {
                    binding.tvViewOringin.performClick()
                    return@setOnClickListener
                }
                mViewModel.viewFramedImage(originalImageId!!)
                // A framed page is titled with the corrected image's info when one exists, else
                // with the original's.
                val imgInfo = item.correctImage?.imageInfo ?: item.originalImage!!.imageInfo
                updateTitleBar(imgInfo!!)
                notifyItemChanged(position)

            }
            // The mode tabs appear only when a corrected image id exists, and the framed tab only
            // when a framed id exists.
            binding.viewTab.isVisible = !correctedImageId.isNullOrEmpty()
            binding.tvViewFramed.isVisible = !framedImageId.isNullOrEmpty()
            withState(mViewModel) { state ->
                val corrected = state.viewingCorrectedEncImgIds.contains(originalImageId)
                val framed = state.viewingFramedImgIds.contains(originalImageId)
                val original = state.viewingOriginalImgIds.contains(originalImageId)
                // Precedence is framed, then corrected, then original; an id in both the framed
                // and corrected sets shows the framed image.
                val url: String? = when {
                    framed -> framedImageId
                    corrected -> correctedImageId
                    else -> originalImageId
                }

                binding.tvViewFixed.isSelected = corrected
                binding.tvViewFramed.isSelected = framed
                binding.tvViewOringin.isSelected = original
                binding.ivImage.display(requireContext(), getImageUrl(url!!,4,true))
                // No view mode chosen yet: prefer the framed image, otherwise the original one
                if (!(original or framed or corrected)) {
                    // Deferred until binding ends; the click records a mode and calls
                    // notifyItemChanged, so the rebind finds a mode set and skips this branch.
                    binding.tvViewOringin.post {
                        if (!framedImageId.isNullOrEmpty()) {
                            binding.tvViewFramed.performClick()
                        } else {
                            binding.tvViewOringin.performClick()
                        }
                    }
                }
            }
        }

        /**
         * Only holds the item binding for onBindViewHolder.
         */
        inner class ViewHolder(val binding: ItemIncomeImgBinding) : RecyclerView.ViewHolder(binding.root) {
        }
    }
}
