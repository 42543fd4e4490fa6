/*
 * Completion callback for a category move: it posts an album list refresh event, reloads the
 * fragment through refresh, then shows the success toast.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.airetoucher.data.AlbumListRefreshEvent
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R

import org.greenrobot.eventbus.EventBus

internal class MoveDoneAction(
    private val fragment: ImageDetailFragment
) : () -> Unit {

    override fun invoke() {
        EventBus.getDefault().post(AlbumListRefreshEvent())
        fragment.refresh()
        toast(R.string.live_move_pic_success)
    }
}
