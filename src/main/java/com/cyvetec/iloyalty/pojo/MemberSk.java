/*
 * Gson target for a response that carries only a memberSk string.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class MemberSk extends ApiResponse {

    @SerializedName("memberSk")
    private String memberSk;

    public String getMemberSk() {
        return memberSk;
    }

    public String toString() {
        return "MemberSk{" +
                "memberSk='" + memberSk + '\'' +
                '}';
    }
}
