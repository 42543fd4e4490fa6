/*
 * Receives JPush SDK callbacks for registration, connection, command results, custom messages and
 * notification events, and logs each one with LogUtils. Only custom messages go further: their
 * payload text is passed on to PushDataHandler.messageHandler. Every override except the
 * notification-opened one calls the superclass method before logging.
 */
package com.peltaria.lib_common.jpush

import android.content.Context

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage

import com.blankj.utilcode.util.LogUtils

/**
 * 消息接收，接受所有的极光推送事件
 *
 */
class JPushMessageReceiver : cn.jpush.android.service.JPushMessageReceiver() {
    companion object {
        /**
         * Shared log tag, so output from every callback can be filtered together.
         */
        private const val TAG = "JPushMessageReceiver"

        //Constants action
        const val ACTION_JPUSH_MSG_CHANGED = "action_jpush_msg_changed"
    }

    /**
     * 注册成功后，极光id回调
     */
    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        // The registration id is only logged here, not stored or returned.
        LogUtils.i(TAG, "onRegister -> registration id = $registrationId")
    }

    /**
     * 连接成功后回调
     */
    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        LogUtils.i(TAG, "onConnected -> is connected = $isConnected")
    }

    /**
     * 命令返回
     */
    override fun onCommandResult(context: Context?, message: CmdMessage?) {
        super.onCommandResult(context, message)
        LogUtils.i(TAG, "onCommandResult -> message = $message")
    }

    /**
     * 自定义消息
     */
    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        LogUtils.i(TAG, "onMessage -> 自定义消息 message = $message")
        // The safe call means a null CustomMessage reaches the handler as a null string rather
        // than throwing, so messageHandler must accept null.
        PushDataHandler.messageHandler(message?.message)

    }

    /**
     * 通知栏消息点击回调
     */
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        // Unlike the other callbacks, this one only logs and does not call the superclass method.
        LogUtils.i(TAG, "onNotifyMessageOpened -> message = $message")
    }

    /**
     * 通知栏消息回调
     */
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        LogUtils.i(TAG, "onNotifyMessageArrived -> 通知栏消息 message = $message")
    }

    /**
     * 通知栏消息删除回调
     */
    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, message)
        LogUtils.i(TAG, "onNotifyMessageDismiss -> message = $message")
    }

    /**
     * 推送设置状态回调
     */
    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        // The source code is logged as a raw integer, without being interpreted.
        LogUtils.i(TAG, "onNotificationSettingsCheck -> is on = $isOn, source = $source")
    }
}
