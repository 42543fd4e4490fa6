/*
 * Opens the album list fragment for an album given to start. onCreate reads the album back from
 * the intent and stores its isLaiPai() result in mIsLaiPai. That field and mAlbumList sit in the
 * companion, so all instances share them and other classes can reach them.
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
import com.peltaria.live.ui.fragment.AlbumListFragment

class AlbumManagerActivity: BaseActivity(R.layout.activity_album_manager) {

    companion object {

        var mAlbumList: ArrayList<ImageManagerListBean> = ArrayList()

        private const val KEY_ALBUM_INFO = "KEY_ALBUM_INFO"

        fun start(
            albumInfo: Album
        ) {
            val intent = Intent()
            intent.setClass(Utils.getApp(), AlbumManagerActivity::class.java)
            intent.putExtra(KEY_ALBUM_INFO,albumInfo)
            ActivityUtils.startActivity(intent)
        }

        /**
         * Stays null until an instance's onCreate runs, then holds the value for the most recently
         * opened album.
         */
        var mIsLaiPai: Boolean? = null
    }

    private val mListFragment by lazy {
        AlbumListFragment()
    }

    private val mDetailFragment by lazy {
        AlbumDetailFragment()
    }

    var mAlbum: Album? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAlbum = intent.getSerializableExtra(KEY_ALBUM_INFO) as Album
        FragmentUtils.replace(supportFragmentManager,mListFragment,R.id.fragment_album_list)
        mIsLaiPai = mAlbum?.isLaiPai()

    }
}
