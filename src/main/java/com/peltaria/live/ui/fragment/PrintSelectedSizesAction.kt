/*
 * Receives the sizes the user picked and sends one print request for the fragment's current image
 * in those sizes.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.AlbumPrinterReq

internal class PrintSelectedSizesAction(
    private val fragment: ImageDetailFragment
) : (List<String>) -> Unit {

    override fun invoke(selectSizes: List<String>) {
        // The third PrintBean value is always 0. The fourth is 1 when tvViewFramed is selected,
        // else 0.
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
            selectSizes
        ).run(fragment::requestPrint)
    }
}
