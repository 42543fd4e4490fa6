/*
 * Opens live work for one album passed in as a serialized Album. onCreate either shows
 * LiveFragment at once or first shows AlbumConfigDialogFragment and swaps LiveFragment in once a
 * config comes back. On both paths an isDjiMode config hands off to DroneModeEntry and finishes
 * this activity when that entry opens. LiveFragment and the config fragment share the
 * live_fragment container, while LivePreviewEvent posts on the event bus show or remove a
 * LivePreviewListFragment in live_detail_fragment. The window keeps the screen on.
 */
package com.peltaria.live.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.VibrateUtils
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.ActivityViewBindingDelegate
import com.peltaria.lib_common.utils.reactContext
import com.peltaria.lib_common.utils.sendEventToJS
import com.peltaria.lib_network.model.Album
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.LivePreviewEvent
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.databinding.ActivityLiveBinding
import com.peltaria.live.drone.DroneModeEntry
import com.peltaria.live.ui.fragment.AlbumConfigDialogFragment
import com.peltaria.live.ui.fragment.LiveFragment
import com.peltaria.live.ui.fragment.LivePreviewListFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveActivity : BaseActivity(R.layout.activity_live) {
    private val mBinding: ActivityLiveBinding by ActivityViewBindingDelegate(ActivityLiveBinding::class.java, this)
    private lateinit var mAlbum: Album
    /**
     * Lazy, so it is built only after onCreate has assigned mAlbum; touching it earlier would read
     * the uninitialized lateinit.
     */
    private val albumConfigFragment by lazy {
        AlbumConfigDialogFragment.newInstance(mAlbum, false, false, false, true)
    }
    private var goToLiveDirect: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerEventBus()

        requestNotify()

        // The cast requires KEY_ALBUM_INFO to hold an Album, as start puts it; a missing extra
        // makes this throw.
        mAlbum = intent.getSerializableExtra(KEY_ALBUM_INFO) as Album
        goToLiveDirect = intent.getBooleanExtra(KEY_GO_TO_LIVE_DIRECT, false)
        if (goToLiveDirect) {
            // A drone album's upload page is LiveUploadActivity.
            if (AlbumKVConfig.getAlbumConfig(mAlbum.encAlbumId)?.isDjiMode == true && DroneModeEntry.open(this, mAlbum)) {
                finish()
                return
            }
            FragmentUtils.replace(supportFragmentManager, LiveFragment.newInstance(mAlbum), R.id.live_fragment)
        } else {
            // The listener gets the albumInfo handed back by the config fragment, and that Album,
            // not mAlbum, goes to the drone entry or LiveFragment; a false from
            // DroneModeEntry.open also falls through to LiveFragment.
            albumConfigFragment.setOnConfigChangedListener(object : AlbumConfigDialogFragment.OnConfigChangedListener {
                override fun onConfigChanged(newConfig: AlbumConfig, albumInfo: Album) {
                    if (newConfig.isDjiMode && DroneModeEntry.open(this@LiveActivity, albumInfo)) {
                        finish()
                        return
                    }
                    FragmentUtils.replace(supportFragmentManager, LiveFragment.newInstance(albumInfo), R.id.live_fragment)
                }
            })
            FragmentUtils.replace(supportFragmentManager, albumConfigFragment, R.id.live_fragment)
        }
        // When reactContext is null, no pullLogs event is sent.
        reactContext?.sendEventToJS("pullLogs", "进入直播页面")

        BarUtils.setStatusBarLightMode(this@LiveActivity, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Each touch-down anywhere in the window cancels any running vibration before normal dispatch;
     * other actions pass straight through.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN)
            VibrateUtils.cancel()
        return super.dispatchTouchEvent(ev)
    }


    /**
     * The last LivePreviewListFragment shown. Each show event replaces it with a new instance, and
     * a hide event removes this one.
     */
    private var mLivePreviewListFragment: Fragment? = null

    /**
     * A show event builds a fresh list at event.position and makes the detail container visible. A
     * hide event collapses it with GONE and removes the fragment only if one was ever shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadCameraEvent(event: LivePreviewEvent) {
        if (event.show) {
            mLivePreviewListFragment = LivePreviewListFragment.newInstance(event.position)
            mBinding.liveDetailFragment.visibility = View.VISIBLE
            FragmentUtils.replace(supportFragmentManager, mLivePreviewListFragment!!, R.id.live_detail_fragment)
        } else {
            mBinding.liveDetailFragment.visibility = View.GONE
            if (null != mLivePreviewListFragment)
                FragmentUtils.remove(mLivePreviewListFragment!!)
        }
    }

    private fun requestNotify() {
        // The runtime notification permission exists only from API 33 (TIRAMISU), so older devices
        // skip the prompt, as do devices where it is already granted. The dialog explains first,
        // and only its positive button triggers the system request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            BaseAlertDialog.newInstance().setMessage(R.string.common_permission_msg_tips)
                .setPositive(R.string.allow) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1001,
                    )
                }.setNegative(R.string.prohibit) {
                }.show(supportFragmentManager, "tips_dialog")
        }
    }

    companion object {
        private const val KEY_ALBUM_INFO = "KEY_ALBUM_INFO"
        private const val KEY_GO_TO_LIVE_DIRECT = "KEY_GO_TO_LIVE_DIRECT"

        fun start(albumInfo: Album, goToLiveDirect: Boolean = false) {
            val intent = Intent().apply {
                setClass(Utils.getApp(), LiveActivity::class.java)
                putExtra(KEY_ALBUM_INFO, albumInfo)
                putExtra(KEY_GO_TO_LIVE_DIRECT, goToLiveDirect)
                // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-activity context.
                // CLEAR_TOP closes anything above an existing LiveActivity in its task, so the
                // stack does not end up with a second copy on top.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            ActivityUtils.startActivity(intent)
        }

    }
}
