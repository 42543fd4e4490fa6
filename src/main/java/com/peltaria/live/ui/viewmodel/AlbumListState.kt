/*
 * Immutable Mavericks screen state holding a loading flag plus nullable category list, photo frame
 * config and give-history result.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.live.bean.AlbumGiveHistoryRes
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.bean.PhotoFrameConfig

/**
 * Every field has a default, so the initial state can be built with no arguments; the nullable
 * fields stay null until a copy sets them.
 */
data class AlbumListState(val showLoading: Boolean = false,
                          val cateList: List<ImageCateBean>? = null,
                          val photoFrameConfig: PhotoFrameConfig? = null,
                          val giveHistoryRes: AlbumGiveHistoryRes? = null
) : MavericksState
