/*
 * Shows a bottom dialog where the user picks one category for a set of selected pictures, then
 * passes the chosen category id to the caller. The category list, the picture count and the album
 * all come from the arguments written by newInstance. Tapping a row sets mSelectCate and redraws
 * the rows. For LIVE albums, a new category can be added through PicAddCateDialog: it is saved
 * through the view model, selected, and the list is reloaded. Confirming calls the callback set
 * with setSelectCallBack only when a category is selected.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import com.airbnb.mvrx.activityViewModel
import com.peltaria.airetoucher.data.AlbumCateRefreshEvent
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.R
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.databinding.DialogModifyCateBinding
import com.peltaria.live.databinding.ItemAddCateItemBinding
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import org.greenrobot.eventbus.EventBus

class PicModifyCateDialog :
    BaseDialogFragment(R.layout.dialog_modify_cate) {

    private val mBinding: DialogModifyCateBinding by FragmentViewBindingDelegate(DialogModifyCateBinding::class.java, this)
    private val mViewModel: AlbumManagerViewModel by activityViewModel()

    private val mList: ArrayList<ImageCateBean> by lazy {
        arguments?.getParcelableArrayList(ARGS_KEY_DATA) ?: arrayListOf()
    }

    /**
     * The album argument must be present, because a missing value fails the non-null cast when the
     * dialog first reads it.
     */
    private val mAlbum: Album by lazy {
        arguments?.getSerializable(ARGS_KEY_ALBUM) as Album
    }
    private val mSelectCount: Int by lazy {
        // Uses the same literal key that newInstance writes the count under.
        arguments?.getInt("args_key_count") ?: 0
    }
    /**
     * Set by the host before showing; if it is never set, confirming just dismisses.
     */
    private var mSelectData: ((cateId: Long) -> Unit)? = null
    private var mAlbumId = ""
    private var mSelectCate: Long? = null

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"
        private const val ARGS_KEY_ALBUM = "args_key_album"

        /**
         * The list must already be an ArrayList, since it is cast rather than copied before going
         * into the Bundle.
         */
        fun newInstance(list: List<ImageCateBean>, selectCount: Int, album: Album) =
            PicModifyCateDialog().also {
                it.arguments = Bundle().apply {
                    putParcelableArrayList(ARGS_KEY_DATA, list as ArrayList<ImageCateBean>)
                    putSerializable(ARGS_KEY_ALBUM, album)
                    putInt("args_key_count", selectCount)
                }
            }
    }

    fun setSelectCallBack(callable: (cateId: Long) -> Unit) {
        mSelectData = callable
    }

    override fun dialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun dialogStartEndMargin(): Int {
        return 0
    }

    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAlbumId = mAlbum.encAlbumId
        // The add-category row appears only for LIVE albums, so category creation is limited to
        // that type.
        mBinding.viewAddCate.isVisible = mAlbum?.subLiveType == AlbumLiveType.LIVE
        if (mAlbum?.subLiveType == AlbumLiveType.TRAVEL) {
            // Travel albums only list categories that have a parent category
            mList.removeAll(mList.filter { it.prev_category_id == 0L }.toSet())
        }
        // The selected-picture count fills the placeholder in the title string, for example "3".
        mBinding.tvCount.text = getString(R.string.live_ai_fix_select_pic,mSelectCount.toString())
        mBinding.recycler.linear().setup {
            addType<ImageCateBean>(R.layout.item_add_cate_item)
            onBind {
                val binding = getBinding<ItemAddCateItemBinding>()
                val mData = getModel<ImageCateBean>()
                binding.tvName.text = mData.category_name
                // While nothing is selected, mSelectCate is null, so every row shows the
                // unselected icon.
                if (mData.id != mSelectCate) {
                    binding.ivIcon.setImageResource(R.drawable.ic_filter_select)
                } else {
                    binding.ivIcon.setImageResource(R.drawable.ic_filter_selected)
                }
                binding.viewContent.setOnClickListener {
                    mSelectCate = mData.id
                    // Rebinds every row so the previously selected row switches back to the
                    // unselected icon, keeping a single selection.
                    notifyDataSetChanged()
                }
            }
        }.setModels(mList)

        mBinding.viewAddCate.setOnClickListener {
            val dialog = PicAddCateDialog.newInstance()
            dialog.setSelectCallBack {
                // The id passed back by addAlbumCate becomes the selection, so the new category is
                // checked once the list reloads.
                mViewModel.addAlbumCate(it, mAlbumId) {
                    mSelectCate = it
                    mViewModel.queryImageCate(mAlbumId) {
                        // Replaces the shown rows with the fresh query result; mList itself is
                        // left unchanged.
                        mBinding.recycler.setModels(it)
                    }
                    // Lets subscribers to AlbumCateRefreshEvent reload their category lists.
                    EventBus.getDefault().post(AlbumCateRefreshEvent())
                }
            }
            dialog.show(this@PicModifyCateDialog.requireActivity().supportFragmentManager,"PicAddCateDialog")
        }


        mBinding.tvSure.setOnClickListener {
            // With no selection, a toast asks the user to choose and the dialog stays open.
            mSelectCate?.let {
                mSelectData?.invoke(it)
                dismissAllowingStateLoss()
            } ?: toast(R.string.please_select)
        }

        mBinding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
