/*
 * Hosts AiLiveConfigFragment for one album. Callers use start(albumId), which puts the id into an
 * intent extra. onCreate reads the id back and adds a fragment built from it into fcv_root.
 */
package com.peltaria.airetoucher.ui

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.viewmodel.AiRetoucherConfigViewModel
import com.peltaria.lib_common.ui.BaseActivity

class AiLiveConfigActivity : BaseActivity(R.layout.activity_ai_live_config) {

    lateinit var mAiRetoucherConfigViewModel: AiRetoucherConfigViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the activity is launched without this extra, so it must be opened
        // through start.
        val albumId = intent.getStringExtra(KEY_ALBUM_ID)!!
        // A recreated activity gets its config fragment back from the fragment manager.
        if (savedInstanceState == null) FragmentUtils.add(
            supportFragmentManager,
            AiLiveConfigFragment.newInstance(albumId), R.id.fcv_root
        );

    }

    companion object {
        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"

        /**
         * Needs no caller context, because the intent targets the application context from
         * Utils.getApp().
         */
        fun start(albumId: String) {
            val intent = Intent().apply {
                setClass(Utils.getApp(), AiLiveConfigActivity::class.java)
                putExtra(KEY_ALBUM_ID, albumId)
            }
            ActivityUtils.startActivity(intent)
        }
    }


}
