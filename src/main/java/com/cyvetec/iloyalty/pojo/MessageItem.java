/*
 * Gson target for one inbox message: id, send time, body, a raw content type string with a content
 * id, and a read indicator. The content type is converted on each call of getContentType, and the
 * read indicator can be changed locally through setReadInd.
 */
package com.cyvetec.iloyalty.pojo;

import com.cyvetec.iloyalty.util.ContentUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MessageItem {
    @SerializedName("messageId")
    private int messageId;

    @SerializedName("sendDateTime")
    private Date sendDateTime;

    @SerializedName("messageBody")
    private String messageBody;

    /**
     * Kept as the raw JSON string; callers get the converted enum through getContentType.
     */
    @SerializedName("contentType")
    private String contentType;

    @SerializedName("contentId")
    private int contentId;

    @SerializedName("readInd")
    private String readInd;

    public int getMessageId() {
        return messageId;
    }

    /**
     * Changes only this object; nothing here sends the new state anywhere.
     */
    public void setReadInd(String readInd) {
        this.readInd = readInd;
    }

    public Date getSendDateTime() {
        return sendDateTime;
    }

    public String getMessageBody() {
        return messageBody;
    }

    /**
     * Runs ContentUtils.toHardcodeType on every call instead of caching the result.
     */
    public ContentSection.ContentType getContentType() {
        return ContentUtils.toHardcodeType(this.contentType);
    }

    public int getContentId() {
        return contentId;
    }

    public String getReadInd() {
        return readInd;
    }

    /**
     * Prints the raw content type string, and quotes the numeric contentId.
     */
    public String toString() {
        return "MessageItem{" +
                "messageId=" + messageId +
                ", sendDateTime=" + sendDateTime +
                ", messageBody='" + messageBody + '\'' +
                ", contentType='" + contentType + '\'' +
                ", contentId='" + contentId + '\'' +
                ", readInd='" + readInd + '\'' +
                '}';
    }
}
