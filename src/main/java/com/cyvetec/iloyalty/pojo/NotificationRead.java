/*
 * Gson target for a response that carries a message count; a missing key leaves it at 0.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class NotificationRead extends ApiResponse {

    @SerializedName("messageCount")
    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public String toString() {
        return "NotificationRead{" +
                "messageCount=" + messageCount +
                '}';
    }
}
