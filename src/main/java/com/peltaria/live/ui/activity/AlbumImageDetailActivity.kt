/*
 * Shows the album detail fragment for an album and position given to start. start puts both into
 * the intent. onCreate reads them back into mAlbum and mPosition, then places the detail fragment
 * in the layout's list container.
 */
package com.peltaria.live.ui.activity

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_network.model.Album
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.ui.fragment.AlbumDetailFragment

class AlbumImageDetailActivity: BaseActivity(R.layout.activity_album_manager) {

    companion object {

        private const val KEY_ALBUM_LIST = "KEY_ALBUM_LIST"

        private const val KEY_ALBUM_POS = "KEY_ALBUM_POS"

        fun start(
            position: Int,
            album: Album
        ) {

            val intent = Intent()
            intent.setClass(Utils.getApp(), AlbumImageDetailActivity::class.java)
            intent.putExtra(KEY_ALBUM_POS, position)
            // The album goes in under a literal key that onCreate reads with the same string, and
            // it is read back as Serializable.
            intent.putExtra("key_album_album",album)
            ActivityUtils.startActivity(intent)
        }
    }

    var mList: ArrayList<ImageManagerListBean> = ArrayList()

    var mAlbum: Album = Album()

    var mPosition = 0

    private val mDetailFragment by lazy {
        AlbumDetailFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing, so this activity has to be opened through
        // start.
        mAlbum = intent.getSerializableExtra("key_album_album") as Album
        mPosition = intent.getIntExtra(KEY_ALBUM_POS,0)

        FragmentUtils.replace(supportFragmentManager,mDetailFragment,R.id.fragment_album_list)

    }
}
