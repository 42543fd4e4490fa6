/*
 * Shows a QR-code camera scanner built on a ZXing-based scanning activity. It hands decoded text
 * back both as an activity result and through a static callback that callers set before launching.
 * The "type" extra read in onCreate decides how a tap on the code view behaves. A coroutine scope
 * tied to this activity fetches an app name for the hint text and is cancelled in onDestroy.
 */
package com.peltaria.lib_common.ui.scan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.R
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.lib_network.utils.requestAsync
import com.peltaria.lib_network.utils.wrapperRequest
import com.drake.net.Net
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.view.viewfinderview.ViewfinderView
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class QRCodeScanActivity : BarcodeCameraScanActivity() {
    /**
     * Empty when the "type" extra is missing; only the value "home" changes how the code view tap
     * behaves.
     */
    private var mType: String = ""
    private var mFlash: Boolean = false
    /**
     * Main-thread scope owned by this activity; cancelling it in onDestroy stops the hint request
     * from updating views after the activity is gone.
     */
    private val mScope = MainScope()

    override fun onDestroy() {
        mScope.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = intent.extras?.getString("type")?:""
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.view_code).setOnClickListener {
            // In "home" mode the callback gets the literal string "home" instead of scanned text,
            // and finish runs 200 ms later on the timer's thread.
            if(mType == "home"){
                mScanResult?.invoke(mType)
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // Cancelling inside run lets the timer's background thread end after this
                        // single task.
                        timer.cancel()
                        finish()
                    }
                },200)
            } else {
                finish()
            }
        }
        findViewById<ViewfinderView>(R.id.viewfinderView).setFramePaddingTop(-180f)
        // The request runs on the IO dispatcher and only the TextView update switches to Main; any
        // failure is just logged, so the layout's default hint text stays.
        mScope.launch(Dispatchers.IO) {
            try {
                val data = requestAsync(getWeChatData()).await()
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_desc).text = getString(R.string.camera_scan_tips, data.app_name)
                }
            } catch (e: Exception) {
                LogUtils.d("QRCodeScanActivity", e)
            }
        }
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // playBeep true
        cameraScan.setPlayBeep(true)
    }

    override fun createAnalyzer(): Analyzer<Result> {
        val config = DecodeConfig()
        // Restricts decoding to QR codes and scans the whole preview frame.
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)
            .setFullAreaScan(true)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        return MultiFormatAnalyzer(config)
    }

    override fun getLayoutId(): Int = R.layout.activity_camera_scan

    companion object {
        /**
         * Static, so it outlives any single activity and is shared by every instance; it stays
         * null unless setScanResultCallBack was called first.
         */
        var mScanResult: ((String) -> Unit)? = null
        fun setScanResultCallBack(callable: (String) -> Unit) {
            mScanResult = callable
        }
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Stops frame analysis so later frames can't fire more results before finish takes effect.
        getCameraScan().setAnalyzeImage(false)
        Intent().apply {
            val resultStr = result.result.text
            putExtra(CameraScan.SCAN_RESULT, resultStr)
            // The callback sees the text before setResult and finish run.
            mScanResult?.invoke(resultStr)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    /**
     * Runs on every resource lookup and resets the configuration to defaults (for example font
     * scale 1), so system settings such as font size don't change this screen's layout.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * Uses the first camera that reports a flash unit, which may not be the camera showing the
     * preview; any camera error is only printed.
     */
    fun toggleFlashlight(context: Context, isOn: Boolean) {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // 获取所有摄像头 ID
            val cameraIds = cameraManager.cameraIdList
            // 遍历所有摄像头
            val cameraId = cameraIds.firstOrNull { id ->
                val characteristics = cameraManager.getCameraCharacteristics(id)
                // A camera that doesn't report this key counts as having no flash.
                val flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
                flashAvailable
            }
            cameraId?.let {
                // 使用找到的摄像头 ID 设置手电筒模式
                cameraManager.setTorchMode(it, isOn)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a GET request to the app-info endpoint; onCreate calls it with the default null tag.
     */
    fun getWeChatData(tag: Any? = null): NetRequestWrapper<WeChatData> {
        return Net.get("/cloudapi/album_live/lai_pai/customer_source/get_wechat_app_info", tag) {}.wrapperRequest()
    }

}
