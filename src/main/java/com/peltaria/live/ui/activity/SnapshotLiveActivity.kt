/*
 * Runs the snapshot live flow in R.id.live_fragment: a config fragment first, then the live
 * fragment once the config changes, with hasEnteredSnapshotLive recording which stage was reached
 * so recreation rebuilds the right one. From onStart until onDestroy, a coroutine sends a
 * heartbeat request every ten seconds, and once live is entered SnapshotLiveSessionSwitcher is
 * switched on at each start and off at destroy. SnapshotDroneModeEntry page-session calls and a
 * saved token bracket the screen's life. LivePreviewEvent posts from EventBus show or hide a
 * preview list overlay. When no React context exists, most setup is skipped.
 */
package com.peltaria.live.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.VibrateUtils
import com.peltaria.lib_common.printer.PrinterConnectionStatusProvider
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_common.ui.viewbinding.ActivityViewBindingDelegate
import com.peltaria.lib_common.utils.getReactContext
import com.peltaria.lib_common.utils.sendEventToJS
import com.peltaria.live.R
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.LivePreviewEvent
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.databinding.ActivityLiveBinding
import com.peltaria.live.drone.SnapshotDroneModeEntry
import com.peltaria.live.ui.fragment.SnapshotLiveConfigDialogFragment
import com.peltaria.live.ui.fragment.SnapshotLiveFragmentFragment
import com.peltaria.live.ui.fragment.SnapshotLivePreviewListFragment
import com.peltaria.live.utils.SnapshotLiveSessionSwitcher
import com.drake.net.Net
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SnapshotLiveActivity : BaseActivity(R.layout.activity_live) {
    private val KEY_GO_TO_LIVE_DIRECT = "KEY_GO_TO_LIVE_DIRECT"
    private val KEY_HAS_ENTERED_SNAPSHOT_LIVE = "KEY_HAS_ENTERED_SNAPSHOT_LIVE"
    private val KEY_DRONE_PAGE_SESSION_TOKEN = "KEY_DRONE_PAGE_SESSION_TOKEN"
    private val REQUEST_ID_SNAPSHOT_HEARTBEAT = "REQUEST_ID_SNAPSHOT_HEARTBEAT"
    private val SNAPSHOT_HEARTBEAT_INTERVAL_MS = 10_000L
    var goToLiveDirect: Boolean = false
    private val mBinding by ActivityViewBindingDelegate(ActivityLiveBinding::class.java, this)
    private var hasEnteredSnapshotLive = false
    private var heartbeatJob: Job? = null
    internal var dronePageSessionToken: String = ""
    private var mLivePreviewListFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goToLiveDirect = intent.getBooleanExtra(KEY_GO_TO_LIVE_DIRECT, false)
        // mSnapType lives in the companion, so every instance shares it and the last one created
        // sets it.
        mSnapType = intent.getStringExtra(KEY_SNAP_TYPE) ?: "snapshot"
        // The token is read before the early return below, so onSaveInstanceState always has one
        // to keep.
        dronePageSessionToken = savedInstanceState?.getString(KEY_DRONE_PAGE_SESSION_TOKEN) ?: UUID.randomUUID().toString()
        // With no React context this returns before EventBus registration, fragment setup and the
        // page session start.
        if (isReturningToMain()) {
            return
        }
        if (savedInstanceState == null) {
            // Only a fresh creation starts a page session; a recreated instance continues the one
            // it was already part of.
            SnapshotDroneModeEntry.startPageSession()
        }
        registerEventBus()
        SPUtils.getInstance().put("SP_SNAPSHOT_TYPE", mSnapType)
        val currentFragment = supportFragmentManager.findFragmentById(R.id.live_fragment)
        // The restored fragment outranks the saved flag: the live fragment means live was entered,
        // the config fragment means it was not, and only an empty container falls back to the
        // saved value.
        hasEnteredSnapshotLive = when (currentFragment) {
            is SnapshotLiveFragmentFragment -> true
            is SnapshotLiveConfigDialogFragment -> false
            else -> savedInstanceState?.getBoolean(KEY_HAS_ENTERED_SNAPSHOT_LIVE, false) ?: false
        }
        if (savedInstanceState == null) {
            if (goToLiveDirect) {
                showSnapshotLive()
            } else {
                showSnapshotConfig()
            }
        } else {
            // A restored config fragment has lost its anonymous listener, so it is rebound; an
            // empty container is rebuilt from the flag.
            when (currentFragment) {
                is SnapshotLiveConfigDialogFragment -> bindConfigChangedListener(currentFragment)
                null -> {
                    if (hasEnteredSnapshotLive) {
                        showSnapshotLive()
                    } else {
                        showSnapshotConfig()
                    }
                }
                else -> Unit
            }
        }
        // Sends a pullLogs event to the JS side whenever a React context is present.
        getReactContext()?.apply { sendEventToJS(this, "pullLogs", "进入直播页面") }
        BarUtils.setStatusBarLightMode(this, true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStart() {
        super.onStart()
        if (isReturningToMain()) {
            return
        }
        startHeartbeat()
        if (hasEnteredSnapshotLive) {
            // Runs on every start, including after rotation, which pairs with the switch-off in
            // onDestroy.
            SnapshotLiveSessionSwitcher.switch(true, mSnapType)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Skipping an empty token keeps restore from reading back an empty string.
        if (dronePageSessionToken.isNotEmpty()) {
            outState.putString(KEY_DRONE_PAGE_SESSION_TOKEN, dronePageSessionToken)
        }
        outState.putBoolean(KEY_HAS_ENTERED_SNAPSHOT_LIVE, hasEnteredSnapshotLive)
        super.onSaveInstanceState(outState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        SnapshotDroneModeEntry.startPageSession()
    }

    override fun onDestroy() {
        stopHeartbeat()
        val exitingToMain = isReturningToMain()
        // onDestroy also runs on configuration changes, so the session is switched off and then
        // back on by the new instance's onStart.
        if (!exitingToMain && hasEnteredSnapshotLive) {
            SnapshotLiveSessionSwitcher.switch(false, mSnapType)
        }
        // The page session is released only on a real finish, so a rotated instance keeps it.
        if (isFinishing && !isReturningToMain() && dronePageSessionToken.isNotEmpty()) {
            SnapshotDroneModeEntry.releasePageSession(dronePageSessionToken)
        }
        super.onDestroy()
    }

    private fun showSnapshotLive() {
        // The flag is set before the fragment swap so that a save right after records the live
        // stage.
        hasEnteredSnapshotLive = true
        FragmentUtils.replace(
            supportFragmentManager,
            SnapshotLiveFragmentFragment.newInstance(),
            R.id.live_fragment
        )
    }

    private fun showSnapshotConfig() {
        val fragment = SnapshotLiveConfigDialogFragment.newInstance(type = mSnapType)
        // The listener is bound before the fragment is added, so a config change made early still
        // moves to live.
        bindConfigChangedListener(fragment)
        FragmentUtils.replace(supportFragmentManager, fragment, R.id.live_fragment)
    }

    private fun bindConfigChangedListener(fragment: SnapshotLiveConfigDialogFragment) {
        fragment.setOnConfigChangedListener(object : SnapshotLiveConfigDialogFragment.OnConfigChangedListener {
            override fun onConfigChanged(newConfig: SnapshotLiveConfig) {
                showSnapshotLive()
            }
        })
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun startHeartbeat() {
        // onStart can run many times while the job is still alive; this keeps one loop at a time.
        if (heartbeatJob?.isActive == true) {
            return
        }
        // IO is used because execute() below blocks the thread until the response arrives.
        heartbeatJob = lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                // For the snapshot type no request is sent until a printer is connected; the loop
                // checks again every interval, while other types always send.
                if (mSnapType == "snapshot" && !isPrinterConnected()) {
                    delay(SNAPSHOT_HEARTBEAT_INTERVAL_MS)
                    continue
                }
                runCatching {
                    val request = LiveApi.heartbeatSnapshotSession(REQUEST_ID_SNAPSHOT_HEARTBEAT, mSnapType).request
                    // The request runs directly on its OkHttpClient, so the global request
                    // interceptor is applied here by hand.
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<String?>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        // The converted value is discarded; converting only turns a bad response
                        // into an exception, with cancellation and NetException passed through and
                        // anything else wrapped as ConvertException.
                        response.request.converter().onConvert<String>(typeOf<String?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                }.onFailure { error ->
                    if (isActive) {
                        LogUtils.e("snapshot heartbeat failed", error)
                    }
                }
                delay(SNAPSHOT_HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    /** BaseActivity sends the app back to its main screen when there is no React context. */
    private fun isReturningToMain(): Boolean = getReactContext() == null

    private fun isPrinterConnected(): Boolean {
        // If the application object does not implement PrinterConnectionStatusProvider this
        // returns false, so snapshot heartbeats never go out.
        return (applicationContext as? PrinterConnectionStatusProvider)
            ?.printerConnectionStatus
            ?.connected == true
    }

    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
        // Net.cancelId is also called with the heartbeat request id.
        Net.cancelId(REQUEST_ID_SNAPSHOT_HEARTBEAT)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            //震动取消
            VibrateUtils.cancel()
        }
        return super.dispatchTouchEvent(ev)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadCameraEvent(event: LivePreviewEvent) {
        if (event.show) {
            // A new fragment is made for each show, and the reference is kept so the hide branch
            // can remove it.
            mLivePreviewListFragment = SnapshotLivePreviewListFragment.newInstance(event.position)
            mBinding.liveDetailFragment.visibility = VISIBLE
            FragmentUtils.replace(
                supportFragmentManager,
                mLivePreviewListFragment!!,
                R.id.live_detail_fragment
            )
        } else {
            mBinding.liveDetailFragment.visibility = GONE
            // If no list was ever shown, the reference is null and only the container is hidden.
            mLivePreviewListFragment?.apply { FragmentUtils.remove(this) }
        }
    }

    companion object {
        const val KEY_SNAP_TYPE = "KEY_SNAP_TYPE"
        var mSnapType = "snapshot"
        fun start(goToLiveDirect: Boolean = false, type: String = "snapshot") {
            val intent =
                Intent().apply {
                    setClass(Utils.getApp(), SnapshotLiveActivity::class.java)
                    // These literals must match the private keys read in onCreate.
                    putExtra("KEY_GO_TO_LIVE_DIRECT", goToLiveDirect)
                    putExtra("KEY_SNAP_TYPE", type)
                    // NEW_TASK is needed because the intent is started from the application
                    // context, and CLEAR_TOP removes activities stacked above an existing
                    // instance.
                    flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            ActivityUtils.startActivity(intent)
        }
    }
}
