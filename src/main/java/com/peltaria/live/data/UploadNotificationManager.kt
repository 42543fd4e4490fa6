/*
 * Posts a high-priority notification for a failed upload record. Its channel is created first. The
 * notification shows the photo's file name, the album name and the record time, and tapping it
 * opens the upload-failure list page.
 */
package com.peltaria.live.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.database.UploadFailedRecord
import com.peltaria.live.R
import com.peltaria.live.ui.activity.UploadFailRecordActivity

object UploadNotificationManager {

    fun showNotification(record: UploadFailedRecord) {
        val channelId = "upload_channel_id"
        val channelName = "上传通知"
        val importance = NotificationManager.IMPORTANCE_HIGH

        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = "用于上传任务失败显示"
        }

        val notificationManager =
            Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This runs on every call; registering a channel id that already exists is allowed and
        // does not create a second channel.
        notificationManager.createNotificationChannel(channel)

        // The seconds field "ss" is zero-padded, so 14:05:07 prints as 14:05:07.
        val date = TimeUtils.millis2String(record.recordTime, "yyyy年MM月dd日 HH:mm:ss")

        // 打开上传失败列表页面
        val intent = Intent(Utils.getApp(), UploadFailRecordActivity::class.java)
        // The intent carries no per-record data, so every notification opens the same list page.
        val pendingIntent = PendingIntent.getActivity(
            Utils.getApp(),
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Ongoing stops the user from swiping the notification away, and auto-cancel removes it
        // when tapped, so tapping is how it clears.
        val builder = NotificationCompat.Builder(Utils.getApp(), channelId)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("上传失败") // 标题：上传失败
            .setContentText("照片：${record.uploadParams.fileName}") // 简短内容
            .setStyle(
                NotificationCompat.BigTextStyle() // 展开后的完整文本
                    .bigText("您的照片 ${record.uploadParams.fileName} 在《${record.uploadParams.albumName}》中上传失败。\n时间：$date")
            )
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOngoing(true) // 常驻通知
            .setAutoCancel(true)

        // The id comes from the record id's hash, so posting the same record again replaces its
        // earlier notification instead of adding one.
        notificationManager.notify(record.recordId.hashCode(), builder.build())
    }
}
