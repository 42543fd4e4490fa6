/*
 * Shows a LiveUploadFragment for the Album passed in the intent and ties the screen to a
 * low-battery alert gate taken from DroneLowBatterySessionRegistry under a per-screen token. The
 * token is saved and restored across recreation, so a recreated activity asks the registry for the
 * same key, and the token is released only when the activity really finishes.
 * DroneLatestThumbnailStore is reset on first creation and on each new intent, and the screen is
 * kept on while the activity is visible.
 */
package com.peltaria.live.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.blankj.utilcode.util.FragmentUtils
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_network.model.Album
import com.peltaria.live.R
import com.peltaria.live.data.drone.DroneLatestThumbnailStore
import com.peltaria.live.ui.DroneLowBatteryAlertGate
import com.peltaria.live.ui.DroneLowBatterySessionRegistry
import com.peltaria.live.ui.fragment.LiveUploadFragment
import java.util.UUID

class LiveUploadActivity : BaseActivity(R.layout.activity_live_upload) {
    private val KEY_ALBUM_INFO = "KEY_ALBUM_INFO"
    private val KEY_LOW_BATTERY_SESSION_TOKEN = "KEY_LOW_BATTERY_SESSION_TOKEN"

    internal lateinit var droneLowBatterySessionToken: String
    internal lateinit var droneLowBatteryAlertGate: DroneLowBatteryAlertGate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new UUID is made only when there is no saved token, so a rotation keeps the same
        // registry key.
        droneLowBatterySessionToken =
            savedInstanceState?.getString(KEY_LOW_BATTERY_SESSION_TOKEN) ?: UUID.randomUUID().toString()
        droneLowBatteryAlertGate = DroneLowBatterySessionRegistry.acquire(droneLowBatterySessionToken)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            DroneLatestThumbnailStore.reset()
            // The cast throws if the extra is missing or not an Album; start() puts it under the
            // same key string.
            val albumBean = intent.getSerializableExtra(KEY_ALBUM_INFO) as Album
            FragmentUtils.replace(
                supportFragmentManager,
                LiveUploadFragment.newInstance(albumBean),
                R.id.live_upload_fragment_container
            )
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_LOW_BATTERY_SESSION_TOKEN, droneLowBatterySessionToken)
        super.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        DroneLatestThumbnailStore.reset()
    }

    companion object {
        fun start(activity: Activity, albumBean: Album) {
            activity.startActivity(
                Intent(activity, LiveUploadActivity::class.java)
                    .putExtra("KEY_ALBUM_INFO", albumBean)
            )
        }
    }

    override fun onDestroy() {
        // A configuration change destroys without finishing, and the next instance reuses the
        // saved token, so releasing it then would drop the gate that instance acquires.
        if (isFinishing) {
            DroneLowBatterySessionRegistry.release(droneLowBatterySessionToken)
        }
        super.onDestroy()
    }
}
