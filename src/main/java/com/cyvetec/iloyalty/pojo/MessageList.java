/*
 * Gson target for a message list response, mapping its item array to MessageItem objects.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageList extends ApiResponse {
    @SerializedName("item")
    private List<MessageItem> messageItemList;

    public List<MessageItem> getMessageItemList() {
        return messageItemList;
    }

    public String toString() {
        return "Message{" +
                "messageItemList=" + messageItemList +
                '}';
    }
}
