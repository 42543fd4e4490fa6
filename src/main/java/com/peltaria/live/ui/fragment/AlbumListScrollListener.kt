/*
 * Shows or hides the fragment's ivBackTop view on each scroll event by comparing the grid's last
 * visible item position with 18. The fragment's isSecondPageReached flag holds the current state,
 * so showImage and hideImage each run only once per crossing.
 */
package com.peltaria.live.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils

class AlbumListScrollListener(
    private val layoutManager: GridLayoutManager,
    private val fragment: AlbumListFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        LogUtils.i("firstVisibleItem--", lastVisibleItemPosition)

        // Example: reaching position 18 sets the flag and shows the view; scrolling back to 17
        // clears the flag and hides it.
        if (!fragment.isSecondPageReached && lastVisibleItemPosition >= 18) {
            // 页面达到第二页，显示ivBackTop
            fragment.isSecondPageReached = true
            val view = fragment.mBinding.ivBackTop
            fragment.showImage(view)
        } else if (fragment.isSecondPageReached && lastVisibleItemPosition < 18) {
            // 页面不再达到第二页，隐藏ivBackTop
            fragment.isSecondPageReached = false
            val view = fragment.mBinding.ivBackTop
            fragment.hideImage(view)
        }
    }
}
