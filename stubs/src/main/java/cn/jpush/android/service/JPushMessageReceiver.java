// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush push SDK, not served here): the
// receiver that push events reach the app through. With no push server here, an event is a broadcast
// with the action ACTION (the one the app's manifest declares for its receiver), the kind of event in
// EXTRA_EVENT (one of the EVENT_* values) and its data in the other EXTRA_* extras, sent by whatever
// plays the push service (e.g. a test); onReceive turns it into the matching callback. The callbacks
// do nothing unless overridden.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_EVENT = "event";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_CONNECTION = "connection";
    public static final String EVENT_COMMAND_RESULT = "command_result";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String EVENT_NOTIFICATION_OPENED = "notification_opened";
    public static final String EVENT_NOTIFICATION_DISMISSED = "notification_dismissed";
    public static final String EVENT_NOTIFICATION_SETTINGS_CHECK = "notification_settings_check";

    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_CONNECTED = "connected";
    public static final String EXTRA_CMD = "cmd";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_EXTRA = "extra";
    public static final String EXTRA_NOTIFICATION_ON = "notification_on";
    public static final String EXTRA_SOURCE = "source";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        // A broadcast with another action or no event extra gets no callback here. Missing data
        // extras reach the callbacks as null, false or 0.
        if (!ACTION.equals(intent.getAction()) || event == null) return;
        switch (event) {
            case EVENT_REGISTER:
                onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
                break;
            case EVENT_CONNECTION:
                onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTED, false));
                break;
            case EVENT_COMMAND_RESULT:
                onCommandResult(context, new CmdMessage(intent.getIntExtra(EXTRA_CMD, 0),
                        intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_MESSAGE)));
                break;
            case EVENT_MESSAGE:
                onMessage(context, new CustomMessage(intent.getStringExtra(EXTRA_MSG_ID),
                        intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_EXTRA)));
                break;
            case EVENT_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, notification(intent));
                break;
            case EVENT_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notification(intent));
                break;
            case EVENT_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, notification(intent));
                break;
            case EVENT_NOTIFICATION_SETTINGS_CHECK:
                onNotificationSettingsCheck(context, intent.getBooleanExtra(EXTRA_NOTIFICATION_ON, false),
                        intent.getIntExtra(EXTRA_SOURCE, 0));
                break;
            // Any other event name is ignored, so this stub never calls further callbacks of the
            // real JPush receiver, such as its alias and tag operation results.
            default:
                break;
        }
    }

    private static NotificationMessage notification(Intent intent) {
        return new NotificationMessage(intent.getStringExtra(EXTRA_MSG_ID), intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_EXTRA));
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
