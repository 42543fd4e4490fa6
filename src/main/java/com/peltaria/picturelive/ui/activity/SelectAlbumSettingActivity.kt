/*
 * Hosts a CreateSelectAlbumFragment for one album in a full-screen activity with a transparent
 * status bar. Callers launch it through start(albumId), which puts the id into the intent.
 * onCreate reads the id back and hands it, together with true, to the fragment. A tap on the empty
 * view closes the activity.
 */
package com.peltaria.picturelive.ui.activity

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_common.ui.viewbinding.ActivityViewBindingDelegate
import com.peltaria.picturelive.R
import com.peltaria.picturelive.databinding.ActivitySelectAlbumSettingBinding
import com.peltaria.picturelive.ui.fragment.CreateSelectAlbumFragment

/**
 * 精选相册设置
 */
class SelectAlbumSettingActivity : BaseActivity(R.layout.activity_select_album_setting) {

    private val mBinding: ActivitySelectAlbumSettingBinding by ActivityViewBindingDelegate(
        ActivitySelectAlbumSettingBinding::class.java,
        this
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        // A missing extra falls back to an empty string, so the fragment always receives a
        // non-null id.
        val albumId = intent.getStringExtra(KEY_ALBUM_ID) ?: ""
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of not restoring it later.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, CreateSelectAlbumFragment(true, albumId))
            .commitAllowingStateLoss()
        mBinding.viewEmpty.setOnClickListener {
            finish()
        }
    }

    companion object {
        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"

        fun start(albumId: String) {
            ActivityUtils.startActivity(Intent().apply {
                // Utils.getApp() supplies the application context, so callers of start need no
                // context of their own.
                setClass(Utils.getApp(), SelectAlbumSettingActivity::class.java)
                putExtra(KEY_ALBUM_ID, albumId)
            })
        }
    }

}
