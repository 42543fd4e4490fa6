/*
 * Shows the list of failed upload records: start launches the activity with no extras, and
 * onCreate places an UploadFailRecordFragment into fragment_list.
 */
package com.peltaria.live.ui.activity

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.live.R
import com.peltaria.live.ui.fragment.UploadFailRecordFragment

class UploadFailRecordActivity : BaseActivity(R.layout.activity_fail_record) {
    /**
     * Lazy, so the fragment is first created when onCreate uses it, and each activity instance
     * gets its own.
     */
    private val mListFragment: UploadFailRecordFragment by lazy {
        UploadFailRecordFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentUtils.replace(supportFragmentManager, mListFragment, R.id.fragment_list)
    }

    companion object {
        fun start() {
            val intent = Intent()
            intent.setClass(Utils.getApp(), UploadFailRecordActivity::class.java)
            ActivityUtils.startActivity(intent)
        }
    }

}
