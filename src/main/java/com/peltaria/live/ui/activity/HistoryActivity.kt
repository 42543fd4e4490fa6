/*
 * Hosts a HistoryListFragment for one album. start puts the album id into the intent, and onCreate
 * makes the status and navigation bars transparent, then hands that id to the fragment placed in
 * fcv_root.
 */
package com.peltaria.live.ui.activity

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.live.R
import com.peltaria.live.ui.fragment.HistoryListFragment

class HistoryActivity : BaseActivity(R.layout.activity_history) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.transparentStatusBar(this@HistoryActivity)
        BarUtils.transparentNavBar(this@HistoryActivity)

        FragmentUtils.replace(
            supportFragmentManager,
            HistoryListFragment.newInstance(intent.getStringExtra(KEY_ALBUM_ID)!!),
            R.id.fcv_root
        )
    }


    companion object {
        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"

        fun start(albumId: String) {
            val intent = Intent().apply {
                setClass(Utils.getApp(), HistoryActivity::class.java)
                putExtra(KEY_ALBUM_ID, albumId)
            }
            ActivityUtils.startActivity(intent)
        }

    }

}
