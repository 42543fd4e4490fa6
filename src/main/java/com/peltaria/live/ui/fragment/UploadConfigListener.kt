/*
 * Creates a listener that, when the album config dialog reports a change, stores the config under
 * the album id and opens the upload page.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.Album
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.ui.activity.LiveActivity

/**
 * 保存相册配置后跳转上传页面
 */
internal fun AlbumListFragment.uploadConfigListener(album: Album) =
    object : AlbumConfigDialogFragment.OnConfigChangedListener {
        override fun onConfigChanged(newConfig: AlbumConfig) {
            AlbumKVConfig.putAlbumConfig(album.encAlbumId, newConfig)
            LiveActivity.start(album, true)
            // The flag is set only after the config is saved and the page is started.
            mUploadTag = true
        }
    }
