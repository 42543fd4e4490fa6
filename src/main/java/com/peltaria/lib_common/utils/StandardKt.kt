/*
 * Small helpers shared across screens: toasts through ToastUtils, file-name rewriting, number
 * formatting, Glide loading into an ImageView, popup placement, and a bridge to React Native. The
 * image loaders call orientation only after Glide reports the resource ready, so any mirror or
 * rotation applies to the loaded picture and not to the placeholder. getReactContext reaches the
 * running React context through the Application. updateFailMessages uses that context to push a
 * record count to JavaScript from a background coroutine.
 */
@file:JvmName("StandardKt")

package com.peltaria.lib_common.utils

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.icu.text.DecimalFormat
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.peltaria.lib_common.R
import com.peltaria.lib_common.database.AppDatabase
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactContext

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Toast
 */
fun String.toast(
    gravity: Int = Gravity.CENTER,
    xOffset: Int = 0,
    yOffset: Int = 0,
    isLong: Boolean = false
) {
    // The gravity and offsets are set on ToastUtils before show. isLong picks the long duration;
    // otherwise the short one is used.
    ToastUtils.make().setGravity(gravity, xOffset, yOffset).setDurationIsLong(isLong).show(this)
}


fun Int.toast(
    gravity: Int = Gravity.CENTER,
    xOffset: Int = 0,
    yOffset: Int = 0
) {
    // The resource id is resolved against the Application from Utils.getApp, so no Activity is
    // needed. An unknown id makes getString throw. This form has no long-duration option.
    ToastUtils.make().setGravity(gravity, xOffset, yOffset).show(Utils.getApp().getString(this))
}

/** Toast of a string resource, in the call form the screens use: `toast(R.string.x)`. */
fun toast(resId: Int) = resId.toast()

/** Toast of a text, in the call form the screens use: `toast("…")`. */
fun toast(text: String) = text.toast()

/**
 * Appends the current time in milliseconds before the last extension, so repeated names stay
 * distinct: "photo.jpg" becomes "photo_<millis>.jpg", "a.b.jpg" becomes "a.b_<millis>.jpg", and a
 * name with no dot such as "notes" becomes "notes_<millis>".
 */
fun String.modifyFileName(): String {

    // 获取当前时间的时间戳（以毫秒为单位）
    val timestamp = System.currentTimeMillis()
    // 检查文件名中是否包含点号（".")

    // 将点号前面的部分和点号后面的部分分开
    val newFileName = this.lastIndexOf(".").let { index ->
        if (index != -1) {
            // With a leading dot, as in ".env", the index is 0, the stem is empty and the result
            // is "_<millis>.env".
            val nameWithoutExtension = this.substring(0, index)
            val extension = this.substring(index)
            // 修改文件名，添加时间戳
            "${nameWithoutExtension}_$timestamp$extension"
        } else {
            // 处理没有后缀名的情况
            this + "_" + timestamp
        }
    }
    return newFileName
}

/**
 * Shortens the part before the first dot for display. A stem longer than 12 characters keeps its
 * first and last 6 around "...", so "abcdefghijklmnop.jpg" becomes "abcdef...klmnop.jpg". Only the
 * segment right after the first dot is kept as the extension.
 */
fun String.displayFileName(): String {
    try {
        val parts = this.split(".")
        var file = parts[0]
        if (file.length > 12) {
            file = file.substring(0, 6) + "..." + file.substring(file.length - 6, file.length)
        }
        // A name without a dot has no parts[1], so the index error is caught below and the input
        // comes back unchanged.
        return file + "." + parts[1]
    } catch (e: Exception) {
        return this
    }

}

fun Double.formatString(): String {
    // Uses the ICU DecimalFormat with the default pattern of the default locale, so the grouping
    // and decimal separators follow that locale.
    return DecimalFormat().format(this)
}

/**
 * True when the float has no fractional part, judged from its text. For 3.0f the text is "3.0",
 * the digits after the dot parse to 0 and the result is true; 3.5f gives 5 and false. Digits that
 * do not parse as an Int count as 0, and text without a dot counts as whole.
 */
val Float.isInt
    get() = this.toString().split(".").let {
        val size = it.size
        var intNum = 0
        if (size > 1) {
            intNum = it[1].toIntOrNull() ?:0
            intNum == 0
        } else {
            true
        }
    }

fun getReactContext(): ReactContext? {
    val context: Application = Utils.getApp()
    // The Application must implement ReactApplication, otherwise this cast throws
    // ClassCastException.
    val reactApp: ReactApplication = context as ReactApplication
    // Returns null while the instance manager has no current React context.
    return reactApp.reactNativeHost.reactInstanceManager.currentReactContext
}

/**
 * Same as [ReactContext.sendEventToJS], with the context passed first.
 */
fun sendEventToJS(context: ReactContext, eventName: String, params: Any? = null) {
    context.sendEventToJS(eventName, params)
}

/**
 * Scale and rotation are reset first, so values from an earlier call do not persist. Each case
 * then sets the properties it lists.
 */
fun ImageView.orientation(orientation: Int) {
    scaleX = 1f
    scaleY = 1f
    rotation = 0f
    // Value 1, and any value outside 1 to 8, leaves the reset state. 2 mirrors horizontally and 4
    // mirrors vertically. 3, 6 and 8 rotate by -180, 90 and 270 degrees. 5 and 7 combine a
    // horizontal mirror with a rotation of -90 and -270 degrees.
    when(orientation){
        1-> {
            scaleX = 1f
            scaleY = 1f
            rotation = 0f
        }
        2->{
            scaleX = -1f
            scaleY = 1f
        }
        3->{
            rotation= -180f

        }
        4->{
            scaleX = 1f
            scaleY = -1f
        }
        5->{
            scaleX = -1f
            scaleY = 1f
            rotation= -90f
        }
        6->{
            rotation = 90f
        }
        7->{
            scaleX = -1f
            scaleY = 1f
            rotation = -270f
        }
        8->{
            rotation = 270f
        }
        else->{
            scaleX = 1f
            scaleY = 1f
            rotation = 0f
        }
    }
}

/**
 * Loads url with a placeholder and reports success or failure through callable. The orientation
 * transform is set in onResourceReady, so while the placeholder shows, the view keeps whatever
 * scale and rotation it already had.
 */
fun ImageView.disPlayByOrientation(
    context: Context,
    url: String,
    orientation: Int = 1,
    callable: ((Boolean) -> Unit) ? = null
) {
    Glide.with(context)
        .load(url)
        .placeholder(R.drawable.ic_photo_placer)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                callable?.invoke(false)
                // Returning false lets Glide still pass the failure on to the target after the
                // callback has run.
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                this@disPlayByOrientation.orientation(orientation)
                callable?.invoke(true)
                // Returning false lets Glide still set the drawable into this view after the
                // transform is applied.
                return false
            }
        })
        .into(this)
}

/**
 * Same flow as disPlayByOrientation, but center-cropped with corners rounded to 4 dp (passed
 * through dp2Px) and without a result callback.
 */
fun ImageView.disPlayByOrientationCorners(context: Context, url: String, orientation: Int = 1) {
    val requestOptions = RequestOptions()
        .transform(CenterCrop(), RoundedCorners(dp2Px(4f)))
    Glide.with(context)
        .load(url).apply(requestOptions)
        .placeholder(R.drawable.ic_photo_placer)
        .listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                this@disPlayByOrientationCorners.orientation(orientation)
                return false
            }

            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        })
        .into(this)
}

/**
 * Only a cornerPx above 0 adds the center crop and rounded corners; 0 or a negative value loads
 * without those transforms. callable receives true on success and false on failure. No orientation
 * transform is applied here.
 */
fun ImageView.display(context: Context, url: String, cornerPx: Int = 0,callable: ((Boolean) -> Unit) ? = null) {


    Glide.with(context)
        .load(url)
        .placeholder(R.drawable.ic_photo_placer).let {
            if (cornerPx > 0) {
                val requestOptions = RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(cornerPx))
                return@let it.apply(requestOptions)
            }
            it
        }.listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
            callable?.invoke( true)
                return false
            }

            override fun onLoadFailed(
                e: GlideException?, model: Any?,
                target: Target<Drawable>, isFirstResource: Boolean
            ): Boolean {
                callable?.invoke( false)
                return false
            }
        })
        .into(this)
}

fun String.convertChineseFile(): String {
    // Compares in lowercase under Locale.ROOT so the result does not depend on the device
    // language. Four folder names map to fixed Chinese labels. Any other name is returned
    // lowercased, so "DCIM" becomes "dcim".
    return this.lowercase(Locale.ROOT).let {
        if (it == "weixin") {
            return@let "微信"
        } else if (it == "screenshots") {
            return@let "截屏"
        } else if (it == "camera") {
            return@let "相机"
        } else if (it == "download") {
            return@let "下载"
        }
        return@let it
    }
}

 /**
  * Shows popupWindow under anchor when it fits on screen, otherwise just above it. Example: screen
  * height 2000, anchor top 1700 and height 100 give a bottom of 1800 and 200 pixels of space. A
  * popup measuring 300 does not fit, so it is shown at y = 1700 - 300 = 1400, aligned with the
  * anchor's left edge.
  */
 fun showPopupAboveOrBelow(anchor: View, popupWindow: PopupWindow) {
    // 获取弹出窗口的内容视图
    val contentView = popupWindow.contentView
    // Measuring with UNSPECIFIED gives the content's natural height, which is needed before the
    // window is shown.
    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    val popupHeight = contentView.measuredHeight

    // 获取锚点视图的位置信息
    val location = IntArray(2)
    anchor.getLocationOnScreen(location)
    val anchorViewLeft = location[0]
    val anchorViewTop = location[1]
    val anchorViewBottom = anchorViewTop + anchor.height
    val screenHeight = anchor.context.resources.displayMetrics.heightPixels
    // 检查弹出窗口是否能显示在下方
    val spaceBelow = screenHeight - anchorViewBottom
    if (spaceBelow < popupHeight) {
        // 下方空间不足，显示在上方
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorViewLeft, anchorViewTop - popupHeight)
    } else {
        // 弹出窗口显示在下方
        popupWindow.showAsDropDown(anchor)
    }
}
fun updateFailMessages() {
    // The coroutine runs on Dispatchers.IO in a new scope that nothing cancels. It reads every
    // record from uploadFailedRecordDao and sends their count as a string under the "failMessages"
    // event. If there is no React context, the event is dropped.
    CoroutineScope(Dispatchers.IO).launch {
        val messageFailedDao = AppDatabase.getDatabase(Utils.getApp()).uploadFailedRecordDao()
        val failMessages = messageFailedDao.getAllRecord()
        val failMessagesCount = failMessages.size
        getReactContext()?.sendEventToJS("failMessages", failMessagesCount.toString())
    }
}
