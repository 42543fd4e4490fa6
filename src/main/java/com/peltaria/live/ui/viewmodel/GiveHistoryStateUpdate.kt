/*
 * A reducer that returns a copy of the album list state with giveHistoryRes replaced by the held
 * data.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.AlbumGiveHistoryRes

/**
 * 用赠送记录更新相册列表状态
 *
 * */
class GiveHistoryStateUpdate(private val data: AlbumGiveHistoryRes) : (AlbumListState) -> AlbumListState {
    override fun invoke(state: AlbumListState): AlbumListState {
        return state.copy(giveHistoryRes = data)
    }
}
