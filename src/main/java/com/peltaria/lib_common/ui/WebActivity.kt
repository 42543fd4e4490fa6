/*
 * Shows the page given by the webUrl extra inside an in-app WebView with JavaScript on. The title
 * bar's left button finishes the activity.
 */
package com.peltaria.lib_common.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebViewClient
import com.peltaria.lib_common.R
import com.peltaria.lib_common.databinding.ActivityWebviewBinding
import com.peltaria.lib_common.ui.viewbinding.ActivityViewBindingDelegate

/**
 * 网页页面（路由 /common/web_view_activity）：加载 webUrl 参数指向的网页，标题栏左键关闭页面
 */
class WebActivity : BaseActivity(R.layout.activity_webview) {

    /**
     * The binding comes from a delegate and is first used in onCreate, after super has set up the
     * layout.
     */
    private val mBinding by ActivityViewBindingDelegate(ActivityWebviewBinding::class.java, this)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.tbTitleBar.setLeftClickListener { finish() }
        // Pages that depend on scripts would not work without this.
        mBinding.webview.settings.javaScriptEnabled = true
        // Links open inside this page rather than in a browser.
        mBinding.webview.webViewClient = WebViewClient()
        // With no webUrl extra nothing is loaded and the WebView stays blank.
        intent.getStringExtra("webUrl")?.let { mBinding.webview.loadUrl(it) }
    }
}
