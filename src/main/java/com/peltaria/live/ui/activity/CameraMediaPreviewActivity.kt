/*
 * Shows one camera media item of an album inside a CameraMediaPreviewFragment. Callers go through
 * start, which packs the album id, the item id and three boolean options into intent extras.
 * onCreate reads them back under the same keys and passes them, plus a fixed true, to the fragment
 * it places in fragment_preview after making the status bar transparent.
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
import com.peltaria.live.ui.fragment.CameraMediaPreviewFragment

class CameraMediaPreviewActivity : BaseActivity(R.layout.activity_camera_media_preview) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.transparentStatusBar(this@CameraMediaPreviewActivity)

        // Both string extras are force-unwrapped, so opening this activity without start (or
        // without those two extras) throws NullPointerException here, while each boolean falls
        // back to false. The last fragment argument is always true from this screen.
        FragmentUtils.replace(
            supportFragmentManager,
            CameraMediaPreviewFragment.newInstance(
                intent.getStringExtra(KEY_ALBUM_ID)!!,
                intent.getStringExtra(KEY_PREVIEW_CAMERA_MEDIA_ID)!!,
                intent.getBooleanExtra(KEY_SUPPORT_SWITCH_VISIBILITY, false),
                intent.getBooleanExtra(KEY_SUPPORT_SELECT, false),
                intent.getBooleanExtra(KEY_FROM_HISTORY, false),
                true
            ), R.id.fragment_preview
        )
    }


    companion object {
        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"
        private const val KEY_PREVIEW_CAMERA_MEDIA_ID = "KEY_PREVIEW_CAMERA_MEDIA_ID"
        private const val KEY_FROM_HISTORY = "KEY_FROM_HISTORY"
        private const val KEY_SUPPORT_SWITCH_VISIBILITY = "KEY_SUPPORT_SWITCH_VISIBILITY"
        private const val KEY_SUPPORT_SELECT = "KEY_SUPPORT_SELECT"

        /**
         * The defaults match the false fallbacks read in onCreate, so leaving an option out and
         * never setting its extra behave the same.
         */
        fun start(
            albumId: String,
            previewObjectId: String,
            supportSwitchVisibility: Boolean = false,
            supportSelect: Boolean = false,
            fromHistory: Boolean = false
        ) {
            val intent = Intent().apply {
                setClass(Utils.getApp(), CameraMediaPreviewActivity::class.java)
                putExtra(KEY_ALBUM_ID, albumId)
                putExtra(KEY_PREVIEW_CAMERA_MEDIA_ID, previewObjectId)
                putExtra(KEY_SUPPORT_SWITCH_VISIBILITY, supportSwitchVisibility)
                putExtra(KEY_SUPPORT_SELECT, supportSelect)
                putExtra(KEY_FROM_HISTORY, fromHistory)
            }
            ActivityUtils.startActivity(intent)
        }

    }

}
