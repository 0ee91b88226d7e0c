// Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: a BroadcastReceiver that turns an incoming
// intent into one of the push callbacks, so a push event can be sent as a broadcast. The event is the
// string extra EXTRA_EVENT ("event"), or the intent action when that extra is absent; see the EVENT_*
// and EXTRA_* constants for the values and extras read.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Unlike the XG SDK, whose receiver is fed by its own push service, this stub builds every
 * callback argument only from the broadcast's extras, so a test can drive each callback by sending
 * an intent.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** Action a manifest intent-filter can use for these broadcasts. */
    public static final String ACTION_PUSH_EVENT = "com.tencent.android.tpush.standin.PUSH_EVENT";

    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TAG_NAME = "tag_name";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_ACTION_TYPE = "action_type";

    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_UNREGISTER = "unregister";
    public static final String EVENT_SET_TAG = "set_tag";
    public static final String EVENT_DELETE_TAG = "delete_tag";
    public static final String EVENT_TEXT_MESSAGE = "text_message";
    public static final String EVENT_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String EVENT_NOTIFICATION_SHOWED = "notification_showed";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (event == null) {
            event = intent.getAction();
        }
        if (event == null) {
            return;
        }
        // An absent or non-numeric error_code reads as 0, which the XG SDK uses for success, so
        // such a broadcast reports a successful result.
        int errorCode = (int) longExtra(intent, EXTRA_ERROR_CODE, 0L);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        long msgId = longExtra(intent, EXTRA_MSG_ID, 0L);
        switch (event) {
            case EVENT_REGISTER:
                onRegisterResult(context, errorCode,
                        new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
                break;
            case EVENT_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case EVENT_SET_TAG:
                onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                break;
            case EVENT_DELETE_TAG:
                onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                break;
            case EVENT_TEXT_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(title, content, custom));
                break;
            case EVENT_NOTIFICATION_CLICKED:
                // A missing or non-numeric action_type counts as a tap (NOTIFACTION_CLICKED_TYPE),
                // not a swipe-away.
                onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content, custom,
                        longExtra(intent, EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)));
                break;
            case EVENT_NOTIFICATION_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content, custom));
                break;
            default:
                break;
        }
    }

    /** Reads a numeric extra given as int, long or a decimal string. */
    private static long longExtra(Intent intent, String key, long def) {
        if (intent.getExtras() == null) {
            return def;
        }
        Object v = intent.getExtras().get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException ignored) {
                return def;
            }
        }
        return def;
    }
}
