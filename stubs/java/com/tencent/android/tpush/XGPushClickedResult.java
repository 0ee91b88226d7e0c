// Stand-in for the Tencent XG push SDK's XGPushClickedResult: a notification the user opened (id, title, content, custom JSON payload).
package com.tencent.android.tpush;

public class XGPushClickedResult {

    /** Action type of a tap on the notification. */
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    /** Action type of a swipe-away of the notification. */
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final long actionType;

    public XGPushClickedResult(long msgId, String title, String content, String customContent, long actionType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult(msgId=" + msgId + ", title=" + title + ", customContent=" + customContent + ")";
    }
}
