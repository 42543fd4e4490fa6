/*
 * Runs preset configuration on its own screen, reusing the live-config layout. start(albumId,
 * selectPreset) packs both ids into intent extras. onCreate wraps them in BaseArgs as Mavericks
 * arguments for a PresetConfigFragment placed in fcv_root.
 */
package com.peltaria.airetoucher.ui

import android.content.Intent
import android.os.Bundle

import com.airbnb.mvrx.asMavericksArgs
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.bean.BaseArgs
import com.peltaria.lib_common.ui.ImmersiveActivity

/**
 * 独立进行ai预设配置
 */
class PresetConfigActivity : ImmersiveActivity(R.layout.activity_ai_live_config) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity gets its config fragment back from the fragment manager.
        if (savedInstanceState == null) FragmentUtils.add(
            supportFragmentManager,
            PresetConfigFragment().apply {
                // BaseArgs takes the album id first and the preset id second. A missing extra
                // throws on !!, so the activity must be launched through start.
                arguments = BaseArgs(
                    intent.getStringExtra(KEY_ALBUM_ID)!!,
                    intent.getStringExtra(KEY_PRESET_ID)!!
                ).asMavericksArgs()
            }, R.id.fcv_root
        );

    }

    companion object {
        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"
        private const val KEY_PRESET_ID = "KEY_PRESET_ID"

        /**
         * selectPreset is stored under KEY_PRESET_ID and reaches the fragment as the second
         * BaseArgs value.
         */
        fun start(albumId: String, selectPreset: String) {
            val intent = Intent().apply {
                setClass(Utils.getApp(), PresetConfigActivity::class.java)
                putExtra(KEY_ALBUM_ID, albumId)
                putExtra(KEY_PRESET_ID, selectPreset)
            }
            ActivityUtils.startActivity(intent)
        }
    }


}
