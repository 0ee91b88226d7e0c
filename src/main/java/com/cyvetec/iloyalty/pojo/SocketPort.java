/*
 * Carries a reply holding one socket port number, alongside the inherited status fields.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class SocketPort extends ApiResponse
{
    /**
     * Defaults to 0 when the key is absent. A 0 should therefore be treated as no port given.
     */
    @SerializedName("socketPort")
    private int socketPort;

    public int getSocketPort() {
        return socketPort;
    }

    /**
     * Puts the number between quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "SocketPort{" +
                "socketPort='" + socketPort + '\'' +
                '}';
    }
}
