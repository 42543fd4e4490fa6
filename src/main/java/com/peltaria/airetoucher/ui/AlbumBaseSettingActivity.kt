/*
 * Hosts AlbumBaseSettingFragment. It copies the albumId and albumName intent extras into the
 * fragment's arguments under the same keys, then adds the fragment into fcv_root.
 */
package com.peltaria.airetoucher.ui

import android.os.Bundle

import com.blankj.utilcode.util.FragmentUtils
import com.peltaria.airetoucher.R
import com.peltaria.lib_common.ui.BaseActivity

class AlbumBaseSettingActivity : BaseActivity(R.layout.activity_base_fragment) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment and its arguments are built on every creation, but the fragment is only
        // added when there is no saved state.
        val fragment = AlbumBaseSettingFragment()
        val extras = Bundle().apply {
            // Each !! throws if its extra is missing, so the launcher must set both.
            intent.getStringExtra("albumId")!!.apply {
                putString("albumId", this)
            }
            intent.getStringExtra("albumName")!!.apply {
                putString("albumName", this)
            }
        }
        fragment.arguments = extras;
        // A recreated activity gets its setting fragment back from the fragment manager.
        if (savedInstanceState == null) FragmentUtils.add(supportFragmentManager, fragment, R.id.fcv_root)

    }

}
