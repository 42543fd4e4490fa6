// Stand-in for cn.jpush.android.api.CustomMessage (JPush push SDK, not served here): a custom
// (in-app, not shown) push message as JPushMessageReceiver.onMessage receives it.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    /** The message body. */
    public String message;
    public String extra;

    public CustomMessage(String messageId, String message, String extra) {
        this.messageId = messageId;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', message='" + message + "', extra='" + extra + "'}";
    }
}
