/*
 * Two function-style observers react to an AlbumListState by opening category UI for the fragment.
 * CateListObserver opens the move-category dialog for the current selection, moves the selected
 * pictures through the view model and then reloads the list. CateFilterPopupObserver builds a
 * popup listing the album's categories and highlights the one matching the fragment's category_id
 * filter. Tapping a category stores it in mParams, restyles the header and reloads the list. The
 * popup's add entry opens an add-category dialog. Both observers read and write shared fragment
 * state: mParams.category_id, mSelectedCate, mAlbum and mBinding.
 */
package com.peltaria.live.ui.fragment

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.databinding.ItemPicCateBinding
import com.peltaria.live.ui.dialog.PicAddCateDialog
import com.peltaria.live.ui.dialog.PicModifyCateDialog
import com.peltaria.live.ui.viewmodel.AlbumListState
class CateListObserver(
    private val fragment: AlbumListFragment
) : (AlbumListState) -> Unit {

    override fun invoke(state: AlbumListState) {
        // A null cateList becomes an empty list, so the dialog still opens and offers no
        // categories.
        val cates: List<ImageCateBean> = state.cateList ?: mutableListOf()
        
        // Requires fragment.mAlbum to be set when this runs; the !! throws if it is null.
        val dialog = PicModifyCateDialog.newInstance(
            cates, 
            fragment.getSelectList().size, 
            fragment.mAlbum!!
        )
        dialog.setSelectCallBack { id ->
            val ids = fragment.getSelectList().map { it.enc_album_content_rel_id }.toCollection(ArrayList())
            toast(com.peltaria.live.R.string.live_move_pic)
            // A null category id falls back to 0L. refreshImageList is passed as the completion
            // lambda, so the list reloads only after the move finishes.
            fragment.mViewModel.moveCate(id ?: 0L, ids, fragment.mAlbum?.encAlbumId ?: "") {
                fragment.refreshImageList()
            }
        }
        
        dialog.show(fragment.childFragmentManager, "PicModifyCateDialog")
    }
}

internal class CateFilterPopupObserver(private val fragment: AlbumListFragment) :
    (AlbumListState) -> Unit {
    /**
     * Only model.cateList is used from the state; everything else comes from the fragment.
     */
    override fun invoke(model: AlbumListState) {
        EasyPopup(fragment.context)
            .setContentView(R.layout.popup_pic_cate)
            .setFocusAndOutsideEnable(true)
            .createPopup().apply {
                showAtAnchorView(fragment.mBinding.viewCate, 2,
                    3, -dp2Px(10f), 0)
                // On dismiss the arrow icon is set from mSelectedCate: the white arrow while a
                // category filter is active, the plain arrow otherwise.
                setOnDismissListener {
                    if (fragment.mSelectedCate) {
                        fragment.mBinding.ivCateArrow.setImageResource(R.drawable.ddm_ic_arrow_down_white)
                    } else {
                        fragment.mBinding.ivCateArrow.setImageResource(R.drawable.ddm_ic_arrow_down)
                    }
                }
                val recyclerView = getView<RecyclerView>(R.id.recycler)
                val addCate = getView<View>(R.id.view_add)
                // Categories can only be added to live albums
                addCate.isVisible = fragment.mAlbum?.subLiveType == AlbumLiveType.LIVE
                // The popup closes before the add dialog opens. The new category goes to
                // addAlbumCate together with an AddCateResultCallback that handles the result.
                addCate.setOnClickListener {
                    dismiss()
                    PicAddCateDialog.newInstance()
                        .apply {
                            setSelectCallBack {
                                fragment.mViewModel.addAlbumCate(
                                    it,
                                    fragment.mAlbum?.encAlbumId ?: "",
                                    AddCateResultCallback(fragment)
                                )
                            }
                        }.show(fragment.requireActivity().supportFragmentManager, "PicAddCateDialog")
                }
                // Only categories whose prev_category_id is not 0L are listed; these models are
                // assigned after setup finishes.
                recyclerView.linear().setup {
                    addType<ImageCateBean>(R.layout.item_pic_cate)
                    onBind {
                        val binding = getBinding<ItemPicCateBinding>()
                        val model = getModel<ImageCateBean>()
                        binding.tvName.text = model.category_name
                        // A row is white unless its id equals the current category_id filter. The
                        // null check means no row is highlighted when no filter is set.
                        if (fragment.mParams.category_id == null || fragment.mParams.category_id != model.id) {
                            binding.viewContent.setBackgroundColor(ColorUtils.getColor(R.color.white))
                        } else {
                            binding.viewContent.setBackgroundColor(ColorUtils.getColor(R.color.color_f4f5f6))
                        }
                        // Tapping a row gives the category header its selected style and restyles
                        // tvAllNumber, then stores the filter, reloads the list and closes the
                        // popup.
                        binding.viewContent.setOnClickListener {
                            fragment.mBinding.tvCate.text = model.category_name
                            fragment.mBinding.viewCate.setBackgroundResource(R.drawable.bg_status_black_select)
                            fragment.mBinding.tvCate.setTextColor(ColorUtils.getColor(R.color.white))
                            fragment.mSelectedCate = true
                            fragment.mBinding.ivCateArrow.setImageResource(R.drawable.ddm_ic_arrow_down_white)
                            fragment.mBinding.tvAllNumber.setTextColor(ColorUtils.getColor(R.color.text_color))
                            fragment.mBinding.tvAllNumber.setBackgroundResource(R.drawable.bg_f4f5f6_corner8_rect)
                            // category_id must be set before refreshImageList so that the reload
                            // uses the new filter.
                            fragment.mParams.category_id = model.id
                            fragment.refreshImageList()
                            dismiss()
                        }
                    }

                }.models =
                    model.cateList?.filter { it.prev_category_id != 0L }
            }
    }
}
