/*
 * Opens a WeChat mini program or shares a webpage through the WeChat Open SDK. launchMiniProgram
 * first shows a confirm dialog on the top activity and calls launchMini only when the user
 * confirms. launchMini picks the mini program build from the environment value that NetApiKVConfig
 * returns. shareWebpage wraps the link, title and description in a webpage message and sends it to
 * the scene given by type.
 */
package com.peltaria.lib_common.ui.wx

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.R
import com.peltaria.lib_common.config.NetApiKVConfig
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.facebook.react.bridge.ReactMethod
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

const val WX_APP_ID = "YOUR_WX_APP_ID"

const val WX_MINI_MORE_SETTING =
    "pages/authorizePhone/index?redirect=/pages/live/settings-list/index&album_id="

const val WX_MINI_PRICE = "/pages/price/index"
const val WX_MINI_COLLECTION =
    "pages/authorizePhone/index?redirect=/pages/gallery/collectionList/index"

/**
 * Does nothing when there is no top activity or it is not a FragmentActivity, because the dialog
 * needs its supportFragmentManager.
 */
fun launchMiniProgram(path: String = "/pages/albumList/index") {
    (ActivityUtils.getTopActivity() as? FragmentActivity)?.run {
        BaseAlertDialog.newInstance()
            .setMessage(R.string.common_jump_miniProgram)
            .setPositive(R.string.confirm) {
                launchMini(path)
            }
            .setNegative(R.string.cancel) {

            }
            .run { show(supportFragmentManager, "tips_dialog") }
    }
}

fun launchMini(path: String = "/pages/albumList/index") {
    val msgApi: IWXAPI = WXAPIFactory.createWXAPI(Utils.getApp(), WX_APP_ID)
    // Without WeChat installed, it shows a toast and sends no request.
    if (!msgApi.isWXAppInstalled) {
        ToastUtils.showLong(R.string.common_install_wx)
        return
    }

    val mainUseBean = NetApiKVConfig.getEnvConfig()
    val req = WXLaunchMiniProgram.Req()
    req.userName = "YOUR_MINI_PROGRAM_ID"     //小程序原始id（正式）
    req.path = path   //拉起的小程序页面的可带参路径
    req.miniprogramType =
        WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE //默认为0，MINIPROGRAM_TYPE_RELEASE  正式版:0，测试版:1，体验版:2
    // The value "dev" selects the test build, and "test" selects the preview build with the test
    // mini program id. Any other value keeps the release build.
    if (mainUseBean == "dev") {
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST  //正式版:0，测试版:1，体验版:2，develop版
    }

    if (mainUseBean == "test") {
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW  //正式版:0，测试版:1，体验版:2，test版
        req.userName = "YOUR_TEST_MINI_PROGRAM_ID"      //小程序原始id（测试）
    }
    msgApi.sendReq(req)
}

@ReactMethod
fun shareWebpage(data: ShareWxItem, type: Int) {//type 是目标场景，发送到会话(SendMessageToWX.Req.WXSceneSession)或者朋友圈(SendMessageToWX.Req.WXSceneTimeline)
    val webpage = WXWebpageObject()
    // The third argument, true, asks the SDK to check the app signature.
    val api = WXAPIFactory.createWXAPI(Utils.getApp(), WX_APP_ID, true)

    webpage.webpageUrl = data.webUrl
    val msg = WXMediaMessage(webpage)
    msg.title = data.title
    msg.description = data.description

    val req = SendMessageToWX.Req()
    // The transaction string tags the request so that the SDK response can be matched back to it.
    req.transaction = "webpage"
    req.message = msg
    req.scene = type
    api.sendReq(req)
}
