/*
 * Handles a tap on an album list row. In multiple-selection mode it flips the row's selection,
 * redraws that row and refreshes the fragment's buttons. Otherwise it opens the image detail
 * screen at the tapped position.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.ui.activity.AlbumImageDetailActivity
import com.peltaria.live.ui.activity.AlbumManagerActivity
import com.drake.brv.BindingAdapter

internal class AlbumListItemClickListener(
    private val fragment: AlbumListFragment,
    private val adapter: BindingAdapter
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {

    override fun invoke(
        holder: BindingAdapter.BindingViewHolder,
        index: Int
    ) {
        //根据不同的模式处理点击事件
        val item = holder.getModel<ImageManagerListBean>()
        if (fragment.mIsMultiple) {//如果是选择模式
            // A null selection counts as unselected, so null or false becomes true and true
            // becomes false.
            item.isSelected = item.isSelected == null || !(item.isSelected ?: false)
            adapter.notifyItemChanged(holder.modelPosition)
            fragment.updateSelectBtnStatus()
            fragment.updateBottomBtnStatus()
        } else {
            // The list is handed over through a static field before start, so it must be set
            // first; mAlbum must be non-null or the !! throws.
            AlbumManagerActivity.mAlbumList = fragment.mList
            AlbumImageDetailActivity.start(
                holder.modelPosition, fragment.mAlbum!!
            )
        }
    }

}
