/*
 * Hosts the album income fragment for one album. start puts the album into the intent under
 * KEY_ALBUM_INFO. onCreate copies it into a bundle under the same key, sets that bundle as the
 * fragment's arguments, and then places the fragment in the root container.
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
import com.peltaria.live.ui.fragment.AlbumIncomeFragment

class AlbumIncomeActivity: BaseActivity(R.layout.layout_fragment_container) {

    companion object {

        const val KEY_ALBUM_INFO = "KEY_ALBUM_INFO"

        fun start(albumInfo: Album) {
            val intent = Intent()
            intent.setClass(Utils.getApp(), AlbumIncomeActivity::class.java)
            intent.putExtra(KEY_ALBUM_INFO, albumInfo)
            ActivityUtils.startActivity(intent)
        }
    }

    private val mAlbumIncomeFragment by lazy {
        AlbumIncomeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val albumInfo = intent.getSerializableExtra(KEY_ALBUM_INFO) as Album
        val bundle = Bundle()
        bundle.putSerializable(KEY_ALBUM_INFO,albumInfo)
        // Arguments are set before the fragment is added, because they cannot be replaced after
        // its state has been saved.
        mAlbumIncomeFragment.arguments = bundle
        FragmentUtils.replace(
            supportFragmentManager,
            mAlbumIncomeFragment,
            R.id.fcv_root
        )
    }
}
