/*
 * Decides how to print the current image from the sizes on offer. Exactly one size prints straight
 * away. Any other count opens SelectPrinterSizeDialog, whose callback, PrintSelectedSizesAction,
 * then builds the same request with the sizes picked.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.AlbumPrinterReq
import com.peltaria.live.ui.dialog.SelectPrinterSizeDialog

internal class PrintSizesAction(
    private val fragment: ImageDetailFragment
) : (List<String>) -> Unit {

    override fun invoke(sizes: List<String>) {
        // An empty list also takes the dialog branch, since only a size of 1 skips it.
        if (sizes.size == 1) {
            // This request is built the same way as in PrintSelectedSizesAction, so a change to
            // its shape belongs in both places.
            AlbumPrinterReq(
                fragment.mAlbum.encAlbumId,
                listOf(
                    AlbumPrinterReq.PrintBean(
                        fragment.mImageManagerListBean.content_name,
                        fragment.mImageManagerListBean.uidpk,
                        0,
                        if (fragment.mBinding.tvViewFramed.isSelected) 1 else 0,
                    )
                ),
                sizes
            ).run(fragment::requestPrint)
        } else {
            SelectPrinterSizeDialog.newInstance(
                sizes
            ).apply {
                // The dialog's choice is passed to PrintSelectedSizesAction rather than printed
                // here.
                setSelectCallBack(PrintSelectedSizesAction(fragment))
            }.show(fragment.childFragmentManager, "SelectPrinterSizeDialog")
        }
    }
}
